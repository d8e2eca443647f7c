/*
 * Drives one MediaPlayer for a music screen. It keeps the play list, browsing lists, playback
 * position and favourites in the shared TWMusic object mTW, and pushes every change to the
 * registered MusicModelView callbacks. onCreate must run before the other methods: it stores the
 * context, opens mTW when needed, builds the player and prepares the last saved track, while
 * onDestory releases the player and closes mTW. Track changes go from nextMusic or prevMusic
 * through NEXT or PREV messages on mHandler to _next or _prev and then current, which walks
 * mRPlaylist calling play and prepare until a track starts. Once playMusic starts it, a PROGRESS
 * message re-posts itself every second until removed, and mHandler also acts on RETURN_MOVIE
 * commands, RETURN_MOUNT volume changes and source codes.
 */
package com.pelvivel.xtlibrary.twproject.music.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivel.xtlibrary.twproject.model.BaseModel;
import com.pelvivel.xtlibrary.twproject.music.bean.MusicName;
import com.pelvivel.xtlibrary.twproject.music.bean.Record;
import com.pelvivel.xtlibrary.twproject.music.utils.CollectionUtils;
import com.pelvivel.xtlibrary.twproject.music.utils.TWMusic;
import com.pelvivel.xtlibrary.twproject.music.view.MusicModelView;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Instances come only from getInstant because the constructor is private; the player and the play
 * lists live in the static mTW, not in the instance.
 */
public class MusicModel<P extends BasePresenter> extends BaseModel {

    private static final String TAG = "MusicModel";

    /**
     * Shared by every call; getInstant and onCreate open it when it is null, and onDestory closes
     * it and sets it back to null.
     */
    private static TWMusic mTW = null;
    /**
     * What codes for mHandler.
     */
    private static final int PROGRESS = 0xff01;
    /**
     * NEXT and PREV are posted by nextMusic and prevMusic, and handled only while mTW.mSource is
     * 3.
     */
    private static final int NEXT = 0xff02;
    private static final int PREV = 0xff03;
    /**
     * These two codes arrive on mHandler, which onCreate registers with mTW under TAG.
     */
    private static final int RETURN_MOVIE = 0x9E03;
    private static final int RETURN_MOUNT = 0x9E1F;
    /**
     * Static listener list; every state change loops over it, so an empty list makes all
     * notifications no-ops.
     */
    private static ArrayList<MusicModelView> musicModelViews = new ArrayList<>();

    /**
     * The same view can be added twice, and each copy gets every callback. onDestory() drops them
     * all.
     */
    public static void setmMsuicModelView(MusicModelView mPresenterV) {
        musicModelViews.add(mPresenterV);
    }

    private MusicModel() {
    }

    private static MusicModel musicModel = null;

    /**
     * The first call opens mTW and builds the instance; later calls return that same instance. mTW
     * is not reopened here after onDestory clears it, but onCreate reopens it.
     */
    public static MusicModel getInstant() {
        if (musicModel == null) {
            mTW = TWMusic.open();
            musicModel = new MusicModel();
        }
        return musicModel;
    }

    private Context mContext;

    /**
     * <p>
     * 初始化Music，添加Handler并准备上次播放的歌曲
     *
     * @param context ：上下文
     * @param sdkisL  ：是否使用/mnt下的挂载路径
     */
    public void onCreate(Context context, boolean sdkisL) {
        mContext = context;
        if (mTW == null) {
            mTW = TWMusic.open();
        }
        // 创建Music
        mTW.addHandler(TAG, mHandler);
        // The handler is registered before getData, so messages from mTW reach mHandler as soon as
        // the saved state is loaded.
        mTW.getData();
        mTW.mSDKINTis4 = sdkisL;
        CollectionUtils.getCollectionMusicList(mContext, mTW.mLikeMusic);
        // The player is created and given its listeners before prepare, which calls stop and reset
        // on it and would fail on a null player.
        mTW.mMediaPlayer = new MediaPlayer();
        mTW.mMediaPlayer.setOnCompletionListener(completionListener);
        mTW.mMediaPlayer.setOnErrorListener(errorListener);
        // The last track is prepared and seeked to the saved position but not started, so playback
        // resumes only when playMusic is called.
        if (prepare(mTW.mCurrentAPath) == 0) {
            seekTo(mTW.mCurrentPos);
        }
    }


    /**
     * Returns 0 when the track is ready, or -1 to -4 for the exception type caught. Callers only
     * compare against 0, so any failure means "try another track" in current.
     */
    private int prepare(String path) {
        int error = 0;
        // stop and reset bring the player back to the idle state that setDataSource needs,
        // whatever state the previous track left it in; PROGRESS is removed in between so no tick
        // reads the player while it is being reset.
        mTW.mMediaPlayer.stop();
        mHandler.removeMessages(PROGRESS);
        mTW.mMediaPlayer.reset();
        try {
            mTW.mMediaPlayer.setDataSource(path);
            mTW.mMediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            error = -1;
        } catch (IllegalStateException e) {
            error = -2;
        } catch (IOException e) {
            error = -3;
        } catch (Exception e) {
            error = -4;
        }
        return error;
    }

    /**
     * Completion advances through nextMusic, so the repeat and shuffle rules in _next and current
     * decide the following track.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            nextMusic();
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener for this failure.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Views are told playback stopped before the burst check runs, whatever its outcome.
            for (MusicModelView musicModelView : musicModelViews) {
                musicModelView.onPlayingState(false);
            }
            // Detects a burst of errors. mErrorTimes holds the last mErrorTimesLength (7) error
            // times, with the newest in the last slot. An error more than 700 ms after the previous
            // one clears the window. An error within 700 ms shifts the window left and appends its
            // own time. Slot 0 stays zero until seven errors have come back to back, so the 5000 ms
            // test can only pass then. For example, errors at 0, 600, 1200 ... 3600 ms give
            // 3600 - 0 <= 5000.
            if (mErrorTimes[mErrorTimes.length - 1] > 0) {
                if (SystemClock.uptimeMillis() - mErrorTimes[mErrorTimes.length - 1] <= 700) {
                    System.arraycopy(mErrorTimes, 1, mErrorTimes, 0, mErrorTimes.length - 1);
                    mErrorTimes[mErrorTimes.length - 1] = SystemClock.uptimeMillis();
                    if (SystemClock.uptimeMillis() - mErrorTimes[0] <= 5000) {
                        mErrorTimes = new long[mErrorTimesLength];
                        isError = true;
                        nextMusic();
                    }
                } else {
                    mErrorTimes = new long[mErrorTimesLength];
                }
            } else {
                mErrorTimes[mErrorTimes.length - 1] = SystemClock.uptimeMillis();
            }
            return true;
        }
    };

    /**
     * <p>
     * 暂停Music时，执行此方法
     *
     */
    public void onPause() {
        // Saves the play state and favourites before telling mTW the screen paused, so a later
        // getData in onResume reads what was saved here.
        mTW.saveData();
        CollectionUtils.saveCollectionMusicList(mContext, mTW.mLikeMusic);
        mTW.requestService(TWMusic.ACTIVITY_PAUSE);
    }

    /**
     * <p>
     * 恢复播放Music时，执行此方法
     *
     */
    public void onResume() {
        // Favourites are reloaded from storage, picking up changes saved elsewhere while the
        // screen was paused.
        mTW.getData();
        CollectionUtils.getCollectionMusicList(mContext, mTW.mLikeMusic);
        // Full volume is restored in case a RETURN_MOVIE duck command (0x07) left the player at
        // half volume.
        duck(false);
        mTW.requestService(TWMusic.ACTIVITY_RESUME);
        mTW.write(0x0301, 0xff);
    }

    /**
     * <p>
     * 销毁Music时，执行此方法
     *
     */
    public void onDestory() {
        // Order matters: PROGRESS is removed before release so no later tick calls a released
        // player, and the handler is removed before mTW is closed.
        mTW.saveData();
        mHandler.removeMessages(PROGRESS);
        mTW.mMediaPlayer.release();
        mTW.mMediaPlayer = null;
        mTW.removeHandler(TAG);
        mTW.requestSource(false);
        mTW.close();
        // With mTW null, a later onCreate opens a fresh TWMusic object; calling other methods
        // before that would dereference null.
        mTW = null;
        // Views must register again after a new onCreate.
        musicModelViews.clear();
    }


    /**
     * 跳转到当前时间播放
     *
     * @param msec : 准备跳转到的时间
     */
    public void seekTo(int msec) {
        mTW.mMediaPlayer.seekTo(msec);
    }

    /**
     * <p>
     * 切换不同的播放模式，例如播放全部<br>
     * 随机播放<br>
     * 单曲循环<br>
     *
     * @param mode : 播放模式的标志符
     **/
    public void onShowRepeat(int mode) {
        // Maps the view's mode to the pair of mTW fields; getShuffleRepeat performs the reverse
        // mapping. Modes other than 0, 1 or 2 leave both fields unchanged, but the data is still
        // saved and the views still notified.
        switch (mode) {
            case 0:
                mTW.mShuffle = 0;
                mTW.mRepeat = 1;
                // The random-order list is rebuilt around the current track so that playback
                // continues from it under the new mode.
                mTW.toRPlaylist(mTW.mCurrentIndex);
                break;
            case 1:
                mTW.mShuffle = 0;
                mTW.mRepeat = 2;
                mTW.toRPlaylist(mTW.mCurrentIndex);
                break;
            case 2:
                mTW.mShuffle = 1;
                mTW.mRepeat = 1;
                mTW.toRPlaylist(mTW.mCurrentIndex);
                break;
            default:
                break;

        }
        mTW.saveData();
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onShuffleRepeat(getShuffleRepeat());
        }
    }

    /**
     * pos is the start offset in milliseconds. Returns false without touching the player when
     * mCurrentIndex is outside 0..mCLength-1, and false when prepare fails, which makes current
     * move on to the next candidate.
     */
    private boolean play(int pos) {
        if (mTW.mCurrentIndex <= -1 || mTW.mCurrentIndex >= mTW.mPlaylistRecord.mCLength) {
            return false;
        }
        mTW.mCurrentAPath = mTW.mPlaylistRecord.mLName[mTW.mCurrentIndex].mPath;
        if (prepare(mTW.mCurrentAPath) == 0) {
            playMusic();
            // The seek comes after start, so a non-zero pos resumes mid-track; current passes a
            // non-zero pos only for its first candidate.
            seekTo(pos);
            mTW.saveData();
            return true;
        }
        return false;
    }

    /**
     * <p>
     * 播放Music时，执行此方法；
     */
    public void playMusic() {
        // The source is requested before start, and PROGRESS is cleared then sent at once so
        // exactly one tick chain runs from this moment.
        mTW.requestSource(true);
        mTW.mMediaPlayer.start();
        mHandler.removeMessages(PROGRESS);
        mHandler.sendEmptyMessage(PROGRESS);
        // Metadata is read before notifyChange so the title and tags it sends belong to the new
        // track.
        retriever(mTW.mCurrentAPath);
        notifyChange();
    }

    /**
     * 暂停时，执行此方法；
     */
    public void pauseMusic() {
        // The position is stored before pause so saveData and onCreate can resume from it.
        mTW.mCurrentPos = mTW.mMediaPlayer.getCurrentPosition();
        mTW.mMediaPlayer.pause();
        mHandler.removeMessages(PROGRESS);
        notifyChange();
    }

    /**
     * 停止时，执行此方法；
     */
    private void stopMusic() {
        // The tag fields are cleared so that notifyChange falls back to the file name for the
        // title.
        mTW.mMediaPlayer.stop();
        mHandler.removeMessages(PROGRESS);
        // 清除数据
        mTW.ArtistName = null;
        mTW.AlbumName = null;
        mTW.TrackName = null;// Track
        notifyChange();
    }

    /**
     * 播放当前的歌曲
     */
    private void current(int pos, boolean reverse) {
        // Walks the random-order list mRPlaylist from mCurrentRIndex, trying each entry with play
        // until one starts; mCurrentRIndex changes only when a play succeeds. Forward example with
        // 5 entries, repeat on and mCurrentRIndex already moved from 4 to 5: the first loop does
        // not run, the wrap loop tries entries 0 to 4, and a success at 0 sets mCurrentRIndex to
        // 0.
        synchronized (mTW) {
            int[] rPlaylist = mTW.mRPlaylist;
            if (rPlaylist == null || rPlaylist.length <= 0) {
                return;
            }
            int length = rPlaylist.length;
            int index = mTW.mCurrentRIndex;
            // Reverse mode mirrors the forward branch: it walks down to 0, wraps from the end when
            // repeat is not 0, and clamps at the start.
            if (reverse) {
                if (index < -1) {
                    index = -1;
                }
                int i;
                for (i = index; i > -1; i--) {
                    mTW.mCurrentIndex = rPlaylist[i];
                    if (play(pos)) {
                        mTW.mCurrentRIndex = i;
                        pos = 0;
                        break;
                    }
                    // Only the first candidate gets the requested offset; later ones start at 0,
                    // because pos belonged to the first track.
                    pos = 0;
                }
                // i reaches -1 only when no entry from index down to 0 started, so the wrap covers
                // the entries above index that were not tried.
                if (mTW.mRepeat != 0 && i == -1) {
                    for (i = length - 1; i > index; i--) {
                        mTW.mCurrentIndex = rPlaylist[i];
                        if (play(pos)) {
                            mTW.mCurrentRIndex = i;
                            pos = 0;
                            break;
                        }
                        pos = 0;
                    }
                    // Every entry failed on both passes, so playback stops and the tags are
                    // cleared.
                    if (i == index) {
                        stopMusic();
                    }
                }
                // With repeat 0, stepping back from entry 0 leaves mCurrentRIndex at -1; it is
                // pulled back to 0 and the player stops instead of wrapping.
                if (mTW.mCurrentRIndex == -1) {
                    mTW.mCurrentRIndex = 0;
                    mTW.mCurrentIndex = rPlaylist[mTW.mCurrentRIndex];
                    stopMusic();
                }
            } else {
                // Clamping to length keeps the first loop from starting past the end; index equal
                // to length means no entry is left before the wrap.
                if (index > length) {
                    index = length;
                }
                int i;
                for (i = index; i < length; i++) {
                    mTW.mCurrentIndex = rPlaylist[i];
                    if (play(pos)) {
                        mTW.mCurrentRIndex = i;
                        pos = 0;
                        break;
                    }
                    pos = 0;
                }
                // i equals length only when no entry from index to the end started; with repeat 0
                // playback just runs off the end.
                if (mTW.mRepeat != 0 && i == length) {
                    for (i = 0; i < index; i++) {
                        mTW.mCurrentIndex = rPlaylist[i];
                        if (play(pos)) {
                            mTW.mCurrentRIndex = i;
                            pos = 0;
                            break;
                        }
                        pos = 0;
                    }
                    if (i == index) {
                        stopMusic();
                    }
                }
                // With repeat 0 and 5 entries, moving past entry 4 leaves mCurrentRIndex at 5; it
                // is set back to 4 and playback stops.
                if (mTW.mCurrentRIndex == length) {
                    mTW.mCurrentRIndex = length - 1;
                    mTW.mCurrentIndex = rPlaylist[mTW.mCurrentRIndex];
                    stopMusic();
                }
            }
        }
    }

    /**
     * 下一首，内部方法
     */
    private void _next() {
        // An empty or missing random-order list makes next a no-op, so no index changes.
        if (mTW.mRPlaylist == null || mTW.mRPlaylist.length <= 0) {
            return;
        }
        // In mode 1 (mRepeat 2) the index does not move, so current replays the same entry from 0.
        if (mTW.mRepeat != 2) {
            mTW.mCurrentRIndex++;
        }
        current(0, false);
    }

    /**
     * Window size for the error-burst check in errorListener.
     */
    private int mErrorTimesLength = 7;
    /**
     * When set, the next nextMusic call clears it and returns without posting NEXT.
     */
    private boolean isError = false;
    /**
     * A zero slot means no error has been recorded there yet.
     */
    private long mErrorTimes[] = new long[mErrorTimesLength];

    /**
     * 下一首
     */
    public void nextMusic() {
        if (isError) {
            isError = false;
            return;
        }
        // Only one NEXT or PREV message can be queued at a time, so rapid calls collapse into a
        // single track change.
        if (!hasMessagesNP()) {
            mHandler.sendEmptyMessage(NEXT);
        }
    }

    /**
     * 上一首，内部方法
     */
    private void _prev() {
        if (mTW.mRPlaylist == null || mTW.mRPlaylist.length <= 0) {
            return;
        }
        // Mirrors _next: mode 1 keeps the index, otherwise it steps back and current searches
        // downward.
        if (mTW.mRepeat != 2) {
            mTW.mCurrentRIndex--;
        }
        current(0, true);
    }

    /**
     * 上一首
     */
    public void prevMusic() {
        // Skipped while a NEXT or PREV message is already pending, as in nextMusic.
        if (!hasMessagesNP()) {
            mHandler.sendEmptyMessage(PREV);
        }
    }

    /**
     * <p>
     * 后退10s；
     *
     */
    public void setrew() {
        // Applies only while playing; the target must lie strictly between 0 and the duration. At
        // 6 s, rewinding gives -4000, which is ignored rather than clamped to 0.
        if (isPlaying()) {
            int pos = getCurrentPosition();
            pos -= 10000; // milliseconds
            if (pos > 0 && pos < getDuration()) {
                seekTo(pos);
            }
        }

    }

    /**
     * <p>
     * 快进15s；
     */
    public void setfwd() {
        if (isPlaying()) {
            int pos = getCurrentPosition();
            pos += 15000; // milliseconds
            // Near the end the seek is dropped: at 170 s of a 180 s track the target 185000 ms is
            // not below the duration.
            if (pos > 0 && pos < getDuration()) {
                seekTo(pos);
            }
        }
    }

    /**
     * 当前是否在播放
     *
     * @return 播放状态
     */
    private boolean isPlaying() {
        return mTW.mMediaPlayer.isPlaying();
    }

    /**
     * True when a track change is already queued on mHandler.
     */
    private boolean hasMessagesNP() {
        return (mHandler.hasMessages(NEXT) || mHandler.hasMessages(PREV));
    }

    /**
     * 更新播放的进度
     */
    private void notifyChange() {
        // Negative values from the player are clamped to 0 before the percentage is computed.
        int duration = getDuration();
        int position = getCurrentPosition();
        if (duration < 0) {
            duration = 0;
        }
        if (position < 0) {
            position = 0;
        }
        int progress;
        // A zero duration or a position past the end gives 0 %, which also avoids dividing by
        // zero.
        if (duration <= 0 || position > duration) {
            progress = 0;
        } else {
            // Integer percentage: position 30000 ms of 120000 ms gives 25.
            progress = position * 100 / duration;
        }
        String titleName = getTrackName();
        // The title falls back to the play list name, then to an empty string, so a null is never
        // passed on.
        if (TextUtils.isEmpty(titleName)) {
            titleName = getFileName();
            if (TextUtils.isEmpty(titleName)) {
                titleName = "";
            }
        }
        // The low 7 bits carry the percentage (0 to 100 fits) and bit 7 the playing flag; 25 %
        // while playing gives 25 | 0x80 = 153.
        mTW.write(0x9F00, 0x0003, (progress & 0x7f) | (isPlaying() ? 0x80 : 0x00), titleName);
        mTW.write(0x0303, 0x03, (progress & 0x7f) | (isPlaying() ? 0x80 : 0x00), titleName);
        updateInfo();
    }

    /**
     * 更新界面的信息。
     */
    public void updateInfo() {
        // Each view receives the whole state in this order: current list, favourite flag, tags and
        // paths, playing flag, mode, then the player itself.
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
            musicModelView.onIsCollection(CollectionUtils.itBeenCollected(mContext, mTW.mCurrentAPath, mTW.mLikeMusic));
            // The last argument adds the current list's level to the index; in a level-1 list,
            // whose row 0 is the back entry, index 2 is reported as row 3, the inverse of the
            // subtraction in setListItemPosition.
            musicModelView.onMediaInfo(getArtistName(), getAlbumName(), getTrackName(), getAlbumArt(), mTW.mCurrentAPath, mTW.mCurrentPath,
                    mTW.mCurrentIndex + mTW.mCList.mLevel);
            musicModelView.onPlayingState(isPlaying());
            musicModelView.onShuffleRepeat(getShuffleRepeat());
            musicModelView.onMediaPlayer(mTW.mMediaPlayer);
        }
    }

    /**
     * 消息处理方法
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("SdCardPath")
        public boolean handleMessage(Message msg) {
            // Any exception thrown by a branch is caught and logged, so one bad message does not
            // end the handler's thread.
            try {
                switch (msg.what) {
                    // PROGRESS re-posts itself after one second even when nothing is playing, so
                    // the chain runs until pauseMusic, stopMusic, prepare or onDestory removes it.
                    case PROGRESS:
                        if (isPlaying()) {
                            int duration = mTW.mMediaPlayer.getDuration();
                            int position = mTW.mMediaPlayer.getCurrentPosition();
                            mTW.mCurrentPos = position;
                            int progress;
                            if (duration < 0) {
                                duration = 0;
                            }
                            if (position < 0) {
                                position = 0;
                            }
                            // A position past the duration skips the report for this tick and
                            // simply retries a second later.
                            if (position > duration) {
                                mHandler.removeMessages(PROGRESS);
                                mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
                                return true;
                            }

                            // Splits the position into hours, minutes and seconds; 3725000 ms
                            // gives 3725 s, 62 min and 1 h, then s = 5, m = 2, h = 1.
                            int scurrenttime = position / 1000; // s
                            int mcurrenttime = scurrenttime / 60;// m
                            int hcurrenttime = mcurrenttime / 60;// h
                            scurrenttime %= 60;
                            mcurrenttime %= 60;
                            hcurrenttime %= 24;

                            mTW.mCurrentPos = position;

                            for (MusicModelView musicModelView : musicModelViews) {
                                musicModelView.onProgressBar(mTW.mCurrentPos, duration);
                            }

                            // Same percentage rule as notifyChange, with a zero duration giving 0.
                            progress = duration > 0 ? position * 100 / duration : 0;
                            // The index is sent 1-based, and the time is packed one field per
                            // byte: h << 16 | m << 8 | s, so 1 h 2 min 5 s becomes 66053.
                            mTW.media(1, (mTW.mCurrentIndex) + 1,
                                    mTW.mPlaylistRecord.mCLength, ((hcurrenttime << 16) | (mcurrenttime << 8) | scurrenttime),
                                    progress);
                            mTW.write(0x9F00, 0x0003, (progress & 0x7f) | (isPlaying() ? 0x80 : 0x00));
                            mTW.write(0x0303, 0x03, (progress & 0x7f) | (isPlaying() ? 0x80 : 0x00));
                        }
                        // Removing first keeps a single pending PROGRESS, even if another path has
                        // posted one already.
                        mHandler.removeMessages(PROGRESS);
                        mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
                        break;
                    case NEXT:
                        // Track changes are carried out only while mSource is 3; the 0x0301 case
                        // below sets it.
                        if (mTW.mSource == 3) {
                            _next();
                        }
                        break;
                    case PREV:
                        if (mTW.mSource == 3) {
                            _prev();
                        }
                        break;
                    // arg1 selects the command, and every branch returns, so none falls into the
                    // next case.
                    case RETURN_MOVIE:
                        switch (msg.arg1) {
                            // 0x07 and 0x08 switch between half and full volume through duck.
                            case 0x07:
                                duck(true);
                                return false;
                            case 0x08:
                                duck(false);
                                return false;
                            case 0x09:
                                setfwd();
                                return false;
                            case 0x0A:
                                setrew();
                                return false;
                            // 0x01 toggles play and pause; 0x05 and 0x06 only play or only pause.
                            case 0x01:
                                if (isPlaying()) {
                                    pauseMusic();
                                } else {
                                    playMusic();
                                }
                                return false;
                            case 0x02:
                                mTW.saveData();
                                return false;
                            case 0x03:
                                nextMusic();
                                return false;
                            case 0x04:
                                prevMusic();
                                return false;
                            case 0x05:
                                if (!isPlaying()) {
                                    playMusic();
                                }
                                return false;
                            // The position stored by pauseMusic is saved right away, so it
                            // survives the screen being closed.
                            case 0x06:
                                if (isPlaying()) {
                                    pauseMusic();
                                }
                                mTW.saveData();
                                return false;
                            default:
                                return false;
                        }
                    // arg1 is the volume kind and arg2 0 means removed, anything else added.
                    // msg.obj is appended to the mount root chosen by mSDKINTis4.
                    case RETURN_MOUNT:
                        // Stays null for an unknown arg1, in which case no record is changed.
                        String volume = null;
                        switch (msg.arg1) {
                            case 1: // sdcard
                                // When mSDKINTis4 is false, sdcard and udisk volumes build the
                                // same /storage/ path form.
                                if (mTW.mSDKINTis4) {
                                    volume = "/mnt/" + msg.obj;
                                } else {
                                    volume = "/storage/" + msg.obj;
                                }
                                if (msg.arg2 == 0) {
                                    mTW.removeRecordSD(volume);
                                } else {
                                    mTW.addRecordSD(volume);
                                }
                                break;
                            case 2: // udisk
                                if (mTW.mSDKINTis4) {
                                    volume = "/mnt/" + "usbhost/" + msg.obj;
                                } else {
                                    volume = "/storage/" + msg.obj;
                                }
                                if (msg.arg2 == 0) {
                                    mTW.removeRecordUSB(volume);
                                } else {
                                    mTW.addRecordUSB(volume);
                                }
                                break;
                            // The internal volume uses a fixed path instead of msg.obj, and
                            // removal clears its record in place.
                            case 3: // inand
                                volume = "/mnt/sdcard/iNand";
                                if (msg.arg2 == 0) {
                                    mTW.mMediaRecord.clearRecord();
                                } else {
                                    mTW.loadVolume(mTW.mMediaRecord, volume);
                                }
                                break;
                            default:
                                break;
                        }
                        // When a volume holding the current folder is added back, an empty play
                        // list is rebuilt as getData does. If nothing is playing and the service
                        // is 3, the player is re-prepared and resumed at the saved position.
                        if (mTW.mCurrentPath != null) {
                            if (mTW.mCurrentPath.startsWith(volume) && msg.arg2 != 0) {
                                if (mTW.mPlaylistRecord.mLength == 0) {
                                    mTW.getData();
                                }
                                if (!isPlaying() && mTW.getService() == 3) {
                                    if (prepare(mTW.mCurrentAPath) == 0) {
                                        if (!isPlaying()) {
                                            seekTo(mTW.mCurrentPos);
                                            playMusic();
                                        }
                                    }
                                    duck(false);
                                }
                            }
                        }
                        for (MusicModelView musicModelView : musicModelViews) {
                            musicModelView.onCurrentCList(mTW.mCList);
                        }
                        break;
                    case 0x0301:
                        // Only the low byte of arg1 is kept; any source other than 3 pauses
                        // playback that is running.
                        mTW.mSource = msg.arg1 & 0xFF;
                        switch (mTW.mSource) {
                            case 3:
                                break;
                            default:
                                if (isPlaying()) {
                                    pauseMusic();
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Logged at info level, and the message still returns false below.
                Log.i(TAG, e.toString());
            }
            return false;
        }
    });

    /**
     * Intent action for the broadcast sent by notifyMusicInfo.
     */
    private static final String MUSIC_INFO = "com.tw.music.info";

    /**
     * 获取状态信息。
     *
     * @param path ：播放所对应的路径
     */
    private void retriever(final String path) {
        // Tags are cleared first so a file that cannot be read leaves no stale title or artist
        // from the previous track.
        mTW.ArtistName = null;
        mTW.AlbumName = null;
        mTW.TrackName = null;
        if (mTW.mAlbumArt != null) {
            mTW.mAlbumArt = null;
        }
        // The retriever reads tags from the path independently of the MediaPlayer that plays it.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(path);
            // Tags are read only when a MIME type is found; otherwise the fields stay null and the
            // album art stays cleared.
            if (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) != null) {
                mTW.ArtistName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                mTW.AlbumName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                mTW.TrackName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                try {
                    // Empty tags are filled (title from the play list name, the others with a
                    // single space), so getBytes below never runs on null.
                    if (TextUtils.isEmpty(mTW.TrackName)) {
                        mTW.TrackName = getFileName();
                    }
                    if (TextUtils.isEmpty(mTW.ArtistName)) {
                        mTW.ArtistName = " ";
                    }
                    if (TextUtils.isEmpty(mTW.AlbumName)) {
                        mTW.AlbumName = " ";
                    }
                    // Each text goes out as UTF-16LE bytes with its byte length, two bytes per
                    // character for plain text.
                    final byte[] song = mTW.TrackName.getBytes(StandardCharsets.UTF_16LE);
                    final byte[] singer = mTW.ArtistName.getBytes(StandardCharsets.UTF_16LE);
                    final byte[] album = mTW.AlbumName.getBytes(StandardCharsets.UTF_16LE);
                    mTW.write(0x0510, 0x13, song.length, song);
                    // The artist and album writes are delayed 100 ms and 200 ms behind the title,
                    // so the three writes go out one at a time on mHandler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTW.write(0x0510, 0x03, singer.length, singer);
                        }
                    }, 100);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTW.write(0x0510, 0x23, album.length, album);
                        }
                    }, 200);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
                // The broadcast carries the filled-in values, including the fallbacks set above.
                notifyMusicInfo(mTW.TrackName, mTW.ArtistName, mTW.AlbumName, path);
                // Album art is decoded only when the file embeds a picture; otherwise mAlbumArt
                // stays null from the reset above.
                byte[] albumArt = metadataRetriever.getEmbeddedPicture();
                if (albumArt != null) {
                    mTW.mAlbumArt = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        // Release runs after the outer catch, so it happens whether the tags were read or not; the
        // catch is needed because release is declared to throw IOException.
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Requires onCreate to have stored mContext; the extra keys are spelled exactly as listed
     * here.
     */
    private void notifyMusicInfo(String musicTitle, String musicaArtist, String musicAlbum, String musicPath) {
        Intent intent = new Intent(MUSIC_INFO);
        intent.putExtra("musicTitle", musicTitle);
        intent.putExtra("musicaArtist", musicaArtist);
        intent.putExtra("musicAlbum", musicAlbum);
        intent.putExtra("musicPath", musicPath);
        mContext.sendBroadcast(intent);
    }

    /**
     * 设置暗音模式
     *
     * @param enable : 暗音标志
     */
    private void duck(boolean enable) {
        // Sets both channels to the same factor, 0.5 when ducking and 1.0 otherwise.
        if (enable) {
            mTW.mMediaPlayer.setVolume(0.5f, 0.5f);
        } else {
            mTW.mMediaPlayer.setVolume(1f, 1f);
        }
    }

    /**
     * 获取当前播放的Music的时间总和
     */
    private int getDuration() {
        // Passed through unchanged; notifyChange and the PROGRESS branch clamp negative values
        // themselves.
        return mTW.mMediaPlayer.getDuration();
    }

    /**
     * 当前播放的时间
     */
    private int getCurrentPosition() {
        return mTW.mMediaPlayer.getCurrentPosition();
    }

    /**
     * 获取当前播放的歌手名
     */
    private String getArtistName() {
        return mTW.ArtistName;
    }

    private String getAlbumName() {
        return mTW.AlbumName;
    }

    private String getTrackName() {
        return mTW.TrackName;
    }

    public Bitmap getAlbumArt() {
        return mTW.mAlbumArt;
    }

    /**
     * 打开播放的列表
     */
    public void openPlayList() {
        // Shows the play list itself; mLastList is left unchanged, so browsing to the SD list
        // afterwards still counts as a repeated tap if the SD list was opened last.
        mTW.mCList = mTW.mPlaylistRecord;
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
        }
    }

    /**
     * 打开SDCARD文件列表
     */
    public void openSDList() {
        // A repeated tap on the SD list cycles through its records: with 3 records at level 2, the
        // next tap moves to 3, which wraps to 0.
        if (isContinuousClick(1)) {
            // With no records in the list, the single mSDRecord is shown instead.
            if (mTW.mSDRecordArrayList.size() > 0) {
                mTW.mSDRecordLevel++;
                if (mTW.mSDRecordLevel >= mTW.mSDRecordArrayList.size()) {
                    mTW.mSDRecordLevel = 0;
                }
                mTW.mCList = mTW.mSDRecordArrayList.get(mTW.mSDRecordLevel);
            } else {
                mTW.mCList = mTW.mSDRecord;
            }
        } else {
            // A first tap shows the saved level, reset to 0 if the list has since shrunk below it.
            if (mTW.mSDRecordArrayList.size() > 0) {
                if (mTW.mSDRecordLevel >= mTW.mSDRecordArrayList.size()) {
                    mTW.mSDRecordLevel = 0;
                }
                mTW.mCList = mTW.mSDRecordArrayList.get(mTW.mSDRecordLevel);
            } else {
                mTW.mCList = mTW.mSDRecord;
            }
        }
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
        }

    }

    /**
     * 打开inand中的列表
     */
    public void openiNandList() {
        mTW.mCList = mTW.mMediaRecord;
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
        }
    }

    /**
     * 打开U盘的列表
     */
    public void openUSBList() {
        if (isContinuousClick(2)) {
            if (mTW.mUSBRecordArrayList.size() > 0) {
                mTW.mUSBRecordLevel++;
                if (mTW.mUSBRecordLevel >= mTW.mUSBRecordArrayList.size()) {
                    mTW.mUSBRecordLevel = 0;
                }
                mTW.mCList = mTW.mUSBRecordArrayList.get(mTW.mUSBRecordLevel);
            } else {
                mTW.mCList = mTW.mUSBRecord;
            }
        } else {
            if (mTW.mUSBRecordArrayList.size() > 0) {
                if (mTW.mUSBRecordLevel >= mTW.mUSBRecordArrayList.size()) {
                    mTW.mUSBRecordLevel = 0;
                }
                mTW.mCList = mTW.mUSBRecordArrayList.get(mTW.mUSBRecordLevel);
            } else {
                mTW.mCList = mTW.mUSBRecord;
            }
        }
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
        }
    }

    /**
     * 打开收藏列表
     */
    public void openCollectList() {
        // Called only to record list 4 as the last one opened; the result is ignored because the
        // favourites list has no levels.
        isContinuousClick(4);
        // The favourites record is rebuilt from mLikeMusic on every open, so it always matches the
        // current favourites, with the third MusicName argument set to true.
        MusicName mLName[] = new MusicName[mTW.mLikeMusic.size()];
        for (int i = 0; i < mTW.mLikeMusic.size(); i++) {
            mLName[i] = new MusicName(mTW.mLikeMusic.get(i).mName, mTW.mLikeMusic.get(i).mPath, true);
        }
        // mLName and mLength are replaced together so the record's length matches its array.
        mTW.mLikeRecord.mLName = mLName;
        mTW.mLikeRecord.mLength = mTW.mLikeMusic.size();
        mTW.mCList = mTW.mLikeRecord;
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
        }
        CollectionUtils.saveCollectionMusicList(mContext, mTW.mLikeMusic);
    }

    /**
     * 判断是否连续点击
     */
    private int mLastList = -1;

    /**
     * Returns true when the same list id is opened twice in a row, and otherwise records the new
     * id; ids used are 1 (SD), 2 (USB) and 4 (favourites).
     */
    private boolean isContinuousClick(int list) {

        if (mLastList == list) {
            return true;
        } else {
            mLastList = list;
            return false;
        }
    }

    /**
     * 设置点击播放或进入音乐路径
     *
     * @param position
     */
    public void setListItemPosition(int position) {
        // In the favourites list, position indexes mLikeMusic directly, and the whole favourites
        // list becomes the play list before playback starts.
        if (mTW.mCList.mIndex == 4) {// 收藏有刷新界面
            mTW.mCurrentAPath = mTW.mLikeMusic.get(position).mPath;
            // The folder is the text before the last slash, so a file path such as /a/b/song.mp3
            // gives /a/b.
            mTW.mCurrentPath = mTW.mCurrentAPath.substring(0, mTW.mCurrentAPath.lastIndexOf("/"));
            mTW.mPlaylistRecord.copyLName(mTW.mLikeRecord);
            mTW.toRPlaylist(position);
            current(0, false);

        } else if (mTW.mCList.mLevel != 0 && position == 0) {
            // In nested lists row 0 is the back entry, so tapping it returns to the parent record.
            mTW.mCList = mTW.mCList.mPrev;
        } else {
            // Removes the back row from the count: in a level-1 list, row 3 selects entry 2.
            if (mTW.mCList.mLevel != 0) {
                position -= 1;
            }
            // A top-level list of a volume holds folders, so the tap opens a child record, created
            // and loaded from disk the first time and reused afterwards through getNext.
            if (mTW.mCList.mLevel == 0 && mTW.mCList.mIndex != 0) {
                Record r = mTW.mCList.getNext(position); // 得到下一级目录
                if (r == null) {
                    r = new Record(mTW.mCList.mLName[position].mName, mTW.mCList.mIndex,
                            mTW.mCList.mLevel + 1, mTW.mCList);
                    mTW.loadFile(mContext, r, mTW.mCList.mLName[position].mPath); // 如果不存在创建并加载文件
                }
                mTW.mCList.setNext(r);
                mTW.mCList = r;
            } else {
                // Any other list holds tracks: the tapped one becomes current, and a level-1 list
                // also replaces the play list.
                mTW.mCurrentIndex = position;
                mTW.mCurrentAPath = mTW.mCList.mLName[position].mPath;
                String path = mTW.mCurrentAPath.substring(0, mTW.mCurrentAPath.lastIndexOf("/"));
                if (path != null) {
                    if (mTW.mCList.mLevel == 1) {
                        mTW.mPlaylistRecord.copyLName(mTW.mCList);
                    }
                    // The random-order list is rebuilt around the tapped entry before current
                    // plays it.
                    mTW.toRPlaylist(position);
                    mTW.mCurrentPath = path;
                    current(0, false);
                }
            }
        }
        // Views are refreshed after every branch, including navigation that played nothing.
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onCurrentCList(mTW.mCList);
        }
    }

    /**
     * 设置收藏
     *
     * @param mMusicName 收藏歌曲
     * @param collection 是否收藏
     */
    public void setCollectionItem(MusicName mMusicName, boolean collection) {
        // An empty path skips the change, but the views are still told whether the current track
        // is a favourite.
        if (!TextUtils.isEmpty(mMusicName.mPath)) {
            if (!collection) {
                CollectionUtils.removeMusicFromCollectionList(mMusicName.mPath, mTW.mLikeMusic);
            } else {
                CollectionUtils.addMusicToCollectionList(mMusicName, mTW.mLikeMusic);
            }
            CollectionUtils.saveCollectionMusicList(mContext, mTW.mLikeMusic);
        }
        // The flag reflects the current track, not mMusicName, since the item changed may be a
        // different song.
        for (MusicModelView musicModelView : musicModelViews) {
            musicModelView.onIsCollection(CollectionUtils.itBeenCollected(mContext, mTW.mCurrentAPath, mTW.mLikeMusic));
        }
        // When the favourites list is on screen it is rebuilt so the removed or added entry shows
        // at once.
        if (mTW.mCList.mIndex == 4) {// 收藏有刷新界面
            openCollectList();
        }
    }

    /**
     * 设置音乐是否收藏
     */
    public void setCollection() {
        // Toggles the current track between favourite and not; nothing happens when no track path
        // is set.
        if (!TextUtils.isEmpty(mTW.mCurrentAPath)) {
            if (CollectionUtils.itBeenCollected(mContext, mTW.mCurrentAPath, mTW.mLikeMusic)) {
                CollectionUtils.removeMusicFromCollectionList(mTW.mCurrentAPath, mTW.mLikeMusic);
                // Views get the expected state immediately, then the check after saving confirms
                // it.
                for (MusicModelView musicModelView : musicModelViews) {
                    musicModelView.onIsCollection(false);
                }
            } else {
                CollectionUtils.addMusicToCollectionList(new MusicName(getFileName(), getFilePath()), mTW.mLikeMusic);
                for (MusicModelView musicModelView : musicModelViews) {
                    musicModelView.onIsCollection(true);
                }
            }
            CollectionUtils.saveCollectionMusicList(mContext, mTW.mLikeMusic);
            for (MusicModelView musicModelView : musicModelViews) {
                musicModelView.onIsCollection(CollectionUtils.itBeenCollected(mContext, mTW.mCurrentAPath, mTW.mLikeMusic));
            }
        }
    }

    /**
     * 获取音乐路径
     *
     * @return 获取音乐路径
     */
    public String getFilePath() {
        // Returns null once mCurrentIndex reaches mCLength, for example after the play list has
        // shrunk.
        if (mTW.mCurrentIndex < mTW.mPlaylistRecord.mCLength) {
            return mTW.mPlaylistRecord.mLName[mTW.mCurrentIndex].mPath;
        } else {
            return null;
        }
    }

    /**
     * 获取音乐名字
     *
     * @return 获取音乐名字
     */
    public String getFileName() {
        if (mTW.mCurrentIndex < mTW.mPlaylistRecord.mCLength) {
            return mTW.mPlaylistRecord.mLName[mTW.mCurrentIndex].mName;
        } else {
            return null;
        }
    }

    /**
     * 获取当前的播放模式
     */
    private int getShuffleRepeat() {
        // Inverse of onShowRepeat: the mode pairs map back to 0, 1 and 2, and any other pair gives
        // -1.
        if (mTW.mShuffle == 0 && mTW.mRepeat == 1) {
            return 0;
        } else if (mTW.mShuffle == 0 && mTW.mRepeat == 2) {
            return 1;
        } else if (mTW.mShuffle == 1 && mTW.mRepeat == 1) {
            return 2;
        } else {
            return -1;
        }
    }

    public void getRecord() {
        // Delegates the setup of the volume records to mTW.
        mTW.initRecord();

    }

}

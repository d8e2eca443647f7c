/*
 * Drives one video player for the movie source on top of a TWVideo channel. onCreate opens the
 * channel and player, onResume loads a file and schedules playback, and onPause and onDestory stop
 * it. Channel messages and two internal timers, a delayed start and a one-second progress poll,
 * all go through one handler. That handler updates the player and pushes name, progress, playlist
 * and state to a static VideoModelView. mTW and the view are static, so every instance shares
 * them; onCreate must run first, and nothing may be called after onDestory nulls mTW.
 */
package com.pelvivel.xtlibrary.twproject.video.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.pelvivel.xtlibrary.twproject.model.BaseModel;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.utils.TWVideo;
import com.pelvivel.xtlibrary.twproject.video.view.VideoModelView;

public class ThridVideoModel<P extends BasePresenter> extends BaseModel {
    private static final String TAG = "VideoModel";
    private static TWVideo mTW = null;
    private Context mContext;
    private boolean isError = false;
    private static final int PROGRESS = 0xff01;
    private static final int START = 0xff04;
    private static final int REQUEST_SERVICE = 0x9e00;

    private static final int RETURN_MOVIE = 0x9e09;
    /**
     * Must be set through setmVideoModelView before START, PROGRESS or other view-updating
     * messages arrive; with a null view those calls throw, and the catch block only logs them.
     */
    private static VideoModelView mVideoModelView;

    public static void setmVideoModelView(VideoModelView mPresenterV) {
        ThridVideoModel.mVideoModelView = mPresenterV;
    }

    /**
     * ACTIVITY_PAUSE differs from ACTIVITY_RESUME only in bit 0x80, which the START check relies
     * on.
     */
    private static final int ACTIVITY_PAUSE = 0x89;
    private static final int ACTIVITY_RESUME = 0x09;


    public void onCreate(Context context, boolean isSdkIntL) {
        this.mContext = context;
        mTW = TWVideo.open(isSdkIntL);
        mTW.addHandler(TAG, mHandler);
        mTW.mMediaPlayer = new MediaView(mContext);
        mTW.mMediaPlayer.setOnErrorListener(errorListener);
        mTW.mMediaPlayer.setOnCompletionListener(completionListener);

    }

    public void onPause() {
        if (isPlaying()) {
            videoPause();
        }
        requestService(ACTIVITY_PAUSE);
        // Cancelling START keeps a resume scheduled less than 500 ms earlier from starting
        // playback after the pause; progress polling also stops until playback restarts.
        mHandler.removeMessages(START);
        mHandler.removeMessages(PROGRESS);
    }

    public void onRestart() {

    }

    public void onResume(Uri data) {
        mTW.mMediaPlayer.setVideoPath(data.getPath());
        requestService(ACTIVITY_RESUME);
        duck(false);
        mTW.write(0x0301, 0xff);
        mHandler.sendEmptyMessageDelayed(START, 500);
    }

    public void onDestory() {
        mTW.saveData();
        mTW.mMediaPlayer.setVisibility(View.GONE);
        mTW.mMediaPlayer.stopPlayback();
        mTW.removeHandler(TAG);
        mTW.requestSource(false);
        mTW.close();
        mTW = null;
        // Clears any queued START, PROGRESS or channel message, each of which would otherwise
        // dereference the now-null mTW.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Last activity state passed to requestService, either ACTIVITY_RESUME or ACTIVITY_PAUSE; the
     * START check reads it.
     */
    private int mService = 0;

    private void requestService(int activity) {
        mService = activity;
        mTW.write(REQUEST_SERVICE, activity);
    }

    private int getService() {
        return mService;
    }

    private boolean mBrake = false;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("SdCardPath")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case START: {
                        // The mask keeps bit 0x80, so once onPause stores 0x89 the result is 0x89,
                        // not 0x09, and a START queued before the pause does nothing.
                        if ((getService() & 0x8f) == ACTIVITY_RESUME) {
                            // Rewinds to 0 first, so each START that passes the check plays the
                            // file from the beginning.
                            seekTo(0);
                            videoPlay();
                            mTW.mMediaPlayer.setVisibility(View.VISIBLE);
                            mVideoModelView.onMediaView(mTW.mMediaPlayer);
                        }
                    }
                    return false;
                    case PROGRESS: {
                        if (isPlaying()) {
                            int duration = mTW.mMediaPlayer.getDuration();
                            int position = mTW.mMediaPlayer.getCurrentPosition();
                            TWVideo.mCurrentPos = position;
                            if (duration < 0) {
                                duration = 0;
                            }
                            if (position < 0) {
                                position = 0;
                            }
                            // When position exceeds duration, this leaves the switch without
                            // reporting state, but polling goes on.
                            if (position > duration) {
                                mHandler.removeMessages(PROGRESS);
                                mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
                                break;
                            }
                            // Example: position 3725000 ms gives 3725 s, 62 min and 1 h, reduced
                            // to 5 s, 2 min and 1 h.
                            int scurrenttime = position / 1000;
                            int mcurrenttime = scurrenttime / 60;
                            int hcurrenttime = mcurrenttime / 60;
                            scurrenttime = scurrenttime % 60;
                            mcurrenttime = mcurrenttime % 60;
                            hcurrenttime = hcurrenttime % 24;
                            TWVideo.mCurrentPos = position;
                            mVideoModelView.onProgressBar(TWVideo.mCurrentPos, duration);
                            int percentage = duration > 0 ? 100 * position / duration : 0;
                        }
                        // Runs whether or not the player is playing, so the view also learns when
                        // playback stops on its own; videoPause and onPause cancel the poll
                        // explicitly.
                        mVideoModelView.onPlayingState(isPlaying());
                        // Removing before re-sending keeps at most one PROGRESS message queued.
                        mHandler.removeMessages(PROGRESS);
                        mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
                    }
                    return false;
                    case 0x0301: {
                        mTW.mSource = msg.arg1 & 0xff;
                        // pause when another source than the movie player (9) takes over
                        if (mTW.mSource != 9 && isPlaying())
                            videoPause();
                        return false;
                    }
                    case 0x0205:
                        mBrake = msg.arg1 != 0;
                        mVideoModelView.setBrake(mBrake);
                        return false;
                    case RETURN_MOVIE:
                        // Codes 1, 2 and 5 to 10 are handled: 1 toggles, 5 only plays, 6 only
                        // pauses, 7 and 8 duck and restore volume, and 9 and 10 seek. Codes 3, 4
                        // and any other value are ignored.
                        switch (msg.arg1) {
                            case 1: {
                                if (isPlaying())
                                    videoPause();
                                else
                                    videoPlay();
                                break;
                            }
                            case 2: {
                                mTW.saveData();
                                break;
                            }
                            case 5: {
                                if (!isPlaying())
                                    videoPlay();
                                break;
                            }
                            case 6: {
                                if (isPlaying())
                                    videoPause();
                                mTW.saveData();
                                // Also cancels a pending START, so a scheduled resume cannot
                                // restart playback after this pause.
                                mHandler.removeMessages(START);
                                break;
                            }
                            case 7: {
                                duck(true);
                                break;
                            }
                            case 8: {
                                duck(false);
                                break;
                            }
                            case 9: {
                                ffwd();
                                break;
                            }
                            case 10: {
                                rew();
                                break;
                            }
                        }
                        return false;
                    default:
                        return false;
                }
            } catch (Exception e) {
                // Any exception is logged at info level, and the message is reported as unhandled
                // by returning false.
                Log.i(TAG, e.toString());
                return false;

            }
            // Reached only through the PROGRESS break taken when position exceeds duration.
            return true;
        }
    });

    private String getFileName() {
        if (TWVideo.mCurrentIndex < mTW.mPlaylistRecord.mCLength) {
            return mTW.mPlaylistRecord.mLName[TWVideo.mCurrentIndex].mName;
        } else {
            return "";
        }
    }

    private void notifyChange() {
        int duration = mTW.mMediaPlayer.getDuration();
        int position = mTW.mMediaPlayer.getCurrentPosition();
        if (duration < 0) {
            duration = 0;
        }
        if (position < 0) {
            position = 0;
        }
        int percentage = 0;
        // Percentage stays 0 for an unknown duration or a position past the end; 30000 of 120000
        // ms gives 25.
        if (duration > 0 && position <= duration) {
            percentage = 100 * position / duration;
        }
        // The low 7 bits carry the percentage and bit 0x80 the playing flag, so 25 percent while
        // playing packs to 0x99; the same value goes out in both writes.
        mTW.write(0x9f00, 9, (percentage & 0x7f) | (isPlaying() ? 0x80 : 0));
        mTW.write(0x0303, 9, (percentage & 0x7f) | (isPlaying() ? 0x80 : 0));
        mVideoModelView.onPlayCList(mTW.mPlaylistRecord);
        mVideoModelView.onCurrentCList(mTW.mCList);
        mVideoModelView.onMediaName(getFileName());
    }

    private void stop() {
        mTW.mMediaPlayer.stopPlayback();
        mHandler.removeMessages(PROGRESS);
        notifyChange();
    }

    public void seekTo(int msec) {
        mTW.mMediaPlayer.seekTo(msec);
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Errors reach the view the same way as a normal completion, and returning true marks
            // the error as handled.
            mVideoModelView.setCompletion();
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mVideoModelView.setCompletion();
        }

    };

    private boolean isPlaying() {
        return mTW.mMediaPlayer.isPlaying();
    }

    private void duck(boolean ducked) {
        if (ducked) {
            mTW.mMediaPlayer.setVolume(0.5f);
        } else {
            mTW.mMediaPlayer.setVolume(1.0f);
        }
    }

    public void rew() {
        if (mTW.mMediaPlayer.isPlaying()) {
            int pos = mTW.mMediaPlayer.getCurrentPosition();
            // Steps back 10 s and seeks only when the target lies strictly between 0 and the
            // duration; at 6000 ms the target -4000 is dropped rather than clamped, and nothing
            // happens while paused.
            pos -= 10000;
            if (pos > 0 && pos < mTW.mMediaPlayer.getDuration())
                mTW.mMediaPlayer.seekTo(pos);
        }
    }

    public void ffwd() {
        if (mTW.mMediaPlayer.isPlaying()) {
            int pos = mTW.mMediaPlayer.getCurrentPosition();
            // Steps forward 15 s within the same bounds; at 110000 ms of a 120000 ms file the
            // target 125000 is dropped.
            pos += 15000;
            if (pos > 0 && pos < mTW.mMediaPlayer.getDuration())
                mTW.mMediaPlayer.seekTo(pos);
        }
    }

    public void videoPlay() {
        // Acts as a toggle: a call while playing pauses instead, which is why RETURN_MOVIE code 5
        // checks the state first.
        if (isPlaying()) {
            videoPause();
        } else {
            // Claims the source before starting the player; the first progress poll follows one
            // second later.
            mTW.requestSource(true);
            mTW.mMediaPlayer.start();
            mHandler.removeMessages(PROGRESS);
            mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
            notifyChange();
        }
    }

    public void videoPause() {
        if (isPlaying()) {
            // Stores the position before pausing, so TWVideo.mCurrentPos holds where playback
            // stopped.
            TWVideo.mCurrentPos = mTW.mMediaPlayer.getCurrentPosition();
            mTW.mMediaPlayer.pause();
            mHandler.removeMessages(PROGRESS);
            notifyChange();
        }
    }
}

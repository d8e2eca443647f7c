/*
 * Drives video playback for one screen by holding a MediaView on a shared TWVideo connection,
 * reacting to messages posted to mHandler, and reporting state through a static VideoModelView.
 * The lifecycle calls have an order: onCreate opens TWVideo and attaches the player before
 * onResume, onPause or any playback call runs, and onDestory closes the connection and nulls it.
 * Track selection goes through current(), which walks the play order mRPlaylist from
 * TWVideo.mCurrentRIndex and calls play() on each entry until one succeeds. A one-second PROGRESS
 * tick is armed by videoPlay and cancelled by pause or stop, and it pushes the position and
 * percent to the view and to TWVideo. Next and previous requests are queued as NEXT or PREV
 * messages and run later through mHandler.
 */
package com.pelvivel.xtlibrary.twproject.video.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.pelvivel.xtlibrary.twproject.model.BaseModel;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.utils.TWVideo;
import com.pelvivel.xtlibrary.twproject.video.view.VideoModelView;

public class VideoModel<P extends BasePresenter> extends BaseModel {
	private static final String TAG = "VideoModel";
	/**
	 * Static and set in onCreate, then nulled in onDestory; nearly every method dereferences it,
	 * so they may only be called between those two.
	 */
	private static TWVideo mTW = null;

	private Context mContext;

	/**
	 * Set by errorListener when errors come in a tight burst, and consumed by nextVideo to drop
	 * one automatic step.
	 */
	private boolean isError = false;

	/**
	 * These four codes are posted to mHandler by this class and handled in the same switch as the
	 * codes that reach it through the handler registered with TWVideo.
	 */
	private static final int PROGRESS = 0xff01;
	private static final int NEXT = 0xff02;
	private static final int PREV = 0xff03;
	private static final int START = 0xff04;

	private static final int RETURN_MOVIE = 0x9e09;
	private static final int RETURN_MOUNT = 0x9e1f;
	private static final int REVERSE = 0x9e1c;

	/**
	 * Sent through requestService and kept in mService; START and RETURN_MOUNT check it to decide
	 * whether to resume playback.
	 */
	private static final int ACTIVITY_PAUSE = 0x89;
	private static final int ACTIVITY_RESUME = 0x09;

	private static VideoModelView mVideoModelView;

	/**
	 * Must be set before onCreate, because onCreate calls current(), and when the playlist has
	 * rows play() calls onMediaView on this static view.
	 */
	public static void setmVideoModelView(VideoModelView mPresenterV) {
		mVideoModelView = mPresenterV;
	}

	private static VideoModel videoModel = null;

	/**
	 * Lazily creates one instance and returns that same object on every later call.
	 */
	public static VideoModel getInstant() {
		if (videoModel == null) {
			videoModel = new VideoModel();
		}
		return videoModel;
	}

	/** 页面启动执行pause功能 */
	public void onPause() {
		mTW.saveData();
		requestService(ACTIVITY_PAUSE);
		// onPause does not pause the player itself. Removing START cancels a resume that onResume
		// scheduled less than a second earlier, and removing PROGRESS stops the tick.
		mHandler.removeMessages(START);
		mHandler.removeMessages(PROGRESS);
	}

	public void onRestart() {
	}

	/** 页面启动执行resume功能 */
	public void onResume() {
		mTW.getData();
		requestService(ACTIVITY_RESUME);
		duck(false);
		mTW.write(0x0301, 0xff);
		mTW.write(0x0205, 0xff);
		// Removing START first keeps only one START queued when onResume runs repeatedly; after
		// 1000 ms it plays only if the service is still ACTIVITY_RESUME.
		mHandler.removeMessages(START);
		mHandler.sendEmptyMessageDelayed(START, 1000);
	}

	/** 页面启动执行 onCreate功能 */
	public  void onCreate(Context context, boolean isSdkintL) {
		mContext = context;
		mTW = TWVideo.open(isSdkintL);
		mTW.addHandler(TAG, mHandler);
		mTW.getData();

		// The listeners are attached before current() runs, so a first file that fails or finishes
		// already steps forward.
		mTW.mMediaPlayer = new MediaView(mContext);
		mTW.mMediaPlayer.setOnCompletionListener(completionListener);
		mTW.mMediaPlayer.setOnErrorListener(errorListener);
		// Resumes the saved row at the saved position, starting playback through play().
		current(TWVideo.mCurrentPos, false);
	}

	/** 页面启动执行 Destory功能 */
	public void onDestory() {
		mTW.saveData();
		mTW.mMediaPlayer.setVisibility(View.GONE);
		mTW.mMediaPlayer.stopPlayback();
		mTW.removeHandler(TAG);
		mTW.requestSource(false);
		mTW.close();

		// Clearing all queued messages on the next line stops PROGRESS, START, NEXT and PREV from
		// running after the connection is closed.
		mTW = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private int mService = 0;
	private static final int REQUEST_SERVICE = 0x9e00;

	/**
	 * Records the code so that getService can later tell whether the screen was last resumed, and
	 * forwards it under REQUEST_SERVICE.
	 */
	private void requestService(int activity) {
		mService = activity;
		mTW.write(REQUEST_SERVICE, activity);
	}

	private int getService() {
		return mService;
	}



	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressLint("SdCardPath")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0x0201:
					case 0x8201:
						// When arg2 is 0x10 the view's home callback fires first; in either case
						// control falls into the brake update.
						if (msg.arg2 == 0x10) {
							mVideoModelView.onHomeChick();
						}
						// fall through: brake state is updated as well
					case 0x0205:
						mTW.mBrake = (msg.arg1 != 0);
						mVideoModelView.setBrake(mTW.mBrake);
						break;
					case 0x0301:
						// Only the low byte of arg1 is kept. Any source other than 9 pauses a
						// playing video, and NEXT and PREV act only while the source is 9.
						mTW.mSource = (msg.arg1 & 0xff);
						mVideoModelView.setSource(mTW.mSource);
						if (mTW.mSource != 9
								&& isPlaying()) {
							videoPause();
						}

						break;
					case RETURN_MOVIE:
						// The view receives every key code, including those the inner switch
						// ignores.
						mVideoModelView.setMovieKey(msg.arg1);

						switch (msg.arg1) {
							case 1:
								if (isPlaying()) {
									videoPause();
								} else {
									videoPlay();
								}
								break;
							case 2:
								mTW.saveData();
								break;
							case 3:
								nextVideo();
								break;
							case 4:
								prevVideo();
								break;
							case 5:
								if (!isPlaying()) {
									videoPlay();
								}
								break;
							// Pauses, saves, and cancels a pending START so that a queued resume
							// does not restart playback.
							case 6:
								if (isPlaying()) {
									videoPause();
								}
								mTW.saveData();
								mHandler.removeMessages(START);
								break;
							case 7:
								duck(true);
								break;
							case 8:
								duck(false);
								break;
							case 9:
								ffwd();
								break;
							case 10:
								rew();
								break;
							default:
								break;
						}
						break;
					case REVERSE:
						mVideoModelView.setReverse(msg.arg1 != 0);
						break;
					case RETURN_MOUNT:
						// volume stays null for an unknown arg1, which skips the current-path
						// check below. arg2 of 0 means removal, and any other value means the
						// volume was added.
						String volume = null;
						switch (msg.arg1) {
							case 1:
								// The flag chooses the parent directory for the name in obj: with
								// it false, obj "extsd" gives "/storage/extsd".
								if (TWVideo.mSDKINTis4) {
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
							case 2:
								if (TWVideo.mSDKINTis4) {
									volume = "/mnt/" + msg.obj;
								} else {
									volume = "/storage/" + msg.obj;
								}
								if (msg.arg2 == 0) {
									mTW.removeRecordUSB(volume);
								} else {
									mTW.addRecordUSB(volume);
								}
								break;
							case 3:
								// Case 3 uses a fixed internal path and clears or reloads
								// mMediaRecord directly instead of going through the add and
								// remove calls.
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
						// Acts only when the current path lies on the changed volume. Removal
						// clears the playlist and stops; mounting reloads it, rebuilds the play
						// order at the kept row and resumes if the last service request was
						// ACTIVITY_RESUME.
						if (TWVideo.mCurrentPath != null && volume != null) {
							if (TWVideo.mCurrentPath.startsWith(volume)) {
								if (msg.arg2 == 0) {
									mTW.mPlaylistRecord.clearRecord();
									stop();
								} else {
									mTW.loadFile(mTW.mPlaylistRecord,
											TWVideo.mCurrentPath);
									mTW.toRPlaylist(TWVideo.mCurrentIndex);
									if (getService() == ACTIVITY_RESUME && !isPlaying()) {
										current(TWVideo.mCurrentPos, false);
										videoPlay();
									}
								}
							}
						}
						// Both lists are pushed to the view after every mount event, even when
						// nothing matched.
						mVideoModelView.onCurrentCList(mTW.mCList);
						mVideoModelView.onPlayCList(mTW.mPlaylistRecord);
						break;
					case PROGRESS:
						if (isPlaying()) {
							int duration = mTW.mMediaPlayer.getDuration();
							int position = mTW.mMediaPlayer
									.getCurrentPosition();
							TWVideo.mCurrentPos = position;
							if (duration < 0)
								duration = 0;
							if (position < 0)
								position = 0;
							// Nothing is reported past the end, but the tick is re-armed.
							if (position > duration) {
								mHandler.removeMessages(PROGRESS);
								mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
								return true;
							}
							// Worked example: a position of 3725000 ms is 3725 s, which gives m=62
							// and h=1, then s=5 and m=2. The packed time is (1<<16)|(2<<8)|5 =
							// 0x010205, and hours wrap at 24.
							int scurrenttime = position / 1000;
							int mcurrenttime = scurrenttime / 60;
							int hcurrenttime = mcurrenttime / 60;
							scurrenttime %= 60;
							mcurrenttime %= 60;
							hcurrenttime %= 24;

							TWVideo.mCurrentPos = position;
							mVideoModelView.onProgressBar(TWVideo.mCurrentPos,
									duration);
							int percent = duration > 0 ? (position * 100 / duration) : 0;
							// Passes the 1-based row, the playlist length, the packed time and the
							// percent.
							mTW.media(1, TWVideo.mCurrentIndex + 1, mTW.mPlaylistRecord.mCLength, (hcurrenttime << 16)
									| (mcurrenttime << 8) | scurrenttime,
									percent);
							// The low 7 bits hold the percent and 0x80 flags playing, so 25% while
							// playing is 0x19|0x80 = 0x99.
							mTW.write(0x9f00, 9, (percent & 0x7f)
									| (isPlaying() ? 0x80 : 0));
							mTW.write(0x0303, 9, (percent & 0x7f)
									| (isPlaying() ? 0x80 : 0));
						}
						// This runs even when nothing is playing, and the tick re-arms every
						// second, so once armed it keeps firing until PROGRESS is removed.
						mVideoModelView.onPlayingState(isPlaying());
						mHandler.removeMessages(PROGRESS);
						mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
						break;
					case NEXT:
						if (mTW.mSource == 9)
							_next();
						break;
					case PREV:
						if (mTW.mSource == 9)
							_prev();
						break;
					case START:
						// Plays only when the last service request was ACTIVITY_RESUME.
						// ACTIVITY_PAUSE is 0x89, and 0x89 & 0x8f is still 0x89, so a pause
						// blocks this.
						if ((getService() & 0x8f) == ACTIVITY_RESUME) {
							// Seeking before play makes the resume start at the saved position.
							seekTo(TWVideo.mCurrentPos);
							videoPlay();
							mTW.mMediaPlayer.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			return false;
		}
	});

	/**
	 * Returns "" when the index is at or past the playlist length.
	 */
	private String getFileName() {
		if (TWVideo.mCurrentIndex < mTW.mPlaylistRecord.mCLength) {
			return mTW.mPlaylistRecord.mLName[TWVideo.mCurrentIndex].mName;
		}
		return "";
	}

	/**
	 * Computes the same percent as the PROGRESS case, but sends 0 when the position is past the
	 * end, then refreshes the whole view.
	 */
	private void notifyChange() {
		int position = mTW.mMediaPlayer.getCurrentPosition();
		int duration = mTW.mMediaPlayer.getDuration();
		if (duration < 0)
			duration = 0;
		if (position < 0)
			position = 0;
		int percent = 0;
		if (duration > 0 && position <= duration) {
			percent = (position * 100 / duration);
		}
		mTW.write(0x9f00, 9, (percent & 0x7f) | (isPlaying() ? 0x80 : 0));
		mTW.write(0x0303, 9, (percent & 0x7f) | (isPlaying() ? 0x80 : 0));
		updateMediaInfo();

	}

	public void updateMediaInfo() {
		mVideoModelView.onPlayCList(mTW.mPlaylistRecord);
		mVideoModelView.onCurrentCList(mTW.mCList);
		mVideoModelView.onMediaName(getFileName());
		mVideoModelView.onPlayingState(isPlaying());
		mVideoModelView.setBrake(mTW.mBrake);
		mVideoModelView.onShuffleRepeat(getShuffleRepeat());

	}

	/**
	 * With mRepeat 2 the row is not advanced, so current() replays the same row from 0.
	 */
	private void _next() {
		if (mTW.mPlaylistRecord.mCLength > 0) {
			if (TWVideo.mRepeat != 2)
				TWVideo.mCurrentRIndex++;
			current(0, false);
		}
	}

	/**
	 * Mirrors _next but searches backward; with mRepeat 2 it replays the current row.
	 */
	private void _prev() {
		if (mTW.mPlaylistRecord.mCLength > 0) {
			if (TWVideo.mRepeat != 2)
				TWVideo.mCurrentRIndex--;
			current(0, true);
		}
	}

	private void stop() {
		mTW.mMediaPlayer.stopPlayback();
		mHandler.removeMessages(PROGRESS);
		notifyChange();
	}

	/**
	 * Returns false, without touching the player, when mCurrentIndex is out of range, and
	 * current() then tries the next entry. A file that fails later is reported through
	 * errorListener instead.
	 */
	private boolean play(int pos) {
		if (TWVideo.mCurrentIndex > -1 && TWVideo.mCurrentIndex < mTW.mPlaylistRecord.mCLength) {
			TWVideo.mCurrentAPath = mTW.mPlaylistRecord.mLName[TWVideo.mCurrentIndex].mPath;
			mTW.mMediaPlayer.setVideoPath(TWVideo.mCurrentAPath);
			mVideoModelView.onMediaView(mTW.mMediaPlayer);

			seekTo(pos);
			videoPlay();
			return true;
		}
		return false;
	}

	public void seekTo(int msec) {
		mTW.mMediaPlayer.seekTo(msec);
	}

	/**
	 * Walks mRPlaylist from mCurrentRIndex toward the end, or toward the start when backward. The
	 * first row whose play() succeeds becomes mCurrentRIndex, and pos applies only to the first
	 * attempt. If nothing plays and mRepeat is nonzero, it wraps around up to the start row.
	 * Example: length 5 and index 5 after _next from row 4, with mRepeat 1: the first loop doesn't
	 * run and the wrap plays row 0. With mRepeat 0 the index stays 5, so it is pinned to 4 and
	 * playback stops.
	 */
	private void current(int pos, boolean backward) {
		// Holds mTW's monitor while reading mRPlaylist and updating the static indexes.
		synchronized (mTW) {
			int[] playlist = mTW.mRPlaylist;
			if (playlist != null) {
				int length = playlist.length;
				if (length > 0) {
					int index = TWVideo.mCurrentRIndex;
					int i;
					if (backward) {
						if (index < -1) {
							index = -1;
						}
						for (i = index; i > -1; i--) {
							TWVideo.mCurrentIndex = playlist[i];
							if (play(pos)) {
								TWVideo.mCurrentRIndex = i;
								pos = 0;
								break;
							} else {
								pos = 0;
							}
						}

						if (TWVideo.mRepeat != 0 && i == -1) {
							for (i = length - 1; i > index; i--) {
								TWVideo.mCurrentIndex = playlist[i];
								if (play(pos)) {
									TWVideo.mCurrentRIndex = i;
									pos = 0;
									break;
								} else {
									pos = 0;
								}
							}
							// i equals index only when the wrap loop ran to its end with no row
							// playing.
							if (i == index) {
								stop();
							}
						}

						// After a prev past row 0 with mRepeat 0 the index is still -1, so it is
						// pinned to row 0 and playback is stopped.
						if (TWVideo.mCurrentRIndex == -1) {
							TWVideo.mCurrentRIndex = 0;
							TWVideo.mCurrentIndex = playlist[TWVideo.mCurrentRIndex];
							stop();
						}
					} else {
						if (index > length) {
							index = length;
						}
						for (i = index; i < length; i++) {
							TWVideo.mCurrentIndex = playlist[i];
							if (play(pos)) {
								TWVideo.mCurrentRIndex = i;
								pos = 0;
								break;
							} else {
								pos = 0;
							}
						}

						if (TWVideo.mRepeat != 0 && i == length) {
							for (i = 0; i < index; i++) {
								TWVideo.mCurrentIndex = playlist[i];
								if (play(pos)) {
									TWVideo.mCurrentRIndex = i;
									pos = 0;
									break;
								} else {
									pos = 0;
								}
							}
							if (i == index) {
								stop();
							}
						}

						// Mirrors the backward case: a next past the last row with mRepeat 0 pins
						// the index to the last row and stops.
						if (TWVideo.mCurrentRIndex == length) {
							TWVideo.mCurrentRIndex = length - 1;
							TWVideo.mCurrentIndex = playlist[TWVideo.mCurrentRIndex];
							stop();
						}
					}
				}
			}
		}
	}

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Going through nextVideo applies the pending-step and isError checks.
			nextVideo();
		}
	};

	private int mErrorTimesLength = 7;
	private long[] mErrorTimes = new long[mErrorTimesLength];

	// 短时间内连续出错时停止自动切换下一个
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, which under MediaPlayer's contract keeps
			// the completion listener from also firing. Example: seven errors arriving 100 ms
			// apart span 600 ms, so the seventh sets isError and the step it requests is dropped.
			mVideoModelView.onPlayingState(false);
			// mErrorTimes holds the last 7 error times. An error within 700 ms of the previous one
			// is shifted in; a longer gap clears the history. Each error steps to the next file,
			// except when all 7 fall within 5000 ms: isError then makes nextVideo drop that step.
			if (mErrorTimes[mErrorTimes.length - 1] > 0) {
				if ((SystemClock.uptimeMillis() - mErrorTimes[mErrorTimes.length - 1]) <= 700) {
					System.arraycopy(mErrorTimes, 1, mErrorTimes, 0, (mErrorTimes.length - 1));
					mErrorTimes[mErrorTimes.length - 1] = SystemClock.uptimeMillis();
					if ((SystemClock.uptimeMillis() - mErrorTimes[0]) <= 5000) {
						mErrorTimes = new long[mErrorTimesLength];
						isError = true;
					}
				} else {
					mErrorTimes = new long[mErrorTimesLength];
				}
			} else {
				mErrorTimes[mErrorTimes.length - 1] = SystemClock.uptimeMillis();
			}
			nextVideo();
			return true;
		}
	};

	public void openPlayList() {
		mTW.mCList = mTW.mPlaylistRecord;
		mVideoModelView.onCurrentCList(mTW.mCList);
	}

	/**
	 * A repeated SD press advances mSDRecordLevel and wraps it, so with size 3 and level 2 it goes
	 * to 0. A first press shows the current level and resets it only if out of range. An empty
	 * level list falls back to mSDRecord.
	 */
	public void openSDList() {
		if (isContinuousClick(1)) {
			if (mTW.mSDRecordArrayList.size() > 0) {
				if (++mTW.mSDRecordLevel >= mTW.mSDRecordArrayList.size())
					mTW.mSDRecordLevel = 0;
				mTW.mCList = mTW.mSDRecordArrayList
						.get(mTW.mSDRecordLevel);
			} else {
				mTW.mCList = mTW.mSDRecord;
			}
		} else {
			if (mTW.mSDRecordArrayList.size() > 0) {
				if (mTW.mSDRecordLevel >= mTW.mSDRecordArrayList.size())
					mTW.mSDRecordLevel = 0;
				mTW.mCList = mTW.mSDRecordArrayList
						.get(mTW.mSDRecordLevel);
			} else {
				mTW.mCList = mTW.mSDRecord;
			}
		}
		mVideoModelView.onCurrentCList(mTW.mCList);
	}

	public void openiNandList() {
		mTW.mCList = mTW.mMediaRecord;
		mVideoModelView.onCurrentCList(mTW.mCList);
	}

	/**
	 * Uses the same level cycling as openSDList, over the USB lists.
	 */
	public void openUSBList() {
		if (isContinuousClick(2)) {
			if (mTW.mUSBRecordArrayList.size() > 0) {
				if (++mTW.mUSBRecordLevel >= mTW.mUSBRecordArrayList
						.size())
					mTW.mUSBRecordLevel = 0;
				mTW.mCList = mTW.mUSBRecordArrayList
						.get(mTW.mUSBRecordLevel);
			} else {
				mTW.mCList = mTW.mUSBRecord;
			}
		} else {
			if (mTW.mUSBRecordArrayList.size() > 0) {
				if (mTW.mUSBRecordLevel >= mTW.mUSBRecordArrayList
						.size())
					mTW.mUSBRecordLevel = 0;
				mTW.mCList = mTW.mUSBRecordArrayList
						.get(mTW.mUSBRecordLevel);
			} else {
				mTW.mCList = mTW.mUSBRecord;
			}
		}
		mVideoModelView.onCurrentCList(mTW.mCList);
	}

	private int mLastList = -1;

	/**
	 * 判断两次点击是否一致
	 *
	 * @param list
	 */
	private boolean isContinuousClick(int list) {
		// mLastList tracks only the SD (1) and USB (2) buttons. Opening the playlist or internal
		// list does not reset it, so SD, then playlist, then SD counts as repeated.
		if (mLastList == list) {
			return true;
		}
		mLastList = list;
		return false;
	}

	public void setListItemPosition(int position) {
		// Below level 0, row 0 is the back entry, so position 0 goes up to mPrev and other
		// positions shift down by one; at level 1, position 3 selects item 2.
		if (mTW.mCList.mLevel == 0 || position != 0) {
			if (mTW.mCList.mLevel != 0) {
				position--;
			}
			if (mTW.mCList.mLevel == 0 && mTW.mCList.mIndex != 0) {
				// 列表深入下一层
				Record r = mTW.mCList.getNext(position);
				if (r == null) {
					r = new Record(mTW.mCList.mLName[position].mName,
							mTW.mCList.mIndex, mTW.mCList.mLevel + 1,
							mTW.mCList);
					mTW.loadFile(r, mTW.mCList.mLName[position].mPath);
				}
				mTW.mCList.setNext(r);
				mTW.mCList = r;
			} else {
				// 开始play
				TWVideo.mCurrentIndex = position;
				TWVideo.mCurrentAPath = mTW.mCList.mLName[position].mPath;
				// The folder is the text before the last "/", so "/storage/extsd/movies/a.mp4"
				// gives "/storage/extsd/movies".
				String path = TWVideo.mCurrentAPath.substring(0,
						TWVideo.mCurrentAPath.lastIndexOf("/"));
				if (!path.equals(TWVideo.mCurrentPath)) {
					// The playlist is copied only from a level-1 list, and only when the folder
					// differs from the one playing.
					if (mTW.mCList.mLevel == 1) {
						mTW.mPlaylistRecord.copyLName(mTW.mCList);
					}
				}
				// toRPlaylist gets the chosen row before current() walks mRPlaylist from
				// TWVideo.mCurrentRIndex.
				mTW.toRPlaylist(position);
				TWVideo.mCurrentPath = path;

				current(0, false);
			}
		} else {
			// 列表返回上一层
			mTW.mCList = mTW.mCList.mPrev;
		}
		mVideoModelView.onPlayCList(mTW.mPlaylistRecord);
		mVideoModelView.onCurrentCList(mTW.mCList);
	}

	/**
	 * Selects a row of mPlaylistRecord directly, with no back-entry offset and no list copy.
	 */
	public void setPlayListItemPosition(int position) {
		TWVideo.mCurrentIndex = position;
		TWVideo.mCurrentAPath = mTW.mPlaylistRecord.mLName[position].mPath;
		TWVideo.mCurrentPath = TWVideo.mCurrentAPath.substring(0,
				TWVideo.mCurrentAPath.lastIndexOf("/"));
		mTW.toRPlaylist(position);
		current(0, false);
	}

	private boolean isPlaying() {
		return mTW.mMediaPlayer.isPlaying();
	}

	private void duck(boolean ducked) {
		if (ducked) {
			mTW.mMediaPlayer.setVolume(0.5f);
		} else {
			mTW.mMediaPlayer.setVolume(1);
		}
	}

	/**
	 * Steps back 10 s only while playing. A target at or below 0 is ignored rather than clamped,
	 * so at 8000 ms the target -2000 does nothing.
	 */
	public void rew() {
		if (mTW.mMediaPlayer.isPlaying()) {
			int pos = mTW.mMediaPlayer.getCurrentPosition();
			pos -= 10 * 1000;
			if (pos > 0 && pos < mTW.mMediaPlayer.getDuration()) {
				mTW.mMediaPlayer.seekTo(pos);
			}
		}
	}

	/**
	 * Steps forward 15 s while playing. A target at or past the duration is ignored: at 110000 of
	 * 120000 ms the target is 125000, so nothing happens.
	 */
	public void ffwd() {
		if (mTW.mMediaPlayer.isPlaying()) {
			int pos = mTW.mMediaPlayer.getCurrentPosition();
			pos += 15 * 1000;
			if (pos > 0 && pos < mTW.mMediaPlayer.getDuration()) {
				mTW.mMediaPlayer.seekTo(pos);
			}
		}
	}

	private boolean noStepPending() {
		return !(mHandler.hasMessages(NEXT) || mHandler.hasMessages(PREV));
	}

	public void nextVideo() {
		// Queues NEXT only when neither NEXT nor PREV is pending, so a burst of requests collapses
		// into one step. A step dropped for isError clears it.
		if (noStepPending()) {
			if (!isError) {
				mHandler.sendEmptyMessage(NEXT);
			} else {
				isError = false;
			}
		}
	}

	/**
	 * Unlike nextVideo, a request dropped while isError is set leaves the flag set for the next
	 * nextVideo call.
	 */
	public void prevVideo() {
		if (noStepPending()) {
			if (!isError) {
				mHandler.sendEmptyMessage(PREV);
			}
		}
	}

	/**
	 * Does nothing if already playing. Otherwise it requests the source before starting, arms
	 * PROGRESS and notifies.
	 */
	public void videoPlay() {
		if (!isPlaying()) {
			mTW.requestSource(true);
			mTW.mMediaPlayer.start();
			mHandler.removeMessages(PROGRESS);
			mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
			notifyChange();
		}
	}

	public void videoPause() {
		if (isPlaying()) {
			// The position is saved before pausing, so a later START seek or saveData uses it.
			TWVideo.mCurrentPos = mTW.mMediaPlayer.getCurrentPosition();
			mTW.mMediaPlayer.pause();
			mHandler.removeMessages(PROGRESS);
			notifyChange();
		}
	}

	public void getRecord() {
		mTW.initRecord();
	}

	/**
	 * Modes map to (mShuffle, mRepeat) pairs (0,1), (0,2) and (1,1). Modes 0 and 2 rebuild the
	 * play order, while mode 1 keeps it because _next and _prev then stay on the row. Other modes
	 * change nothing but still notify the view.
	 */
	public void onShowRepeat(int mode) {
		switch (mode) {
			case 0:
				mTW.mShuffle = 0;
				mTW.mRepeat = 1;
				mTW.toRPlaylist(TWVideo.mCurrentIndex);
				break;
			case 1:
				mTW.mShuffle = 0;
				mTW.mRepeat = 2;
				break;
			case 2:
				mTW.mShuffle = 1;
				mTW.mRepeat = 1;
				mTW.toRPlaylist(TWVideo.mCurrentIndex);
				break;
		}
		mVideoModelView.onShuffleRepeat(getShuffleRepeat());
	}

	/**
	 * Inverts onShowRepeat, returning -1 for any other pair.
	 */
	private int getShuffleRepeat() {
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

}

/*
 * Sends the main video screen's commands to VideoModel: lifecycle, choosing a source list (play
 * list, SD, iNand, USB), list positions, next and previous, seek, play and pause, fast forward and
 * rewind, and play mode. It relays the model's VideoModelView callbacks to the attached VideoView.
 * onCreate has to run before callbacks can arrive, because it registers this presenter through
 * VideoModel's static setter. Each callback is passed on only when get() is not null. setMovieKey,
 * setReverse and setSource are renamed to the view's onMovieKey, onReverse and onSource.
 * setCompletion is not forwarded, because VideoView has no such method.
 */
package com.pelvivel.xtlibrary.twproject.video.presenter;

import android.content.Context;

import com.pelvivel.xtlibrary.twproject.interfaces.IVideoCallBackInterface;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.model.VideoModel;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.view.VideoModelView;
import com.pelvivel.xtlibrary.twproject.video.view.VideoView;

public class VideoPresenter extends BasePresenter<VideoView, VideoModel> implements VideoModelView {
    private static final String TAG = "VideoPresenter";
	/**
	 * Set only by the two-argument constructor and null otherwise.
	 */
	public IVideoCallBackInterface callBackInterface;
	
	public VideoPresenter(Context context,IVideoCallBackInterface callBackInterface) {
		super(context);
		this.callBackInterface = callBackInterface;
	}
	public VideoPresenter(Context context) {
		super(context);
	}
	public void onCreate(boolean isSDKintL) {
		// The presenter is registered statically before mModel.onCreate, so model callbacks raised
		// during setup already have a receiver.
		VideoModel.setmVideoModelView(this);
		mModel.onCreate(mContext,isSDKintL);
	}

	public void getRecord() {
		// This returns nothing to the caller and only asks the model.
		mModel.getRecord();
	}
	
	public void onResume() {
		mModel.onResume();
	}
	
	public void onPause() {
		mModel.onPause();
	}

	@Override
	public void onDestroy() {
		mModel.onDestory();
	}
	
	public void onRestart() {
		mModel.onRestart();
	}

	public void getMediaInfo() {
		// The presenter name getMediaInfo differs from the model call updateMediaInfo, and nothing
		// is returned.
		mModel.updateMediaInfo();
	}
	
	//******** PlayList ********//
	public void openPlayList() {
		mModel.openPlayList();
	}
	
	//******** SDList ********//
	public void openSDList() {
		mModel.openSDList();
	}
	
	//******** iNandList ********//
	public void openiNandList() {
		mModel.openiNandList();
	}
	
	//******** USBList ********//
	public void openUSBList() {
		mModel.openUSBList();
	}
	
	//******** ListItemPosition ********//
	public void setListItemPosition(int position) {
		// setListItemPosition and setPlayListItemPosition go to separate model methods, so an
		// index for one list is not applied to the other.
		mModel.setListItemPosition(position);
	}
	
	//******** PlayListItemPosition ********//
	public void setPlayListItemPosition(int position) {
		mModel.setPlayListItemPosition(position);
	}
	
	//******** NextVideo ********//
	public void nextVideo() {
		mModel.nextVideo();
	}
	
	//******** PrevVideo ********//
	public void prevVideo() {
		mModel.prevVideo();
	}
	
    //******** SeekTo ********//
	public void seekTo(int position) {
		mModel.seekTo(position);
	}

     //******** VideoPlay ********//
	public void videoPlay() {
		mModel.videoPlay();
	}
	
    //******** VideoPause ********//
	public void videoPause() {
		mModel.videoPause();
	}
	
    //******** setFfwd ********//
	public void setfwd(){
		mModel.ffwd();
	}
	
    //******** setRew ********//
	public void setrew(){
		mModel.rew();
	}

	 //******** UpdatePlayMode ********//
	public void updatePlayMode(int mode) {
		// The mode integer reaches the model's onShowRepeat unchanged; the model reports it back
		// through onShuffleRepeat.
		mModel.onShowRepeat(mode);
	}

	@Override
	public VideoModel getModel() {
		// The model comes from the static VideoModel.getInstant() rather than a new instance,
		// unlike ThridVideoPresenter.
		return VideoModel.getInstant();
	}

	 //******** CallBack ********//
	@Override
	public void onCurrentCList(Record mCList) {
		// A null get() means no view is attached, and the update is dropped instead of throwing.
		if (get() != null) {
			get().onCurrentCList(mCList);
		}
	}

	@Override
	public void onPlayCList(Record mCList) {
		if (get() != null) {
			get().onPlayCList(mCList);
		}
	}

	@Override
	public void onMediaView(MediaView mMediaPlayer) {
		if (get() != null) {
			get().onMediaView(mMediaPlayer);
		}
	}

	@Override
	public void onProgressBar(int mCurrentPos, int duration) {
		if (get() != null) {
			get().onProgressBar(mCurrentPos, duration);
		}
	}

	@Override
	public void onMediaName(String mFileName) {
		if (get() != null) {
			get().onMediaName(mFileName);
		}
	}

	@Override
	public void onPlayingState(boolean isPlayingState) {
		// The primitive value is boxed to fit VideoView's Boolean parameter.
		if (get() != null) {
			get().onPlayingState(isPlayingState);
		}
	}

	@Override
	public void onShuffleRepeat(int mode) {
		if (get() != null) {
			get().onShuffleRepeat(mode);
		}
	}

	@Override
	public void setMovieKey(int key) {
		// The name changes here: the model's setMovieKey becomes the view's onMovieKey, and the
		// same happens for reverse and source below.
		if (get() != null) {
			get().onMovieKey(key);
		}
	}

	@Override
	public void setReverse(boolean reverse) {
		if (get() != null) {
			get().onReverse(reverse);
		}
	}

	@Override
	public void setBrake(boolean mBrake) {
		if (get() != null) {
			get().setBrake(mBrake);
		}
	}

	@Override
	public void setSource(int mSource) {
		if (get() != null) {
			get().onSource(mSource);
		}
	}

	@Override
	public void onHomeChick() {
		if (get() != null) {
			get().onHomeChick();
		}
	}

	@Override
	public void setCompletion() {
	}
	

}

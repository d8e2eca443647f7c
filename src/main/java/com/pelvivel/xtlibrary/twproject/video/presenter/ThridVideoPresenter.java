/*
 * Relays playback commands from the screen to a ThridVideoModel and sends the model's callbacks
 * back to the attached ThridVideoView. onCreate must run first: it registers this presenter
 * through the model's static setter and then sets up mModel. Each forwarded callback checks get()
 * for null, so updates arriving with no view are dropped. The list, shuffle, key, reverse, source
 * and home callbacks do nothing here, because ThridVideoView has no matching methods.
 */
package com.pelvivel.xtlibrary.twproject.video.presenter;

import android.content.Context;
import android.net.Uri;

import com.pelvivel.xtlibrary.twproject.interfaces.IVideoCallBackInterface;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.model.ThridVideoModel;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.view.ThridVideoView;
import com.pelvivel.xtlibrary.twproject.video.view.VideoModelView;

public class ThridVideoPresenter extends BasePresenter<ThridVideoView, ThridVideoModel> implements VideoModelView {
    private static final String TAG = "VideoPresenter";
	/**
	 * Set only by the two-argument constructor; it stays null when the one-argument constructor is
	 * used.
	 */
	public IVideoCallBackInterface callBackInterface;
	
	public ThridVideoPresenter(Context context,IVideoCallBackInterface callBackInterface) {
		super(context);
		this.callBackInterface = callBackInterface;
	}
	public ThridVideoPresenter(Context context) {
		super(context);
	}
	public void onCreate(boolean isSdkIntL) {
		// The registration is static, so it is not tied to mModel, and it happens before the model
		// is set up.
		ThridVideoModel.setmVideoModelView(this);
		mModel.onCreate(mContext,isSdkIntL);
	}

	
	/**
	 * Unlike VideoPresenter.onResume, this passes a Uri to the model.
	 */
	public void onResume(Uri data) {
		mModel.onResume(data);
	}

	
	@Override
	public void onDestroy() {
		mModel.onDestory();
	}

	
	public void seekTo(int position) {
		mModel.seekTo(position);
	}

	
	public void videoPlay() {
		mModel.videoPlay();
	}
	
	public void videoPause() {
		mModel.videoPause();
	}
	
	public void setfwd(){
		// The presenter's setfwd and setrew map to the model's ffwd and rew.
		mModel.ffwd();
	}
	
	public void setrew(){
		mModel.rew();
	}

	@Override
	public ThridVideoModel getModel() {
		// A new ThridVideoModel is built on each call, instead of using the static accessor that
		// VideoPresenter uses.
		return new ThridVideoModel();
	}

	@Override
	public void onCurrentCList(Record mCList) {
	}

	@Override
	public void onPlayCList(Record mCList) {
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
		// The primitive flag is boxed to match the Boolean parameter of
		// ThridVideoView.onPlayingState.
		if (get() != null) {
			get().onPlayingState(isPlayingState);
		}
	}

	@Override
	public void onShuffleRepeat(int mode) {
	}

	@Override
	public void setMovieKey(int key) {
	}

	@Override
	public void setReverse(boolean reverse) {
	}

	@Override
	public void setBrake(boolean mBrake) {
		if (get() != null) {
			get().setBrake(mBrake);
		}
	}

	@Override
	public void setSource(int mSource) {
	}

	@Override
	public void onHomeChick() {
	}

	@Override
	public void setCompletion() {
		// Completion is forwarded here, while VideoPresenter ignores it.
		if (get() != null) {
			get().setCompletion();
		}
	}
}

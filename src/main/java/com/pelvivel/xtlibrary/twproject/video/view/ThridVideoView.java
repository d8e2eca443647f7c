/*
 * Lists the updates ThridVideoPresenter sends to its screen: the player object, progress and
 * duration, file name, playing state, brake state and end of playback; each mirrors a
 * VideoModelView method.
 */
package com.pelvivel.xtlibrary.twproject.video.view;

import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public interface ThridVideoView extends BaseView {
	
	/**
	 * 媒体播放器
	 */
	void onMediaView(MediaView mMediaPlayer);

	/**
	 * 更新进度
	 */
	void onProgressBar(int mCurrentPos,int duration);

	/**
	 * 更新名称
	 */
	void onMediaName(String mFileName);

	 /**
	 * 更新状态
	 */
	void onPlayingState(Boolean isPlayingState);
	
	  /**
	 * 换挡修复 连接之间的电影播放
	 */
	void setBrake(boolean mBrake);
	      /**
		 * 电影播放完毕
		 */
	void setCompletion();
}

/*
 * Lists the updates VideoPresenter sends to the main video screen: progress, name, playing state,
 * current and play lists, player, brake, source, reverse, key, shuffle/repeat and home. It has no
 * completion callback, unlike ThridVideoView, and onPlayingState takes a boxed Boolean.
 */
package com.pelvivel.xtlibrary.twproject.video.view;

import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public interface VideoView extends BaseView {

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
	
	//******** 当前播放列表 ********//
 	void onCurrentCList(Record mCList);

	 //******** 播放列表 ********//
	void onPlayCList(Record mCList);

	//******** 媒体播放器 ********//
	void onMediaView(MediaView mMediaPlayer);
	
	  /**
	 * 换挡修复 连接之间的电影播放
	 */
	void setBrake(boolean mBrake);
	
	// ******** 视频源 ********//
	void onSource(int mSource);
	
	// ******** 设置后视模式 ********//
	void onReverse(boolean reverse);
	
	//******** 设置光标环 ********//
	void onMovieKey(int key);
	
	//******** 设置随机循环 ********//
	void onShuffleRepeat(int mode);
	
	//******** 设置主页按键 ********//
	void onHomeChick();
	
}

/*
 * Gives every VideoView callback an empty body for activities driven by a VideoPresenter, covering
 * media name, progress, play state, Record updates, brake, reverse, source and key events. A
 * subclass overrides only those it reacts to and must supply getPresenter and getContentView;
 * XTActivity.initView then creates the presenter and registers this activity as its view.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.presenter.VideoPresenter;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.view.VideoView;

public abstract class BaseVideoActivity extends XTActivity<VideoPresenter> implements VideoView {

    @Override
    public void onMediaName(String medianame) {

    }

    @Override
    public void onProgressBar(int mCurrentPos, int duration) {

    }

    @Override
    public void onPlayingState(Boolean isPlayingState) {

    }

    @Override
    public void onCurrentCList(Record mCList) {

    }

    @Override
    public void onMediaView(MediaView mediaView) {

    }

    @Override
    public void onPlayCList(Record mCList) {

    }

    @Override
    public void setBrake(boolean isBrake) {

    }

    @Override
    public void onSource(int source) {

    }

    @Override
    public void onReverse(boolean isreverse) {

    }

    @Override
    public void onMovieKey(int keyCode) {

    }

    @Override
    public void onShuffleRepeat(int mode) {

    }
}

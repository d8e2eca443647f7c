/*
 * Music service base that implements every VideoView callback as an empty method, so subclasses
 * override only what they need. It extends XTService without a type argument, so mPresenter is
 * typed as a plain BasePresenter, and subclasses must still supply getPresenter.
 */
package com.pelvivel.xtlibrary.twproject.service;

import com.pelvivel.xtlibrary.twproject.video.bean.Record;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.view.VideoView;

public abstract class BaseMusicService extends XTService implements VideoView {
    @Override
    public void onMediaName(String mediaName) {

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
    public void onPlayCList(Record mPlaylistRecord) {

    }

    @Override
    public void setBrake(boolean mBrake) {

    }

    @Override
    public void onSource(int mSource) {

    }

    @Override
    public void onReverse(boolean isreverse) {

    }

    @Override
    public void onMovieKey(int keyevent) {

    }
}

/*
 * Gives every ThridVideoView callback an empty body for activities driven by a
 * ThridVideoPresenter, so subclasses override only the events they need. A concrete subclass still
 * has to provide getPresenter and getContentView.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import com.pelvivel.xtlibrary.twproject.video.presenter.ThridVideoPresenter;
import com.pelvivel.xtlibrary.twproject.video.utils.MediaView;
import com.pelvivel.xtlibrary.twproject.video.view.ThridVideoView;

public abstract class BaseThridVideoActivity extends XTActivity<ThridVideoPresenter> implements ThridVideoView {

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
    public void onMediaView(MediaView mediaView) {

    }

    @Override
    public void setBrake(boolean isBrake) {

    }

    @Override
    public void setCompletion() {

    }
}

/*
 * Gives every MusicView callback an empty body for activities driven by a MusicPresenter, so a
 * subclass overrides only the events it displays. It implements neither getPresenter nor
 * getContentView, so a concrete subclass must supply both; XTActivity.initView then creates the
 * presenter and adds this activity as its view.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.pelvivel.xtlibrary.twproject.music.bean.Record;
import com.pelvivel.xtlibrary.twproject.music.presenter.MusicPresenter;
import com.pelvivel.xtlibrary.twproject.music.view.MusicView;

public abstract class BaseMusicActivity extends XTActivity<MusicPresenter> implements MusicView {

    @Override
    public void onCurrMediaInfo(String ArtistName, String AlbumName, String TrackName, Bitmap AlbumArt, String mCurrpath, String mCurrApath, int mCurrentIndex) {

    }

    @Override
    public void onProgressBar(int mCurrentPos, int duration) {

    }

    @Override
    public void onPlayingState(Boolean isPlaying) {

    }

    @Override
    public void onCurrentCList(Record mCList) {

    }

    @Override
    public void onIsCollection(boolean isCollection) {

    }

    @Override
    public void onShuffleRepeat(int mode) {

    }

    @Override
    public void onMediaPlayer(MediaPlayer mMediaPlayer) {

    }
}

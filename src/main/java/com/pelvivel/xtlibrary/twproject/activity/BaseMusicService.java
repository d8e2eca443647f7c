/*
 * Service counterpart to BaseMusicActivity: an XTService tied to a MusicPresenter that implements
 * every MusicView callback as an empty method. A subclass overrides only the playback events it
 * reacts to, such as progress, play state or shuffle mode, and must still supply anything
 * XTService leaves abstract.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.pelvivel.xtlibrary.twproject.music.bean.Record;
import com.pelvivel.xtlibrary.twproject.music.presenter.MusicPresenter;
import com.pelvivel.xtlibrary.twproject.music.view.MusicView;
import com.pelvivel.xtlibrary.twproject.service.XTService;

public abstract class BaseMusicService extends XTService<MusicPresenter> implements MusicView {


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

/*
 * Callbacks through which the music model reports playback state; MusicPresenter implements them
 * and passes each on to MusicView.
 */
package com.pelvivel.xtlibrary.twproject.music.view;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.pelvivel.xtlibrary.twproject.music.bean.Record;

public interface MusicModelView {
    void onCurrentCList(Record mCList);
    void onProgressBar(int mCurrentPos,int duration);
    void onMediaInfo(String ArtistName,String AlbumName,String TrackName,Bitmap AlbumArt,String mCurrpath,String mCurrApath,int mCurrentIndex);
    void onPlayingState(boolean isPlayingState);
    void onIsCollection(boolean isCollection);
    void onShuffleRepeat(int mode);
    void onMediaPlayer(MediaPlayer mMediaPlayer);
}

/*
 * Screen-side receiver of playback state relayed by MusicPresenter. It differs from MusicModelView
 * only in onCurrMediaInfo's name and the boxed Boolean playing flag.
 */
package com.pelvivel.xtlibrary.twproject.music.view;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.pelvivel.xtlibrary.twproject.music.bean.Record;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public interface MusicView extends BaseView {
    void onCurrMediaInfo(String ArtistName,String AlbumName,String TrackName,Bitmap AlbumArt,String mCurrpath,String mCurrApath,int mCurrentIndex);
    void onProgressBar(int mCurrentPos,int duration);
    void onPlayingState(Boolean isPlaying);
    void onCurrentCList(Record mCList);
    void onIsCollection(boolean isCollection);
    void onShuffleRepeat(int mode);
    void onMediaPlayer(MediaPlayer mediaPlayer);

}

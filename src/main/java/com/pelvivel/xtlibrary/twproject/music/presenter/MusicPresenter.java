/*
 * Sits between a MusicView and the shared MusicModel. Commands from the screen, such as opening a
 * source list, play, pause, seek, skip, collect, play mode and lifecycle, go straight to mModel,
 * which BasePresenter obtains through getModel(). The model's MusicModelView callbacks come back
 * through this class, which forwards each one to whatever view BasePresenter.get() returns.
 * onCreate registers this presenter with MusicModel as its MusicModelView and then starts the
 * model with mContext, so onCreate must run before the model can report to it.
 */
package com.pelvivel.xtlibrary.twproject.music.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.pelvivel.xtlibrary.twproject.interfaces.IMusicCallBackInterface;
import com.pelvivel.xtlibrary.twproject.music.bean.MusicName;
import com.pelvivel.xtlibrary.twproject.music.bean.Record;
import com.pelvivel.xtlibrary.twproject.music.model.MusicModel;
import com.pelvivel.xtlibrary.twproject.music.view.MusicModelView;
import com.pelvivel.xtlibrary.twproject.music.view.MusicView;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;

/**
 * current info for view
 */

public class MusicPresenter extends BasePresenter<MusicView, MusicModel> implements MusicModelView{

    /**
     * Tag string kept for logging; nothing logs with it yet.
     */
    private static final String TAG = "MusicPresenter";
    // music callback
    public IMusicCallBackInterface callBackInterface;
    /**
     * Hides BasePresenter.mContext; onCreate reads this field, and both constructors assign it.
     */
    Context mContext;

    public MusicPresenter(Context context, IMusicCallBackInterface callBackInterface) {
      super(context);

        mContext = context;
        this.callBackInterface = callBackInterface;
    }
    /**
     * Leaves callBackInterface null; only the two-argument constructor sets it.
     */
    public MusicPresenter(Context context) {
      super(context);
        mContext = context;
    }

    @Override
    public MusicModel getModel() {
        // Runs inside super(context), before callBackInterface and this class's mContext are
        // assigned, so it must not read them.
        return MusicModel.getInstant();
    }

    public void onCreate(boolean sdkisL){
        // Registration comes first so that the model already has this presenter when its own
        // onCreate runs.
        MusicModel.setmMsuicModelView(this);
        mModel.onCreate(mContext,sdkisL);
    }

    // 取得所有的列表
    public void getRecord(){
        mModel.getRecord();
    }

    // 当前列表
    public void onCurrentCList(Record mCList) {
        // get() is null before add(), after delete(), or once the weakly held view is collected;
        // the update is then dropped rather than queued.
        if(get()!=null){
            get().onCurrentCList(mCList);
        }
    }

    // 当前进度
    public void onProgressBar(int mCurrentPos, int duration) {
        if(get()!=null){
            get().onProgressBar(mCurrentPos, duration);
        }
    }

    // 艺术家信息
    public void onMediaInfo(String ArtistName, String AlbumName, String TrackName, Bitmap AlbumArt, String mCurrpath, String mCurrApath, int mCurrentIndex) {
        // The view method has a different name, onCurrMediaInfo, but takes the arguments in the
        // same order.
        if(get()!=null){
            get().onCurrMediaInfo(ArtistName, AlbumName, TrackName, AlbumArt, mCurrpath, mCurrApath, mCurrentIndex);
        }
    }

    // 当前播放状态
    public void onPlayingState(boolean isPlayingState) {
        // The primitive is autoboxed, because MusicView.onPlayingState takes a Boolean.
        if(get()!=null){
            get().onPlayingState(isPlayingState);
        }
    }

    // 是否加心
    public void onIsCollection(boolean isCollection) {
        if(get()!=null){
            get().onIsCollection(isCollection);
        }
    }


    // 播放列表的播放模式
    public void onShuffleRepeat(int mode) {
        if(get()!=null){
            get().onShuffleRepeat(mode);
        }
    }

    // 当前播放器
    public void onMediaPlayer(MediaPlayer mMediaPlayer) {
        if(get()!=null){
            get().onMediaPlayer(mMediaPlayer);
        }
    }

    /**
     * 播放音乐列表
     */
     public void openPlayList(){
         mModel.openPlayList();
     }

    /**
     * 打开SD音乐
     */
     public void openSDList(){
         mModel.openSDList();
     }

    /**
     * 打开iNand音乐
     */
     public void openiNandList(){
         mModel.openiNandList();
     }

    /**
     * 打开ＵＳＢ音乐
     */
     public void openUSBList(){
         mModel.openUSBList();
     }

    /**
     * 打开我喜欢的音乐列表
     */
     public void openCollectList(){
         mModel.openCollectList();
     }

    public void seekTo(int position){
        mModel.seekTo(position);
    }

    public void musicPlay(){
        mModel.playMusic();
    }

    public void musicPause(){
        mModel.pauseMusic();
    }

    public void setListItemPosition(int position){
        mModel.setListItemPosition(position);
    }

    public void updatePlayMode(int mode){
        // A change of play mode is handed to the model's onShowRepeat.
        mModel.onShowRepeat(mode);
    }

    public void getMediaInfo(){
        mModel.updateInfo();
    }
    public void setCollection(){
        mModel.setCollection();
    }

    public void setfwd(){
        mModel.setfwd();
    }
    public void setrew(){
        mModel.setrew();
    }

    public void setCollectionItem(MusicName mMusicName, boolean collection) {
        mModel.setCollectionItem(mMusicName,collection);
    }

    public void nextMusic(){
        mModel.nextMusic();
    }

    public void prevMusic(){
        mModel.prevMusic();
    }

    public void onResume(){
        mModel.onResume();
    }

    public void onPause(){
        mModel.onPause();
    }

    @Override
    public void onDestroy() {
        // Only stops the model; it does not call delete(), so the view reference and the XTManage
        // registration stay until delete() is called separately.
        mModel.onDestory();
    }

}

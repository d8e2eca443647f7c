/*
 * Bluetooth service base that builds a BTPresenter for itself and registers it under a tag
 * supplied by the subclass on creation. It unregisters that same tag on destruction. Nearly all
 * BTView callbacks are empty defaults for subclasses to override. The one with behavior maps music
 * key codes onto presenter playback calls, using the shared CommonData source and play state to
 * decide whether a resume or pause key should act.
 */
package com.pelvivel.xtlibrary.twproject.service;

import android.util.Log;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.CommonData;
import com.pelvivel.xtlibrary.twproject.bt.presenter.BTPresenter;
import com.pelvivel.xtlibrary.twproject.bt.view.BTView;

import java.util.ArrayList;

public abstract class BaseBTService extends XTService<BTPresenter> implements BTView {
    private static final String TAG="BaseBTService";
    /**
     * Shared singleton whose mSource and playState fields decide whether keys 5 and 6 in
     * controlBtMusic do anything.
     */
    protected CommonData commonData = CommonData.getInstance();
    //每个tag都要不同
    private String presenterTag = "";

    /**
     * Called once in onCreate and the result stored, so the same tag goes to the presenter on
     * resume and on destroy.
     */
    public abstract String initPresenterTag();

    @Override
    public void onCreate() {
        // super.onCreate must run first because it creates mPresenter through initView; calling
        // onResume before it would dereference a null presenter.
        super.onCreate();
        presenterTag = initPresenterTag();
        mPresenter.onResume(presenterTag);
    }

    @Override
    public BTPresenter getPresenter() {
        return new BTPresenter(this);
    }

    @Override
    public void onBtNameInfo(String btName) {

    }

    @Override
    public void onDeviceMacInfo(String mac) {

    }

    @Override
    public void onBtPinInfo(String btPin) {

    }

    @Override
    public void onVersionInfo(String version) {

    }

    @Override
    public void onBtUpgradeResult() {

    }

    @Override
    public void onAutoAnswerAndConnect(int autoAnswer, int autoConnect) {

    }

    @Override
    public void onKeyDown(int keyCode, boolean longClick) {

    }

    @Override
    public void onCallTime(int callTime) {

    }

    @Override
    public void onCallStateInfo(int callState, String name, String number) {

    }

    @Override
    public void onCallStateInfo2(int callState, String name, String number) {

    }

    @Override
    public void onPhoneBookData(String contactName, String contactNumber) {

    }

    @Override
    public void onSIMData(String contactName, String contactNumber) {

    }

    @Override
    public void clearPhoneBookData() {

    }

    @Override
    public void clearSimData() {

    }

    @Override
    public void onContactDownLoadState(int state) {

    }

    @Override
    public void onBtContactData(ArrayList<TWContact> twContactList) {

    }

    @Override
    public void onFavoriteContactData(ArrayList<TWContact> twContactList) {

    }

    @Override
    public void onClearCallRecord() {

    }

    @Override
    public void onInCallRecord(String callName, String callNumber) {

    }

    @Override
    public void onOutCallRecord(String callName, String callNumber) {

    }

    @Override
    public void onMissCallRecord(String callName, String callNumber) {

    }

    @Override
    public void onDeviceHFP(int connectState) {

    }

    @Override
    public void onDeviceHFPInfo(int status) {
        Log.d(TAG, "onDeviceHFPInfo: "+status);
    }

    @Override
    public void onPairInfo(int position, String pairName, String pairMac) {

    }

    @Override
    public void onPairResult(boolean success) {

    }

    @Override
    public void onDeviceSearch(int searchState, String deviceName, String deviceMac) {

    }

    @Override
    public void handlerID3Info(String name, String artist) {

    }

    @Override
    public void btMusicPlayState(boolean isPlaying) {

    }

    @Override
    public void controlBtMusic(int key) {
        // Key 1 always toggles play/pause, and 3 and 4 step to the next and previous track. Keys 5
        // and 6 call the same toggle, so their play-state checks keep a resume from pausing and a
        // pause from resuming. Codes such as 2 reach default and are ignored.
        switch (key) {
            case 1:
                mPresenter.musicPlayPause();
                break;
            case 3:
                mPresenter.nextMusic();
                break;
            case 4:
                mPresenter.prevMusic();
                break;
            // resume only while bluetooth music is the active source
            case 5:
                if (commonData.mSource == CommonData.BT_MUSIC_SOURCE && !commonData.playState) {
                    mPresenter.musicPlayPause();
                }
                break;
            // pause only while bluetooth music is the active source
            case 6:
                if (commonData.mSource == CommonData.BT_MUSIC_SOURCE && commonData.playState) {
                    mPresenter.musicPlayPause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSourceChange(int source) {

    }

    @Override
    public void onRingState(int state) {

    }

    @Override
    public void onVoiceSwitch(int state) {

    }

    @Override
    public void onDestroy() {
        // Must precede super.onDestroy, which deletes the presenter and sets mPresenter to null.
        mPresenter.onServiceDestroy(presenterTag);
        super.onDestroy();
    }
}

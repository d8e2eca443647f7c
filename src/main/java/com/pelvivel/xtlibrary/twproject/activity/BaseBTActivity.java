/*
 * Binds a Bluetooth screen to a BTPresenter and gives every BTView callback an empty body, so a
 * subclass overrides only the events it shows. The presenter is built through getPresenter during
 * the inherited initView, registered under the subclass's tag in onCreate, has requestService
 * switched on in onResume and off in onPause, and is released with the same tag in onDestroy. The
 * multi-window state is also copied into the shared CommonData singleton.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.CommonData;
import com.pelvivel.xtlibrary.twproject.bt.presenter.BTPresenter;
import com.pelvivel.xtlibrary.twproject.bt.view.BTView;

import java.util.ArrayList;

public abstract class BaseBTActivity extends XTActivity<BTPresenter> implements BTView {
    private static final String TAG = "BaseBTActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that CommonData.isSplit is set before the layout and the
        // initView hook run.
        getMultiWindowMode();
        super.onCreate(savedInstanceState);
        // The tag is read only after super.onCreate, so presenterTag is still the empty string
        // during initView, loadData and setListener. The presenter already exists here because
        // XTActivity.initView created it.
        presenterTag = initPresenterTag();
        mPresenter.onResume(presenterTag);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void getMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CommonData.getInstance().isSplit = isInMultiWindowMode();
        }
    }

    @Override
    public BTPresenter getPresenter() {
        return new BTPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // requestService is switched on here and off in onPause, so it is active only while the
        // screen is between these two callbacks.
        mPresenter.requestService(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.requestService(false);
    }

    @Override
    protected void onDestroy() {
        // Must come before super.onDestroy, because XTActivity.onDestroy deletes the presenter and
        // sets mPresenter to null.
        mPresenter.onActivityDestroy(presenterTag);
        super.onDestroy();
    }

    private String presenterTag = "";

    /**
     * Returns the tag this screen registers with the presenter. It is read once, in onCreate, and
     * the same value is later passed to onActivityDestroy.
     */
    public abstract String initPresenterTag();

    @Override
    public void onVersionInfo(String version) {

    }

    @Override
    public void onDeviceMacInfo(String mac) {

    }

    @Override
    public void onBtNameInfo(String btName) {

    }

    @Override
    public void onBtPinInfo(String btPin) {

    }

    @Override
    public void onBtUpgradeResult() {

    }

    @Override
    public void onAutoAnswerAndConnect(int autoAnswer, int autoConnect) {

    }

    @Override
    public void onKeyDown(int keyID, boolean longPress) {

    }

    @Override
    public void onCallTime(int callTime) {

    }

    @Override
    public void onPairResult(boolean isPairSuccess) {

    }

    @Override
    public void onPhoneBookData(String name, String nameNumber) {

    }

    @Override
    public void onSIMData(String name, String nameNumber) {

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
    public void onBtContactData(ArrayList<TWContact> bookList) {

    }

    @Override
    public void onFavoriteContactData(ArrayList<TWContact> favoriteList) {

    }

    @Override
    public void onClearCallRecord() {

    }

    @Override
    public void onInCallRecord(String accountName, String aNumber) {

    }

    @Override
    public void onOutCallRecord(String accountName, String aNumber) {

    }

    @Override
    public void onMissCallRecord(String accountName, String aNumber) {

    }

    @Override
    public void onCallStateInfo(int state, String accountName, String aNumber) {

    }

    @Override
    public void onCallStateInfo2(int state, String accountName, String aNumber) {

    }

    @Override
    public void onDeviceHFP(int hfpState) {

    }

    @Override
    public void onDeviceHFPInfo(int state) {

    }

    @Override
    public void onPairInfo(int position, String name, String mac) {

    }

    @Override
    public void onDeviceSearch(int opt, String name, String mac) {

    }

    @Override
    public void handlerID3Info(String title, String artist) {

    }

    @Override
    public void btMusicPlayState(boolean isPlay) {

    }

    @Override
    public void controlBtMusic(int key) {

    }

    @Override
    public void onSourceChange(int source) {

    }

    @Override
    public void onRingState(int ringState) {

    }

    @Override
    public void onVoiceSwitch(int voiceSwitch) {

    }
}

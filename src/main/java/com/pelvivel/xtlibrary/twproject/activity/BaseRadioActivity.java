/*
 * Binds a radio screen to a RadioPresenter and gives each RadioView callback an empty body, so a
 * subclass overrides only what it shows. The presenter is created by XTActivity.initView during
 * super.onCreate and registered under the subclass's tag. It has requestService switched on in
 * onResume and off in onPause, and it is told of destruction under the same tag.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import android.os.Bundle;

import com.pelvivel.xtlibrary.twproject.radio.bean.FreqPs;
import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;
import com.pelvivel.xtlibrary.twproject.radio.view.RadioView;

public abstract class BaseRadioActivity extends XTActivity<RadioPresenter> implements RadioView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so the presenter already exists here, while presenterTag was
        // still the empty string during the layout and initView hooks.
        presenterTag = initPresenterTag();
        mPresenter.onActivityCreate(presenterTag);
    }

    @Override
    public RadioPresenter getPresenter() {
        return new RadioPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.requestService(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.requestService(false);
    }


    /**
     * Keeps the value from initPresenterTag so that onDestroy reports under the same tag that was
     * passed to onActivityCreate.
     */
    private String presenterTag = "";

    public abstract String initPresenterTag();

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy because XTActivity.onDestroy deletes the presenter and
        // nulls mPresenter.
        mPresenter.onActivityDestroy(presenterTag);
        super.onDestroy();
    }


    @Override
    public void onLocDx(int local) {

    }

    @Override
    public void onRadioFreq(int freq) {

    }

    @Override
    public void onRadioRdsTA(boolean status) {

    }

    @Override
    public void onRadioRdsTP(boolean status) {

    }

    @Override
    public void onBandValue(int band) {

    }

    @Override
    public void onRadioREG(boolean status) {

    }

    @Override
    public void onRadioTA(boolean status) {

    }

    @Override
    public void onRadioAF(boolean status) {

    }

    @Override
    public void onRadioST(boolean status) {

    }

    @Override
    public void onRadioCollectList(FreqPs[] freqPs) {

    }

    @Override
    public void onRdsMsg(String message) {

    }

    @Override
    public void onRdsViewState(boolean state) {

    }

    @Override
    public void showWorkSpaceScreen(int type) {

    }

    @Override
    public void setRadioRegion(int min, int max, int config, int band, int region) {

    }

    @Override
    public void onRadioPsMsg(String message) {

    }

    @Override
    public void onRadioCurrentPty(int currentPty) {

    }
    @Override
    public void onRadioCurrentSaveFreq(int currentSaveFreq) {

    }

    @Override
    public void onRadioCollectListItem(int index) {

    }

    @Override
    public void onRadioKeyNumRecive(int key) {

    }

    @Override
    public void onRadioPty(boolean state) {

    }

    @Override
    public void onRadioSavePtyIndex(int index) {

    }
}

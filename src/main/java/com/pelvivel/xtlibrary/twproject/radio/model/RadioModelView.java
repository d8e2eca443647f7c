/*
 * Callback contract through which the radio model pushes tuner state to a listener: frequency,
 * band, stereo, local/distant, RDS flags and texts, the preset list and PTY selection.
 * RadioPresenter implements it and passes each call on unchanged to a RadioView with the same
 * method set, so a callback added here needs a matching method there.
 */
package com.pelvivel.xtlibrary.twproject.radio.model;

import com.pelvivel.xtlibrary.twproject.radio.bean.FreqPs;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public interface RadioModelView extends BaseView {

    void onLocDx(int index);

    void onRadioFreq(int freq);

    void onRadioRdsTA(boolean isTa);

    void onRadioRdsTP(boolean isTp);

    void onBandValue(int bandIndex);

    void onRadioREG(boolean isReg);

    void onRadioTA(boolean isTa);

    void onRadioAF(boolean isAf);

    void onRadioST(boolean isSt);

    void onRadioCollectList(FreqPs[] psList);

    void onRdsMsg(String rdsMsg);

    void onRdsViewState(boolean isShowRdsView);

    void showWorkSpaceScreen(int event);

    /**
     * The current band's bounds and config, the band and the region come together in a single
     * call.
     */
    void setRadioRegion(int min, int max, int config, int band, int region);

    void onRadioPsMsg(String psMsg);

    void onRadioCurrentPty(int currentPty);

    void onRadioCurrentSaveFreq(int currentFreq);

    void onRadioCollectListItem(int currentIndex);

    void onRadioKeyNumRecive(int keyNum);

    void onRadioPty(boolean isPty);

    void onRadioSavePtyIndex(int ptyIndex);

}

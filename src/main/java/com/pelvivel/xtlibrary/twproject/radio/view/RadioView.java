/*
 * Callback contract for the screen, matching RadioModelView method for method; RadioPresenter
 * calls each method with the value it received from the model, and only while a view is attached.
 */
package com.pelvivel.xtlibrary.twproject.radio.view;

import com.pelvivel.xtlibrary.twproject.radio.bean.FreqPs;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public interface RadioView extends BaseView {


    void onLocDx(int index);

    void onRadioFreq(int freq);

    void onRadioRdsTA(boolean isTa);

    void onRadioRdsTP(boolean isTp);

    void onBandValue(int bandIndex);

    void onRadioREG(boolean isReg);

    void onRadioTA(boolean isTa);

    void onRadioAF(boolean isAf);

    /**
     * Gets the same stereo flag that the model sends as isSt, named isShow on this side.
     */
    void onRadioST(boolean isShow);

    void onRadioCollectList(FreqPs[] psList);

    void onRdsMsg(String rdsMsg);

    void onRdsViewState(boolean isShowRdsView);

    void showWorkSpaceScreen(int event);

    /**
     * Gets the band bounds, config, band and region together, exactly as RadioPresenter received
     * them.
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

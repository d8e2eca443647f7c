/*
 * Connects radio activities, fragments or a service to the shared RadioModel in both directions.
 * The lifecycle methods register this presenter with the model under a name the caller supplies,
 * and the model then calls the RadioModelView methods, each of which is passed on to the attached
 * RadioView. UI commands and getters go the other way, straight to mModel. Callers should pair
 * onActivityCreate or onResume with onPause or a destroy method using the same name, because that
 * name is the key the registration is added and removed under.
 */
package com.pelvivel.xtlibrary.twproject.radio.presenter;

import android.content.Context;

import com.pelvivel.xtlibrary.twproject.interfaces.IRadioCallBackInterface;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.radio.bean.FreqPs;
import com.pelvivel.xtlibrary.twproject.radio.model.RadioModel;
import com.pelvivel.xtlibrary.twproject.radio.model.RadioModelView;
import com.pelvivel.xtlibrary.twproject.radio.view.RadioView;

public class RadioPresenter extends BasePresenter<RadioView, RadioModel> implements RadioModelView {

    private static final String TAG = "RadioPresenter";
    /**
     * Passed to the model's onCreate; which Context it holds depends on the constructor used.
     */
    private Context mContext;
    /**
     * Stays null when the presenter is built with the one-argument constructor.
     */
    public IRadioCallBackInterface callBackInterface;


    /**
     * Keeps the Context exactly as passed, unlike the two-argument constructor, which stores the
     * application context.
     */
    public RadioPresenter(Context context) {
        // 需要声明一个带参构造函数
        super(context);
        mContext = context;
    }

    public RadioPresenter(Context context, IRadioCallBackInterface callBackInterface) {
        super(context);
        // Storing the application context means the presenter does not keep the calling activity
        // alive.
        this.mContext = context.getApplicationContext();
        this.callBackInterface = callBackInterface;

    }

    // 创建和收音相关的model，让model对象完成初始化操作
    private void onCreate() {
        mModel.onCreate(mContext);
    }


    /**
     * 创建Activity时添加注册回调Activity中包含RadioModelView的引用，注册给收音Model
     */
    public void onActivityCreate(String activityName) {
        // The model is initialised first and the registration follows, so callbacks can only
        // arrive after initialisation.
        onCreate();
        RadioModel.getInstance().addRadioModelView(activityName, this);
    }

    /**
     * 在onResume时将当前引用重新注册给收音Model，
     * 再次收到收音Model发送的数据时再予以回调
     */
    public void onResume(String activityName) {
        // Re-adds the registration that onPause removed, so the view starts getting updates again
        // after resuming.
        RadioModel.getInstance().addRadioModelView(activityName, this);
    }

    public void onPause(String activityName) {
        // While removed, model callbacks for this name no longer reach the presenter, so a paused
        // screen gets no updates.
        RadioModel.getInstance().removeRadioModeView(activityName);
    }

    public void onFragmentDestroy(String activityName) {
        // Only drops the registration; unlike the activity and service variants, it does not
        // notify the model of any teardown.
        mModel.removeRadioModeView(activityName);
    }

    public void onActivityDestroy(String activityName) {
        mModel.removeRadioModeView(activityName);
        // Unregisters before the teardown call, so no callback is sent to this presenter during
        // teardown.
        mModel.onDestroyActivity();
    }

    public void onServiceDestroy(String activityName) {
        mModel.removeRadioModeView(activityName);
        // Same order as onActivityDestroy, but it ends with the model's service-specific teardown.
        mModel.onServiceDestroy();
    }

    public void initRadioData() {
        if (mModel != null) {
            mModel.initRadioData();
        }
    }


    @Override
    public RadioModel getModel() {

        return RadioModel.getInstance();
    }


    @Override
    public void onLocDx(int index) {
        // Every forwarding method below works the same way: when get() yields no view, the update
        // is dropped, not queued, so a view attached later only sees later updates.
        if (get() != null) {
            get().onLocDx(index);
        }
    }

    @Override
    public void onRadioFreq(int freq) {

        if (get() != null) {
            get().onRadioFreq(freq);
        }
    }

    @Override
    public void onRadioRdsTA(boolean isTa) {

        if (get() != null) {
            get().onRadioRdsTA(isTa);
        }
    }

    @Override
    public void onRadioRdsTP(boolean isTp) {

        if (get() != null) {
            get().onRadioRdsTP(isTp);
        }
    }

    @Override
    public void onBandValue(int bandIndex) {
        if (get() != null) {
            get().onBandValue(bandIndex);
        }
    }

    @Override
    public void onRadioREG(boolean isReg) {
        if (get() != null) {
            get().onRadioREG(isReg);
        }
    }

    @Override
    public void onRadioTA(boolean isTa) {
        if (get() != null) {
            get().onRadioTA(isTa);
        }
    }

    @Override
    public void onRadioAF(boolean isAf) {
        if (get() != null) {
            get().onRadioAF(isAf);
        }
    }

    @Override
    public void onRadioST(boolean isSt) {

        if (get() != null) {
            get().onRadioST(isSt);
        }
    }

    @Override
    public void onRadioCollectList(FreqPs[] psList) {

        if (get() != null) {
            get().onRadioCollectList(psList);
        }
    }

    @Override
    public void onRdsMsg(String rdsMsg) {

        if (get() != null) {
            get().onRdsMsg(rdsMsg);
        }
    }

    @Override
    public void onRdsViewState(boolean isShowRdsView) {
        if (get() != null) {
            get().onRdsViewState(isShowRdsView);
        }
    }

    @Override
    public void showWorkSpaceScreen(int event) {

        if (get() != null) {
            get().showWorkSpaceScreen(event);
        }
    }

    @Override
    public void setRadioRegion(int min, int max, int config, int band, int region) {

        // All five values are passed in one call, so the view never gets bounds that belong to a
        // different band or region.
        if (get() != null) {
            get().setRadioRegion(min, max, config, band, region);
        }
    }

    @Override
    public void onRadioPsMsg(String psMsg) {
        if (get() != null) {
            get().onRadioPsMsg(psMsg);
        }
    }

    @Override
    public void onRadioCurrentPty(int currentPty) {
        if (get() != null) {
            get().onRadioCurrentPty(currentPty);
        }
    }

    @Override
    public void onRadioCurrentSaveFreq(int currentFreq) {
        if (get() != null) {
            get().onRadioCurrentSaveFreq(currentFreq);
        }
    }

    @Override
    public void onRadioCollectListItem(int currentIndex) {
        if (get() != null) {
            get().onRadioCollectListItem(currentIndex);
        }
    }

    @Override
    public void onRadioKeyNumRecive(int keyNum) {
        if (get() != null) {
            get().onRadioKeyNumRecive(keyNum);
        }
    }

    @Override
    public void onRadioPty(boolean isPty) {
        if (get() != null) {
            get().onRadioPty(isPty);
        }
    }

    @Override
    public void onRadioSavePtyIndex(int ptyIndex) {
        if (get() != null) {
            get().onRadioSavePtyIndex(ptyIndex);
        }
    }

    public void prev() {
        // Each command method below delegates to mModel and does nothing when mModel is null, so
        // commands sent before the model exists are lost without an error.
        if (mModel != null) {
            mModel.prev();
        }
    }

    public void next() {
        if (mModel != null) {
            mModel.next();
        }
    }

    public void saveName() {
        if (mModel != null) {
            mModel.saveName();
        }
    }

    public void setBand() {
        if (mModel != null) {
            mModel.setBand();
        }
    }

    public void requestSource(boolean request) {
        if (mModel != null) {
            mModel.requestSource(request);
        }
    }

    /**
     * Two overloads: this one takes a request flag, the next one takes a service code.
     */
    public void requestService(boolean request) {
        if (mModel != null) {
            mModel.requestService(request);
        }
    }

    /**
     * The int overload sends a service code instead of an on/off request.
     */
    public void requestService(int serviceID) {
        if (mModel != null) {
            mModel.requestService(serviceID);
        }
    }


    public FreqPs[] getPsList() {
        if (mModel != null) {
            return mModel.getPsList();
        }
        // Callers must handle null, which is returned when there is no model.
        return null;
    }

    public String[] getPtyList() {
        if (mModel != null) {
            return mModel.getPtyList();
        }
        return null;
    }

    public int getCurrentFreq() {
        if (mModel != null) {
            return mModel.getCurrentFreq();
        }
        // -1 is the value returned when there is no model; getCurrentBand and getRegion use the
        // same value, and getIsRDS returns false.
        return -1;
    }


    public int getCurrentBand() {
        if (mModel != null) {
            return mModel.getCurrentBand();
        }
        return -1;
    }

    public boolean getIsRDS() {
        if (mModel != null) {
            return mModel.getIsRDS();
        }
        return false;
    }

    public int getRegion() {
        if (mModel != null) {
            return mModel.getRegion();
        }
        return -1;
    }


    public void setAs() {
        if (mModel != null) {
            mModel.setAs();
        }
    }


    public void setPrev() {
        if (mModel != null) {
            mModel.setPrev();
        }
    }

    public void setNext() {
        if (mModel != null) {
            mModel.setNext();
        }

    }

    public void setStepNext() {
        if (mModel != null) {
            mModel.setStepNext();
        }

    }

    public void setStepPrev() {
        if (mModel != null) {
            mModel.setStepPrev();
        }

    }

    public void setBand(int bandIndex) {
        if (mModel != null) {
            mModel.setBand(bandIndex);
        }

    }

    public void bandAM() {
        if (mModel != null) {
            mModel.bandAM();
        }

    }

    public void bandFM() {
        if (mModel != null) {
            mModel.bandFM();
        }

    }


    public void setLocDx() {
        if (mModel != null) {
            mModel.setLocDx();
        }

    }

    public void setREG() {
        if (mModel != null) {
            mModel.setREG();
        }

    }

    public void setTA() {
        if (mModel != null) {
            mModel.setTA();
        }

    }

    public void setAF() {
        if (mModel != null) {
            mModel.setAF();
        }

    }

    /**
     * The PTY flag and the clicked index travel together, so the model reads the index in the mode
     * the flag gives.
     */
    public void setRadioListItem(boolean mPty, int ptyListClickIndex) {
        if (mModel != null) {
            mModel.setRadioListItem(mPty, ptyListClickIndex);
        }

    }

    public void setRadioListItemSave(final int freqListClickIndex) {
        if (mModel != null) {
            mModel.setRadioListItemSave(freqListClickIndex);
        }

    }

    public void setRadioFreq(int saveFreq) {
        if (mModel != null) {
            mModel.setRadioFreq(saveFreq);
        }

    }

    public void setPty(boolean mPty) {
        if (mModel != null) {
            mModel.setPty(mPty);
        }

    }

    public void loadName() {
        if (mModel != null) {
            mModel.loadName();
        }

    }

}

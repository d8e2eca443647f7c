/*
 * Connects a shared Bluetooth model with a UI object in two directions. Model events arrive
 * through the BTModelView methods, and each is forwarded to the object returned by get(),
 * sometimes under a different method name. UI commands go the other way, each passed to mModel.
 * Both constructors run the model's onCreate with the stored context. The presenter only receives
 * events after onResume registers it with the BTModel singleton under a tag, and onPause and the
 * destroy methods remove it by that same tag, so callers must use one tag for the whole cycle.
 */
package com.pelvivel.xtlibrary.twproject.bt.presenter;

import android.content.Context;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWDevice;
import com.pelvivel.xtlibrary.twproject.bt.model.BTModel;
import com.pelvivel.xtlibrary.twproject.bt.model.BTModelView;
import com.pelvivel.xtlibrary.twproject.bt.view.BTView;
import com.pelvivel.xtlibrary.twproject.interfaces.IBTCallBackInterface;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;

import java.util.ArrayList;

public class BTPresenter extends BasePresenter<BTView, BTModel> implements BTModelView {
    private static final String TAG = "BTPresenter";

    /**
     * Passed to the model's onCreate; the one-argument constructor stores the context as given,
     * the two-argument one stores its application context.
     */
    private Context mContext;

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null.
     */
    public IBTCallBackInterface callBackInterface;

    public BTPresenter(Context context) {
        super(context);
        mContext = context;

        // Runs after mContext is assigned, because onCreate hands mContext to the model;
        // reordering would pass null.
        onCreate();
    }

    /**
     * Like the one-argument constructor, this one runs the model's onCreate.
     */
    public BTPresenter(Context context, IBTCallBackInterface twcallBackInterface) {
        super(context);
        // The application context is stored instead of the passed one, so the model's onCreate
        // receives it rather than the caller's context.
        mContext = context.getApplicationContext();
        this.callBackInterface = twcallBackInterface;

        onCreate();
    }

    /**
     * Called last in both constructors; it relies on mContext already being set.
     */
    private void onCreate() {
        mModel.onCreate(mContext);
    }

    /**
     * Registers this presenter in the singleton's view map under tag, which lets the model deliver
     * the BTModelView callbacks below. It goes through BTModel.getInstance() rather than mModel.
     */
    public void onResume(String tag) {
        BTModel.getInstance().addBtModelView(tag, this);
    }

    /**
     * Unregisters by tag; a tag that differs from the one given to onResume leaves the earlier
     * registration in place.
     */
    public void onPause(String tag) {
        BTModel.getInstance().removeBtModeView(tag);
    }

    /**
     * Only unregisters; unlike the activity and service variants it sends no teardown call to the
     * model.
     */
    public void onFragmentDestroy(String tag) {
        mModel.removeBtModeView(tag);
    }

    public void onActivityDestroy(String tag) {
        // The view entry is removed before the model is told the activity is gone.
        mModel.removeBtModeView(tag);
        mModel.onDestroyActivity();
    }

    public void onServiceDestroy(String tag) {
        // Same order as the activity case: unregister first, then the model's service teardown.
        mModel.removeBtModeView(tag);
        mModel.onServiceDestroy();
    }

    /**
     * Always returns the BTModel singleton rather than building a new model instance.
     */
    @Override
    public BTModel getModel() {

        return BTModel.getInstance();
    }

    @Override
    public void onBtVersionInfo(String btVersion) {
        // Each callback below follows this pattern: when get() returns null the event is dropped,
        // with nothing queued or retried.
        if (get() != null) {
            get().onVersionInfo(btVersion);
        }
    }

    @Override
    public void onDeviceMacInfo(String deviceMac) {
        if (get() != null) {
            get().onDeviceMacInfo(deviceMac);
        }
    }

    @Override
    public void onBtNameInfo(String bTName) {
        if (get() != null) {
            get().onBtNameInfo(bTName);
        }
    }

    @Override
    public void onBtPinInfo(String bTPin) {
        if (get() != null) {
            get().onBtPinInfo(bTPin);
        }
    }

    @Override
    public void onBtUpgradeResult() {
        if (get() != null) {
            get().onBtUpgradeResult();
        }
    }

    @Override
    public void onAutoAnswerAndConnect(int autoAnswer, int autoConnect) {
        if (get() != null) {
            get().onAutoAnswerAndConnect(autoAnswer, autoConnect);
        }
    }


    @Override
    public void onSettingInfo(int mAutoPlay, int mAutoAnswer) {
        // The view receives these through onAutoAnswerAndConnect, with mAutoPlay in the first
        // argument and mAutoAnswer in the second.
        if (get() != null) {
            get().onAutoAnswerAndConnect(mAutoPlay, mAutoAnswer);
        }
    }

    @Override
    public void onKeyDown(int key, boolean acceptDown) {
        if (get() != null) {
            get().onKeyDown(key, acceptDown);
        }
    }

    @Override
    public void onCallTime(int callTime) {
        if (get() != null) {
            get().onCallTime(callTime);
        }
    }

    @Override
    public void onPairResult(boolean pairDone) {
        if (get() != null) {
            get().onPairResult(pairDone);
        }
    }

    @Override
    public void onPhoneBookData(String name, String phone) {
        if (get() != null) {
            get().onPhoneBookData(name, phone);
        }
    }

    @Override
    public void onSIMData(String name, String phone) {
        if (get() != null) {
            get().onSIMData(name, phone);
        }
    }

    @Override
    public void clearPhoneBookData() {
        if (get() != null) {
            get().clearPhoneBookData();
        }
    }

    @Override
    public void clearSimData() {
        if (get() != null) {
            get().clearSimData();
        }
    }

    @Override
    public void onContactDownLoadState(int status) {
        // The status code is forwarded untouched; its meaning is defined on the interface method.
        if (get() != null) {
            get().onContactDownLoadState(status);
        }
    }

    @Override
    public void onBtContactData(ArrayList<TWContact> twContact) {
        // The list reference is handed on as is, so the view and the model share the same
        // ArrayList instance.
        if (get() != null) {
            get().onBtContactData(twContact);
        }
    }

    @Override
    public void onFavoriteContactData(ArrayList<TWContact> twContact) {
        // Same as onBtContactData: the same list object reaches the view.
        if (get() != null) {
            get().onFavoriteContactData(twContact);
        }
    }

    @Override
    public void onClearCallRecord() {
        if (get() != null) {
            get().onClearCallRecord();
        }
    }

    @Override
    public void onInCallRecord(String name, String phone) {
        if (get() != null) {
            get().onInCallRecord(name, phone);
        }
    }

    @Override
    public void onOutCallRecord(String name, String phone) {
        if (get() != null) {
            get().onOutCallRecord(name, phone);
        }
    }

    @Override
    public void onMissCallRecord(String name, String phone) {
        if (get() != null) {
            get().onMissCallRecord(name, phone);
        }
    }

    @Override
    public void onCallStateInfo(int state, String name, String phoneNo) {
        // Forwards state, name and number unchanged; onCallStateInfo2 below takes the same
        // arguments but reaches a separate view method.
        if (get() != null) {
            get().onCallStateInfo(state, name, phoneNo);
        }
    }

    @Override
    public void onCallStateInfo2(int state, String name, String phoneNo) {
        if (get() != null) {
            get().onCallStateInfo2(state, name, phoneNo);
        }
    }

    @Override
    public void onDeviceHFP(int isHFPConnet) {
        if (get() != null) {
            get().onDeviceHFP(isHFPConnet);
        }
    }

    @Override
    public void onDeviceHFPInfo(int connectState) {
        if (get() != null) {
            get().onDeviceHFPInfo(connectState);
        }
    }

    @Override
    public void onPairInfo(int position, String pairName, String pairMac) {
        // Called once per paired entry, with position giving its slot in the pair list.
        if (get() != null) {
            get().onPairInfo(position, pairName, pairMac);
        }
    }

    @Override
    public void onDeviceSearch(int bSearchComplete, String sName, String sAddress) {
        // Forwards one search result at a time; bSearchComplete, name and address are passed on
        // together.
        if (get() != null) {
            get().onDeviceSearch(bSearchComplete, sName, sAddress);
        }
    }

    @Override
    public void onID3Info(String title, String artist) {
        // The view method names differ here: onID3Info reaches handlerID3Info, just as
        // onBtVersionInfo reaches onVersionInfo.
        if (get() != null) {
            get().handlerID3Info(title, artist);
        }
    }

    @Override
    public void onBtMusicPlayState(boolean play) {
        // Reaches the view's btMusicPlayState with the same boolean.
        if (get() != null) {
            get().btMusicPlayState(play);
        }
    }

    @Override
    public void controlMusic(int controlID) {
        // Despite its name this is a model-to-view callback; the control ID goes to the view's
        // controlBtMusic.
        if (get() != null) {
            get().controlBtMusic(controlID);
        }
    }

    @Override
    public void onSourceChange(int source) {
        if (get() != null) {
            get().onSourceChange(source);
        }
    }

    @Override
    public void onRingState(int states) {
        if (get() != null) {
            get().onRingState(states);
        }
    }

    @Override
    public void onVoiceSwitch(int swi) {
        // The last callback; the command methods that follow run in the opposite direction, from
        // UI to model.
        if (get() != null) {
            get().onVoiceSwitch(swi);
        }
    }

    /**
     * 发送控制命令
     */
    public void getDeviceInfo() {
        // Every command method from here on calls mModel only when it is non-null; otherwise the
        // call does nothing and no error is reported.
        if (null != mModel) {
            mModel.getDeviceInfo();
        }
    }

    public void getBtVersion() {
        if (null != mModel) {
            mModel.getBtVersion();
        }
    }

    public void updatePSKey() {
        if (null != mModel) {
            mModel.updatePSKey();
        }
    }

    public void enterTestMode() {
        if (null != mModel) {
            mModel.enterTestMode();
        }
    }

    public void setDeviceName(String DevName) {
        if (null != mModel) {
            mModel.setDeviceName(DevName);
        }
    }

    public void setDevicePin(String Pin) {
        if (null != mModel) {
            mModel.setDevicePin(Pin);
        }
    }

    public void getPairList() {
        if (null != mModel) {
            mModel.getPairList();
        }
    }

    public void cancelSearchDevice() {
        if (null != mModel) {
            mModel.cancelSearchDevice();
        }
    }

    public void startSearchDevice() {
        if (null != mModel) {
            mModel.startSearchDevice();
        }
    }

    public void disconnectDevice() {
        if (null != mModel) {
            mModel.disconnectDevice();
        }
    }

    public void connectToDevice(String deviceMac) {
        if (null != mModel) {
            mModel.connectToDevice(deviceMac);
        }
    }

    public void pairDevice(int index) {
        // The index is passed to the model unchanged; this class does no range check.
        if (null != mModel) {
            mModel.pairDevice(index);
        }
    }

    public void prevMusic() {
        if (null != mModel) {
            mModel.prevMusic();
        }
    }

    public void nextMusic() {
        if (null != mModel) {
            mModel.nextMusic();
        }
    }

    public void playPauseMusic() {
        if (null != mModel) {
            mModel.playPauseMusic();
        }
    }

    public void requestSource() {
        // The no-argument form; a requestSource overload that takes a playing flag appears further
        // down.
        if (null != mModel) {
            mModel.requestSource();
        }
    }

    public void getConnectState() {
        if (null != mModel) {
            mModel.getConnectState();
        }
    }

    public void saveContact(ArrayList<TWContact> tWContacts) {
        if (null != mModel) {
            mModel.saveContact(tWContacts);
        }
    }

    public void updateContact(TWContact tWContact) {
        if (null != mModel) {
            mModel.updateContact(tWContact);
        }
    }

    public void getContact() {
        if (null != mModel) {
            mModel.getContact();
        }
    }

    public void getCollectContact() {
        if (null != mModel) {
            mModel.getCollectContact();
        }
    }

    public void saveCollectContact(ArrayList<TWContact> tWContacts) {
        if (null != mModel) {
            mModel.saveCollectContact(tWContacts);
        }
    }

    public void cancelDownloadContact() {
        if (null != mModel) {
            mModel.cancelDownloadContact();
        }
    }

    public void deleteContact() {
        if (null != mModel) {
            mModel.deleteContact();
        }
    }

    public void getCallRecord() {
        if (null != mModel) {
            mModel.getCallRecord();
        }
    }

    public void deleteCallRecord() {
        if (null != mModel) {
            mModel.deleteCallRecord();
        }
    }

    public void callOut(String phoneNumber) {
        if (null != mModel) {
            mModel.callOut(phoneNumber);
        }
    }

    public void callShortNumber(char number) {
        // A single char is passed through as the number to call.
        if (null != mModel) {
            mModel.callShortNumber(number);
        }
    }

    public void recall() {
        if (null != mModel) {
            mModel.recall();
        }
    }

    public void reject() {
        if (null != mModel) {
            mModel.reject();
        }
    }

    public void hungUp() {
        if (null != mModel) {
            mModel.hungUp();
        }
    }

    public void switchVoice() {
        if (null != mModel) {
            mModel.switchVoice();
        }
    }

    public void muteVoice() {
        if (null != mModel) {
            mModel.muteVoice();
        }
    }

    public void answer() {
        if (null != mModel) {
            mModel.answer();
        }
    }

    public void answer2OrSwitchCall() {
        if (null != mModel) {
            mModel.answer2OrSwitchCall();
        }
    }

    public void requestSource(boolean isBtPlaying) {
        // Overload of requestSource that also passes whether Bluetooth audio is currently playing.
        if (null != mModel) {
            mModel.requestSource(isBtPlaying);
        }
    }

    public void hungUp2() {
        // Passes through to the model's hungUp2, separate from hungUp above.
        if (null != mModel) {
            mModel.hungUp2();
        }
    }

    public void showBTUI() {
        if (null != mModel) {
            mModel.showBTUI();
        }
    }

    public void musicPlayPause() {
        if (null != mModel) {
            mModel.musicPlayPause();
        }
    }

    public void musicPlayStart() {
        if (null != mModel) {
            mModel.musicPlayStart();
        }
    }

    public void voiceSwitch(int open) {
        if (null != mModel) {
            mModel.voiceSwitch(open);
        }
    }

    public void deletePairDevice(ArrayList<TWDevice> twDeviceList) {
        // The device list is handed to the model as the same object.
        if (null != mModel) {
            mModel.deletePairDevice(twDeviceList);
        }
    }

    public void connectDeviceSPP1(String devId) {
        if (null != mModel) {
            mModel.connectDeviceSPP1(devId);
        }
    }

    public void connectDeviceSPP2(String devId) {
        if (null != mModel) {
            mModel.connectDeviceSPP2(devId);
        }
    }

    public void downLoadContactFromPhone() {
        // The phone and SIM downloads are separate commands; each triggers only its own model
        // method.
        if (null != mModel) {
            mModel.downLoadContactFromPhone();
        }
    }

    public void downLoadContactFromSim() {
        if (null != mModel) {
            mModel.downLoadContactFromSim();
        }
    }

    public void wakeUpVoiceAssist() {
        if (null != mModel) {
            // The presenter name differs from the model's: wakeUpVoiceAssist calls wakeUpVoice,
            // and dismissVoiceAssist calls dismissVoice.
            mModel.wakeUpVoice();
        }
    }

    public void dismissVoiceAssist() {
        if (null != mModel) {
            mModel.dismissVoice();
        }
    }

    public void querySource() {
        if (null != mModel) {
            mModel.querySource();
        }
    }

    public void requestService(boolean requestService) {
        if (null != mModel) {
            mModel.requestService(requestService);
        }
    }

    public int getCallState() {
        // Returns the model's call state, or 0 when mModel is null, so a 0 result cannot
        // distinguish a missing model from a real state of 0.
        if (mModel != null) {
            return mModel.getCallState();
        }
        return 0;
    }

    public int getConnectedState() {
        // Same fallback as getCallState: 0 when mModel is null.
        if (mModel != null) {
            return mModel.getConnectedState();
        }
        return 0;
    }
}

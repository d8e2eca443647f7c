/*
 * Declares the callbacks a Bluetooth phone view receives, extending BaseView: device name, MAC
 * address, PIN and version, call state and call time, phonebook and SIM entries, call records,
 * pairing and search results, music playback state and ID3 tags.
 */
package com.pelvivel.xtlibrary.twproject.bt.view;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

import java.util.ArrayList;

public interface BTView extends BaseView {

    void onBtNameInfo(String name);

    void onDeviceMacInfo(String mac);

    void onBtPinInfo(String pin);

    void onVersionInfo(String version);

    void onBtUpgradeResult();

    void onAutoAnswerAndConnect(int autoAnswer, int autoConnect);

    void onKeyDown(int keycode, boolean ishold);

    void onCallTime(int calltime);

    void onCallStateInfo(int state, String name, String num);

    /**
     * The state of a second call, alongside the first call's onCallStateInfo.
     */
    void onCallStateInfo2(int state,String name,String number);

    /**
     * Delivers one phonebook entry per call, while onBtContactData passes a whole list of
     * TWContact at once.
     */
    void onPhoneBookData(String name, String number);

    void onSIMData(String name, String number);

    void clearPhoneBookData();

    void clearSimData();

    void onContactDownLoadState(int state);

    void onBtContactData(ArrayList<TWContact> btContacts);

    void onFavoriteContactData(ArrayList<TWContact> btContacts);

    void onClearCallRecord();

    void onInCallRecord(String userName, String useNum);

    void onOutCallRecord(String userName, String useNum);

    void onMissCallRecord(String userName, String useNum);

    void onDeviceHFP(int havePairDevice);

    void onDeviceHFPInfo(int connectState);

    void onPairInfo(int position, String pairName, String pairMac);

    void onPairResult(boolean isPaired);

    /**
     * position comes with each search result, in the same way onPairInfo receives one with each
     * paired device.
     */
    void onDeviceSearch(int position,String name, String mac);

    void handlerID3Info(String title, String singer);

    void btMusicPlayState(boolean isPlay);

    void controlBtMusic(int ctrl);

    void onSourceChange(int source);

    void onRingState(int enable);

    void onVoiceSwitch(int voice);
}

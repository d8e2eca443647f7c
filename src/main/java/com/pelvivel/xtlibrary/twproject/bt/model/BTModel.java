/*
 * Drives the Bluetooth module over one TWAT link. The public methods turn user actions into TWAT
 * writes. The module's answers arrive as Messages at mHandler, which records them in the shared
 * CommonData and passes them to every BTModelView in modelViewMap. Lists such as the pair list,
 * phone book and call records are cleared before the request that refills them, so the reports
 * that follow rebuild them from empty. Contacts and favourites are kept in two text files through
 * save and load. onCreate must run before any command, and onServiceDestroy closes the link once
 * no view remains.
 */
package com.pelvivel.xtlibrary.twproject.bt.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWDevice;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWRecorder;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.CommonData;
import com.pelvivel.xtlibrary.twproject.bt.btUtils.TWAT;
import com.pelvivel.xtlibrary.twproject.model.BaseModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that owns the TWAT link to the Bluetooth module. Each command is one write, each report
 * of the module goes to every registered BTModelView and is kept in CommonData. Where the module's
 * report carries a name with a number (or MAC), obj is a String[] {name, number}.
 */
public class BTModel extends BaseModel {
    private static final String TAG = "BTModel";

    /**
     * arg1 of REQUEST_CALL and REQUEST_CALL2.
     */
    private static final int CALL_ANSWER = 1, CALL_REJECT = 2, CALL_HANG_UP = 3, CALL_REDIAL = 4, CALL_DIAL = 5;
    /**
     * arg1 of REQUEST_AV, numbered as the MCU's music commands (BT_MUSIC_COMMAND) and the keys of
     * BaseBTService.controlBtMusic.
     */
    private static final int AV_PLAY_PAUSE = 1, AV_NEXT = 3, AV_PREV = 4;
    /**
     * arg1 of REQUEST_PHONE_BOOK and RETURN_PHONE_BOOK_DATA: 1 the phone's book, 2 the SIM.
     */
    private static final int BOOK_PHONE = 1, BOOK_SIM = 2;
    /**
     * Car keys (arg2 the key, arg1 non-zero while held), the source (low byte of arg1) and the
     * MCU's commands for Bluetooth music (arg1 as in BaseBTService.controlBtMusic).
     */
    private static final int CAR_KEY = 0x0201, SOURCE = 0x0301, BT_MUSIC_COMMAND = 0x9E08;
    private static final String CONTACT_FILE = "bt_contact", COLLECT_FILE = "bt_collect";

    /**
     * volatile, so the double-checked getInstance below publishes a fully built model to other
     * threads.
     */
    private static volatile BTModel mBTModel = null;
    /**
     * Null after onServiceDestroy; every command method writes through it, so none may run again
     * until onCreate has reopened it.
     */
    private TWAT mTW;
    private Context mContext;
    /**
     * Report state written by the handler below and read back by getters such as getCallState.
     */
    private final CommonData mData = CommonData.getInstance();

    private BTModel() {
        // The link opens at the first getInstance call, before onCreate has supplied a context.
        mTW = TWAT.open();
    }

    public static BTModel getInstance() {
        if (mBTModel == null) {
            synchronized (BTModel.class) {
                if (mBTModel == null) {
                    mBTModel = new BTModel();
                }
            }
        }
        return mBTModel;
    }

    /**
     * Reopens the link when onServiceDestroy has closed it, and adds the handler under TAG.
     */
    public void onCreate(Context context) {
        // The application context is kept, not the caller's; save, load and deleteContact use it
        // to find the files dir.
        mContext = context.getApplicationContext();
        if (mTW == null) {
            mTW = TWAT.open();
        }
        // Reports reach mHandler only from here on; before this, commands can be written but no
        // answer is handled.
        mTW.addHandler(TAG, mHandler);
    }

    /**
     * A repeated tag replaces the earlier view.
     */
    private final Map<String, BTModelView> modelViewMap = new ConcurrentHashMap<>();

    public void addBtModelView(String tag, BTModelView view) {
        modelViewMap.put(tag, view);
    }

    /**
     * Views must leave before onServiceDestroy, which does nothing while any remain.
     */
    public void removeBtModeView(String tag) {
        modelViewMap.remove(tag);
    }

    public void onDestroyActivity() {
        if (mTW != null) {
            // Writes requestSource(false) but keeps the link and the handler, unlike
            // onServiceDestroy.
            mTW.requestSource(false);
        }
    }

    /**
     * Teardown runs only when no view is registered. Afterwards mTW is null until onCreate.
     */
    public void onServiceDestroy() {
        if (modelViewMap.isEmpty() && mTW != null) {
            mTW.requestSource(false);
            // The handler is removed before close, in reverse order of onCreate.
            mTW.removeHandler(TAG);
            mTW.close();
            mTW = null;
        }
    }

    /**
     * {name, number} from a report's obj; both null when obj carries none.
     */
    private static String[] nameAndNumber(Object obj) {
        // Because of this fallback the cases below can index s for any report, whatever its obj.
        return obj instanceof String[] ? (String[]) obj : new String[2];
    }

    private static TWContact contact(String name, String number) {
        // The third value is derived from name by TWContact.getPinyinConv, so a contact whose name
        // changes has to be built again.
        return new TWContact(name, number, TWContact.getPinyinConv(name));
    }

    /**
     * Any exception inside is logged and dropped, and every message counts as handled.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            try {
                final String[] s = nameAndNumber(msg.obj);
                switch (msg.what) {
                    case TWAT.RETURN_PAIR_INFO:
                        // Appended as each report arrives, with no duplicate check.
                        mData.pairList.add(new TWDevice(s[0], s[1]));
                        for (BTModelView view : modelViewMap.values()) {
                            view.onPairInfo(msg.arg1, s[0], s[1]);
                        }
                        break;
                    case TWAT.RETURN_HFP:
                        for (BTModelView view : modelViewMap.values()) {
                            view.onDeviceHFP(msg.arg1);
                        }
                        break;
                    case TWAT.RETURN_HFP_INFO:
                        // Kept for getConnectedState as well as passed to the views.
                        mData.mCurrentHFP = msg.arg1;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onDeviceHFPInfo(msg.arg1);
                        }
                        break;
                    case TWAT.RETURN_CALL:
                        // arg1 the call state, arg2 the seconds in call while talking.
                        mData.mCallState = msg.arg1;
                        mData.mCallName = s[0];
                        mData.mCallNumber = s[1];
                        for (BTModelView view : modelViewMap.values()) {
                            view.onCallStateInfo(msg.arg1, s[0], s[1]);
                        }
                        // callTime and onCallTime change only in the talking state; other states
                        // leave the last time in CommonData.
                        if (msg.arg1 == CommonData.CALL_STATE_CALLING) {
                            mData.callTime = msg.arg2;
                            for (BTModelView view : modelViewMap.values()) {
                                view.onCallTime(msg.arg2);
                            }
                        }
                        break;
                    case TWAT.RETURN_CALL2:
                        // Any state of the second call other than idle marks a multi-call.
                        mData.multiCall = msg.arg1 != CommonData.CALL_STATE_IDLE;
                        mData.mCallName2 = s[0];
                        mData.mCallNumber2 = s[1];
                        for (BTModelView view : modelViewMap.values()) {
                            view.onCallStateInfo2(msg.arg1, s[0], s[1]);
                        }
                        break;
                    case TWAT.RETURN_VOICE_SWITCH:
                        for (BTModelView view : modelViewMap.values()) {
                            view.onVoiceSwitch(msg.arg1);
                        }
                        break;
                    case TWAT.RETURN_AV_PLAY:
                        // Any nonzero arg1 counts as playing.
                        mData.playState = msg.arg1 != 0;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onBtMusicPlayState(msg.arg1 != 0);
                        }
                        break;
                    case TWAT.RETURN_PHONE_BOOK:
                        mData.mDownLoadState = msg.arg1;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onContactDownLoadState(msg.arg1);
                        }
                        break;
                    case TWAT.RETURN_PHONE_BOOK_DATA:
                        // Any arg1 other than BOOK_SIM, including BOOK_PHONE, goes to the phone
                        // book list.
                        if (msg.arg1 == BOOK_SIM) {
                            mData.simDataList.add(contact(s[0], s[1]));
                            for (BTModelView view : modelViewMap.values()) {
                                view.onSIMData(s[0], s[1]);
                            }
                        } else {
                            mData.phoneBookList.add(contact(s[0], s[1]));
                            for (BTModelView view : modelViewMap.values()) {
                                view.onPhoneBookData(s[0], s[1]);
                            }
                        }
                        break;
                    case TWAT.RETURN_CALL_LOG:
                        // arg1 the record's type: 1 received, 2 dialled, 3 missed.
                        TWRecorder recorder = new TWRecorder(s[0], s[1], msg.arg1);
                        // A type outside 1 to 3 builds the recorder but stores and sends nothing.
                        switch (msg.arg1) {
                            case 1:
                                mData.inCallRecordList.add(recorder);
                                for (BTModelView view : modelViewMap.values()) {
                                    view.onInCallRecord(s[0], s[1]);
                                }
                                break;
                            case 2:
                                mData.outCallRecordList.add(recorder);
                                for (BTModelView view : modelViewMap.values()) {
                                    view.onOutCallRecord(s[0], s[1]);
                                }
                                break;
                            case 3:
                                mData.missCallRecordList.add(recorder);
                                for (BTModelView view : modelViewMap.values()) {
                                    view.onMissCallRecord(s[0], s[1]);
                                }
                                break;
                        }
                        break;
                    case TWAT.RETURN_SEARCH:
                        // Only the start value sets the search flag; every other arg1 clears it.
                        mData.mSearchState = msg.arg1 == CommonData.SEARCH_TYPE_START;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onDeviceSearch(msg.arg1, s[0], s[1]);
                        }
                        break;
                    case TWAT.RETURN_NAME:
                        // msg.obj is cast, not passed through nameAndNumber: an obj that is not a
                        // String throws ClassCastException, the catch below logs it, and no view
                        // is told.
                        mData.mDeviceName = (String) msg.obj;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onBtNameInfo(mData.mDeviceName);
                        }
                        break;
                    case TWAT.RETURN_PIN:
                        mData.mDevicePin = (String) msg.obj;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onBtPinInfo(mData.mDevicePin);
                        }
                        break;
                    case TWAT.RETURN_MAC:
                        mData.mCurrentMac = (String) msg.obj;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onDeviceMacInfo(mData.mCurrentMac);
                        }
                        break;
                    case TWAT.RETURN_VERSION:
                        for (BTModelView view : modelViewMap.values()) {
                            view.onBtVersionInfo((String) msg.obj);
                        }
                        break;
                    case TWAT.RETURN_SETTING:
                        // arg1 auto answer, arg2 auto connect.
                        for (BTModelView view : modelViewMap.values()) {
                            view.onAutoAnswerAndConnect(msg.arg1, msg.arg2);
                        }
                        break;
                    case TWAT.RETURN_RING:
                        for (BTModelView view : modelViewMap.values()) {
                            view.onRingState(msg.arg1);
                        }
                        break;
                    case TWAT.RETURN_PAIRED:
                        for (BTModelView view : modelViewMap.values()) {
                            // A nonzero arg1 is reported as a successful pairing.
                            view.onPairResult(msg.arg1 != 0);
                        }
                        break;
                    case TWAT.RETURN_UP:
                        for (BTModelView view : modelViewMap.values()) {
                            view.onBtUpgradeResult();
                        }
                        break;
                    case TWAT.RETURN_ID3:
                        // obj {title, artist}.
                        mData.musicTitle = s[0];
                        mData.musicArtist = s[1];
                        for (BTModelView view : modelViewMap.values()) {
                            view.onID3Info(s[0], s[1]);
                        }
                        break;
                    case CAR_KEY:
                        for (BTModelView view : modelViewMap.values()) {
                            view.onKeyDown(msg.arg2, msg.arg1 != 0);
                        }
                        break;
                    case SOURCE:
                        // Only the low byte is kept: arg1 0x0203 gives source 3.
                        mData.mSource = msg.arg1 & 0xFF;
                        for (BTModelView view : modelViewMap.values()) {
                            view.onSourceChange(mData.mSource);
                        }
                        break;
                    case BT_MUSIC_COMMAND:
                        for (BTModelView view : modelViewMap.values()) {
                            // arg1 is passed on unchanged, numbered as AV_PLAY_PAUSE, AV_NEXT and
                            // AV_PREV.
                            view.controlMusic(msg.arg1);
                        }
                        break;
                }
            } catch (Exception err) {
                // A view that throws ends its loop, so the views after it miss that report.
                Log.e(TAG, "handleMessage: " + err.getMessage());
            }
            return true;
        }
    });

    /**
     * REQUEST_NAME, REQUEST_PIN and REQUEST_MAC without a value, and REQUEST_SETTING, ask for the
     * current ones.
     */
    public void getDeviceInfo() {
        mTW.write(TWAT.REQUEST_NAME);
        mTW.write(TWAT.REQUEST_PIN);
        mTW.write(TWAT.REQUEST_MAC);
        mTW.write(TWAT.REQUEST_SETTING);
    }

    public void getBtVersion() {
        mTW.write(TWAT.REQUEST_VERSION);
    }

    public void updatePSKey() {
        mTW.write(TWAT.REQUEST_UP);
    }

    public void enterTestMode() {
        mTW.write(TWAT.REQUEST_TM);
    }

    public void setDeviceName(String name) {
        mTW.write(TWAT.REQUEST_NAME, name);
    }

    public void setDevicePin(String pin) {
        mTW.write(TWAT.REQUEST_PIN, pin);
    }

    /**
     * The list is refilled by the RETURN_PAIR_INFO reports that answer.
     */
    public void getPairList() {
        // Cleared before the request, so the answers rebuild the list instead of extending it.
        mData.pairList.clear();
        mTW.write(TWAT.GET_PAIR_INFO);
    }

    /**
     * REQUEST_SEARCH arg1: 0 cancel, 1 start, 2 pair the found device at index arg2.
     */
    public void cancelSearchDevice() {
        mTW.write(TWAT.REQUEST_SEARCH, 0);
    }

    public void startSearchDevice() {
        mTW.write(TWAT.REQUEST_SEARCH, 1);
    }

    public void pairDevice(int index) {
        mTW.write(TWAT.REQUEST_SEARCH, 2, index);
    }

    /**
     * REQUEST_HFP arg1: 0 disconnect, 1 connect to the MAC in obj.
     */
    public void disconnectDevice() {
        mTW.write(TWAT.REQUEST_HFP, 0);
    }

    public void connectToDevice(String mac) {
        mTW.write(TWAT.REQUEST_HFP, 1, mac);
    }

    public void getConnectState() {
        mTW.write(TWAT.GET_HFP_INFO);
    }

    /**
     * Each device's MAC goes to CLEAR_PAIR_INFO; the devices leave CommonData.pairList.
     */
    public void deletePairDevice(ArrayList<TWDevice> devices) {
        // One CLEAR_PAIR_INFO write per device, each carrying that device's MAC.
        for (TWDevice device : devices) {
            mTW.write(TWAT.CLEAR_PAIR_INFO, device.getMac());
        }
        // TWDevice has no equals, so removeAll drops only the very objects taken from pairList; a
        // copy with the same MAC stays.
        mData.pairList.removeAll(devices);
    }

    /**
     * REQUEST_SPP arg1 is the SPP channel, obj the device.
     */
    public void connectDeviceSPP1(String devId) {
        mTW.write(TWAT.REQUEST_SPP, 1, devId);
    }

    public void connectDeviceSPP2(String devId) {
        mTW.write(TWAT.REQUEST_SPP, 2, devId);
    }

    public void prevMusic() {
        mTW.write(TWAT.REQUEST_AV, AV_PREV);
    }

    public void nextMusic() {
        mTW.write(TWAT.REQUEST_AV, AV_NEXT);
    }

    public void playPauseMusic() {
        mTW.write(TWAT.REQUEST_AV, AV_PLAY_PAUSE);
    }

    /**
     * The same write as playPauseMusic.
     */
    public void musicPlayPause() {
        mTW.write(TWAT.REQUEST_AV, AV_PLAY_PAUSE);
    }

    public void musicPlayStart() {
        // Asks the module to start playing instead of toggling.
        mTW.write(TWAT.REQUEST_AV_PLAY, 1);
    }

    public void requestSource() {
        // The same as requestSource(true).
        mTW.requestSource(true);
    }

    public void requestSource(boolean isBtPlaying) {
        mTW.requestSource(isBtPlaying);
    }

    /**
     * 255 asks the MCU for the current source, as RadioModel asks for its values.
     */
    public void querySource() {
        mTW.write(SOURCE, 255);
    }

    public void requestService(boolean requestService) {
        mTW.requestService(requestService ? TWAT.ACTIVITY_RESUME : TWAT.ACTIVITY_PAUSE);
    }

    public void downLoadContactFromPhone() {
        // Cleared in CommonData and in every view before the request, so the
        // RETURN_PHONE_BOOK_DATA reports that follow fill both from empty.
        mData.phoneBookList.clear();
        for (BTModelView view : modelViewMap.values()) {
            view.clearPhoneBookData();
        }
        mTW.write(TWAT.REQUEST_PHONE_BOOK, BOOK_PHONE);
    }

    public void downLoadContactFromSim() {
        mData.simDataList.clear();
        for (BTModelView view : modelViewMap.values()) {
            view.clearSimData();
        }
        // The SIM download keeps the same order: clear, then request.
        mTW.write(TWAT.REQUEST_PHONE_BOOK, BOOK_SIM);
    }

    public void cancelDownloadContact() {
        mTW.write(TWAT.REQUEST_PHONE_BOOK, 0);
    }

    /**
     * Contacts are kept one getLoveString() a line in the app's files dir.
     */
    public void saveContact(ArrayList<TWContact> contacts) {
        // Overwrites the whole contact file with this list.
        save(CONTACT_FILE, contacts);
    }

    public void getContact() {
        // The list handed to the views is the one load has just refilled in place.
        load(CONTACT_FILE, mData.allDataList);
        for (BTModelView view : modelViewMap.values()) {
            view.onBtContactData(mData.allDataList);
        }
    }

    /**
     * Replaces the saved contact with the same number.
     */
    public void updateContact(TWContact contact) {
        // Reloads from disk first, so changes made to allDataList since the last save are lost
        // here.
        load(CONTACT_FILE, mData.allDataList);
        int i = mData.allDataList.indexOf(contact);
        if (i >= 0) {
            // Rebuilt through contact(), so the pinyin follows the new name; indexOf finds the
            // match through TWContact.equals.
            mData.allDataList.set(i, contact(contact.getContactName(), contact.getContactNumber()));
            // Nothing is written when no saved contact matches.
            save(CONTACT_FILE, mData.allDataList);
        }
    }

    public void deleteContact() {
        // Only the contact file goes; the favourites file stays.
        new File(mContext.getFilesDir(), CONTACT_FILE).delete();
        mData.allDataList.clear();
        for (BTModelView view : modelViewMap.values()) {
            // Views are told with clearPhoneBookData, as they are before a new download.
            view.clearPhoneBookData();
        }
    }

    public void saveCollectContact(ArrayList<TWContact> contacts) {
        save(COLLECT_FILE, contacts);
    }

    public void getCollectContact() {
        load(COLLECT_FILE, mData.collectDataList);
        for (BTModelView view : modelViewMap.values()) {
            view.onFavoriteContactData(mData.collectDataList);
        }
    }

    private void save(String file, ArrayList<TWContact> contacts) {
        // FileWriter truncates, so the file holds exactly this list; an IOException midway leaves
        // a partial file and is only logged.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(mContext.getFilesDir(), file)))) {
            for (TWContact contact : contacts) {
                writer.write(contact.getLoveString());
                writer.write('\n');
            }
        } catch (IOException err) {
            Log.e(TAG, "save: " + err.getMessage());
        }
    }

    /**
     * A missing file leaves the list empty. The pin is made again from the name.
     */
    private void load(String file, ArrayList<TWContact> contacts) {
        // Cleared before reading, so a read error midway keeps just the lines read before it.
        contacts.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(mContext.getFilesDir(), file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Field 0 is the name and field 1 the number: the line "A#123" gives name A and
                // number 123.
                String[] fields = line.split("#");
                contacts.add(contact(fields[0], fields[1]));
            }
        } catch (IOException err) {
            // Logged at debug level; a missing file ends up here too.
            Log.d(TAG, "load: " + err.getMessage());
        }
    }

    /**
     * The records come again in RETURN_CALL_LOG reports.
     */
    public void getCallRecord() {
        // Clears the lists and the views first, so the reports rebuild them from empty.
        deleteCallRecord();
        mTW.write(TWAT.REQUEST_CALL_LOG);
    }

    public void deleteCallRecord() {
        clearCallRecord();
        for (BTModelView view : modelViewMap.values()) {
            view.onClearCallRecord();
        }
    }

    private void clearCallRecord() {
        mData.inCallRecordList.clear();
        mData.outCallRecordList.clear();
        mData.missCallRecordList.clear();
    }

    public void callOut(String number) {
        // CALL_DIAL carries the number as its value; recall sends CALL_REDIAL without one.
        mTW.write(TWAT.REQUEST_CALL, CALL_DIAL, number);
    }

    /**
     * One dial-pad key (DTMF) during a call.
     */
    public void callShortNumber(char number) {
        mTW.write(TWAT.REQUEST_DT, number);
    }

    public void recall() {
        mTW.write(TWAT.REQUEST_CALL, CALL_REDIAL);
    }

    public void answer() {
        mTW.write(TWAT.REQUEST_CALL, CALL_ANSWER);
    }

    public void reject() {
        mTW.write(TWAT.REQUEST_CALL, CALL_REJECT);
    }

    public void hungUp() {
        mTW.write(TWAT.REQUEST_CALL, CALL_HANG_UP);
    }

    /**
     * Answers the waiting call, or switches between the two.
     */
    public void answer2OrSwitchCall() {
        mTW.write(TWAT.REQUEST_CALL2, CALL_ANSWER);
    }

    public void hungUp2() {
        mTW.write(TWAT.REQUEST_CALL2, CALL_HANG_UP);
    }

    /**
     * REQUEST_VOICE_SWITCH arg1: 0 the call's voice on the phone, 1 on the car, 2 the other one.
     */
    public void switchVoice() {
        mTW.write(TWAT.REQUEST_VOICE_SWITCH, 2);
    }

    /**
     * open takes the REQUEST_VOICE_SWITCH values listed above: 0, 1 or 2.
     */
    public void voiceSwitch(int open) {
        mTW.write(TWAT.REQUEST_VOICE_SWITCH, open);
    }

    public void muteVoice() {
        mTW.write(TWAT.REQUEST_MIC);
    }

    /**
     * REQUEST_CALL3 (mixed functions) arg1: 0 dismiss the phone's voice assistant, 1 wake it,
     * 2 show the Bluetooth screen.
     */
    public void dismissVoice() {
        mTW.write(TWAT.REQUEST_CALL3, 0);
    }

    public void wakeUpVoice() {
        mTW.write(TWAT.REQUEST_CALL3, 1);
    }

    public void showBTUI() {
        mTW.write(TWAT.REQUEST_CALL3, 2);
    }

    public int getCallState() {
        // The state of the last RETURN_CALL report.
        return mData.mCallState;
    }

    /**
     * The HFP state of the last RETURN_HFP_INFO (CommonData.CONNECT_STATE_CONNECT when connected),
     * -1 before any.
     */
    public int getConnectedState() {
        return mData.mCurrentHFP;
    }
}

/*
 * Keeps the state of a tuner driven through a TWRadio link and passes that state to any number of
 * registered RadioModelView listeners. Commands go out as write calls with numeric codes, and
 * replies come back as messages to mHandler. The handler unpacks arg1, arg2 and obj, updates
 * fields such as mFlag, mBand, mFreq, mRdsFlag and the 18 preset slots in mFreqPs, then calls each
 * view in modelViewMap. One shared instance comes from getInstance. onCreate must run first to
 * store the context and attach the handler, and initRadioData must run before presets are stepped
 * through or updated. Custom preset names are saved per band in a text file, one line per slot.
 */
package com.pelvivel.xtlibrary.twproject.radio.model;

import android.app.Instrumentation;
import android.content.Context;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.pelvivel.xtlibrary.twproject.model.BaseModel;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.radio.bean.FreqPs;
import com.pelvivel.xtlibrary.twproject.radio.radioutils.TWRadio;
import com.pelvivel.xtlibrary.twproject.radio.utils.Constant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RadioModel<P extends BasePresenter> extends BaseModel {
    /**
     * Also the key under which mHandler is added to and removed from the link.
     */
    private static final String TAG = "RadioModel";
    private Context mContext;
    /**
     * Opened in the constructor, reopened by onCreate when null, and set to null by
     * onServiceDestroy after closing. Command methods write through it directly, so call them only
     * while it is open.
     */
    private TWRadio mTWUtil = null;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RadioModel mRadioModel = null;

    public String mMcuVersion;
    /**
     * mRadioVersion is derived once from mMcuVersion, and setBand reads it. mService holds the
     * last value passed to requestService and gates band changes and part of the key handling.
     */
    public int mRadioVersion, mService;
    /**
     * Last status word from a code 1025, arg1 0 reply. Bits 0x08, 0x10 and 0x80 drive the LOC/DX,
     * stereo and workspace-screen logic.
     */
    private int mFlag;
    /**
     * mBand 2 is handled as the AM band (AM limits, no RDS), and 0 and 1 use the FM1 and FM2
     * limits. mRdsFlag is the last flag word from a code 1028 reply.
     */
    protected int mBand, mRdsFlag;

    /**
     * Eighteen preset slots built by initFreqPs. The low byte of a code 1026 reply selects the
     * slot to fill.
     */
    private FreqPs[] mFreqPs;

    /**
     * Thirty-two fixed-width labels of eight characters each. The model itself never indexes them
     * and only returns the array through getPtyList.
     */
    private String[] mPtyList = {
            "  None  ",
            "  News  ",
            "Affairs ",
            "  Info  ",
            " Sport  ",
            "Educate ",
            " Drama  ",
            "Culture ",
            "Science ",
            " Varied ",
            " Pop M  ",
            " Rock M ",
            " Easy M ",
            "Light M ",
            "Classics",
            "Other M ",
            "Weather ",
            "Finance ",
            "Children",
            " Social ",
            "Religion",
            "Phone In",
            " Travel ",
            "Leisure ",
            "  Jazz  ",
            "Country ",
            "Nation M",
            " Oldies ",
            " Folk M ",
            "Document",
            "  Test  ",
            " Alarm  "};

    /**
     * These defaults stay in place until code 1030 replies replace them in onRegionInfo, which
     * sends them to views through setRadioRegion.
     */
    private int mFM1Max = 10800, mFM1Min = 8750, mAMMax = 1629, mAMMin = 522;
    /**
     * The config values are the third argument given to setRadioRegion for their band.
     */
    private int mFM1Config = 5, mAMConfig = 9;
    public int mFM2Max = 10800, mFM2Min = 8750, mFM2Config = 5;
    protected int mRegion;
    protected boolean mRds;
    /**
     * Last arg1 of a REQUEST_SERVICE message; number keys act on presets only while it shows the
     * activity as resumed or paused.
     */
    protected int mActivity;
    /**
     * Updated only by a code 1025, arg1 2 reply and re-announced to views on every band change.
     */
    private int mFreq;
    /**
     * Slot index of the current preset, or -1 when none is known. Band changes reset it to -1, and
     * prev and next start their search from it.
     */
    private int mCurrentSFreq;

    /**
     * While true, prev and next do nothing; setAs and key 84 clear it, and setPty sets it.
     */
    private boolean mPty;

    private RadioModel() {
        mTWUtil = TWRadio.open();
    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check stops two threads from both constructing it.
     */
    public static RadioModel getInstance() {
        if (mRadioModel == null) {
            synchronized (RadioModel.class) {
                if (mRadioModel == null) {
                    mRadioModel = new RadioModel();
                }
            }
        }
        return mRadioModel;
    }

    public void onCreate(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        mContext = context.getApplicationContext();
        // The link can be null here after onServiceDestroy closed it, so it is opened again.
        if (mTWUtil == null) {
            mTWUtil = TWRadio.open();
        }
        if (mTWUtil != null) {
            Log.d(TAG, "RadioModel: Model create ");
            // From here on, replies from the link arrive in mHandler.
            mTWUtil.addHandler(TAG, mHandler);
        }
    }

    /**
     * A ConcurrentHashMap lets views be added or removed while the handler iterates over it
     * without ConcurrentModificationException. Adding under an existing key replaces that view.
     */
    private Map<String, RadioModelView> modelViewMap = new ConcurrentHashMap<>();

    public void addRadioModelView(String key, RadioModelView modelView) {
        modelViewMap.put(key, modelView);
    }

    public void removeRadioModeView(String key) {
        modelViewMap.remove(key);
    }

    public void removeAllRadioModeView() {
        modelViewMap.clear();
    }

    /**
     * Gives up the source but keeps the link, the handler and the registered views.
     */
    public void onDestroyActivity() {
        if (mTWUtil != null) {
            requestSource(false);
        }
    }

    /**
     * Teardown runs only when no view is registered and the link is open. Afterwards mTWUtil is
     * null.
     */
    public void onServiceDestroy() {
        if (modelViewMap.isEmpty() && mTWUtil != null) {
            // Runs before close because requestSource writes through the link.
            requestSource(false);
            mTWUtil.removeHandler(TAG);
            mTWUtil.close();
            mTWUtil = null;
        }
    }

    public void initRadioData() {
        mTWUtil.write(266, 255, 0);
        mTWUtil.write(1030, 0);
        mTWUtil.write(1025, 255);
        mTWUtil.write(1028, 255);

        // The slots must exist before loadName fills their mXPs names. Rebuilding them also drops
        // any slot data received earlier.
        initFreqPs();
        loadName();

        // Sets mService to ACTIVITY_RUSEME, which enables setBand, bandAM, bandFM and the second
        // key switch.
        requestService(Constant.ACTIVITY_RUSEME);
        requestSource(true);

        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
            // Views get the live array, not a copy. Later in-place slot updates reach them,
            // followed by an onRadioCollectListItem call for that index.
            entry.getValue().onRadioCollectList(mFreqPs);

        }

    }

    /**
     * Handler built with no Looper argument, so it runs on the looper of the thread that first
     * creates the model. Every case runs inside one try block, so a failing message is only
     * logged, and returning true marks each message as handled.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 266:
                        Log.d(TAG, "handleMessage: " + msg.arg1);
                        switch (msg.arg1) {
                            case 0:
                                // Only the first non-null version is kept; later code 266 replies
                                // are ignored.
                                if (mMcuVersion == null) {
                                    mMcuVersion = (String) msg.obj;
                                    int ver;
                                    if (mMcuVersion != null && mMcuVersion.length() > 0) {
                                        try {
                                            // radio version is the high nibble of the hex byte in the fourth version field
                                            String tmpString = mMcuVersion.split("-")[3].substring(2, 4);
                                            // Example: a fourth field "V13A" gives substring "3A"
                                            // = 58, and 58 >> 4 & 0x0F = 3, because the shift
                                            // binds tighter than the mask. Too few fields or
                                            // non-hex text lands in the empty catch and
                                            // mRadioVersion keeps its earlier value.
                                            ver = Integer.parseInt(tmpString, 16);
                                            mRadioVersion = ver >> 4 & 0x0F;
                                        } catch (Exception err) {
                                        }
                                    }

                                }
                                break;
                        }
                        break;

                    case 513:
                        onSwcKeyReciver(msg);
                        break;
                    case 1025:
                        mCurrentRadioInfo(msg);
                        break;
                    case 1026:
                        // Screens switch only while status bit 0x80 is set, and only when the
                        // whole arg1 is 0, 6 or 12 (pty byte zero). For example, arg1 6 shows
                        // screen 1 and still updates slot 6 below.
                        if ((mFlag & 0x80) == 0x80) {
                            switch (msg.arg1) {
                                case 0:
                                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                        entry.getValue().showWorkSpaceScreen(0);
                                    }
                                    break;
                                case 6:
                                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                        entry.getValue().showWorkSpaceScreen(1);
                                    }
                                    break;
                                case 12:
                                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                        entry.getValue().showWorkSpaceScreen(2);
                                    }
                                    break;
                            }
                        }
                        // arg1 packs the slot in the low byte and the pty code in the next byte.
                        // For example, 0x0503 gives slot 3 and pty 5, with the frequency in arg2
                        // and the station name in obj.
                        int i = msg.arg1 & 0xFF;
                        int pty = msg.arg1 >> 8 & 0xFF;

                        // Slot numbers 18 and above are ignored. mFreqPs must already exist, or
                        // the access fails and the handler only logs it.
                        if (i < mFreqPs.length) {
                            mFreqPs[i].mPty = pty;
                            mFreqPs[i].mFreq = msg.arg2;
                            mFreqPs[i].mPs = (String) msg.obj;

                            for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                entry.getValue().onRadioCollectListItem(i);
                            }
                        }
                        break;

                    case 1028:
                        onRdsDateChange(msg);
                        break;

                    case 1029:
                        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                            entry.getValue().onRdsMsg((String) msg.obj);
                        }
                        break;


                    case 1030:
                        onRegionInfo(msg);
                        break;
                    case Constant.REQUEST_SERVICE:
                        // Records the activity state, which the number-key handling in
                        // onSwcKeyReciver checks.
                        mActivity = msg.arg1;
                        break;
                }
            } catch (Exception err) {
                Log.e(TAG, "handleMessage: " + err.getMessage());
            }
            return true;
        }

    });


    /**
     * arg1 selects which setting arg2 carries. Only cases 5, 6 and 10 push a new range to views,
     * so limits that arrive before them take effect there.
     */
    private void onRegionInfo(Message msg) {
        switch (msg.arg1) {
            case 0:
                mRegion = msg.arg2;
                // A region change sends the RDS visibility again with the current mRds.
                showRdsView(mRds);
                break;
            case 1:
                // Sets both FM limits. A later arg1 8 or 9 overrides only FM2, while a later arg1
                // 1 or 2 overwrites an FM2 value set earlier.
                mFM2Max = mFM1Max = msg.arg2;
                break;
            case 2:
                mFM2Min = mFM1Min = msg.arg2;
                break;
            case 3:
                mAMMax = msg.arg2;
                break;
            case 4:
                mAMMin = msg.arg2;
                break;
            case 5:
                mFM2Config = mFM1Config = msg.arg2;

                int fm1Min = 8175, fm1Max = 11337;
                switch (mRegion) {
                    case 6:
                        fm1Min = 7305;
                        fm1Max = 9202;
                        break;
                }

                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    // Sends the FM1 range with the current band and region, whatever band is
                    // active.
                    entry.getValue().setRadioRegion(mFM1Min, mFM1Max, mFM1Config, mBand, mRegion);
                }

                break;
            case 6:
                mAMConfig = msg.arg2;
                // The AM step is pushed to views only while band 2 is active.
                if (mBand == 2) {
                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                        entry.getValue().setRadioRegion(mAMMin, mAMMax, mAMConfig, mBand, mRegion);
                    }
                }
                break;

            case 7:
                // Notifies only on a real change, so repeating the same RDS setting causes no view
                // update.
                if (mRds != (msg.arg2 != 0)) {
                    mRds = msg.arg2 != 0;
                    showRdsView(mRds);
                }
                break;
            case 8:
                mFM2Max = msg.arg2;
                break;
            case 9:
                mFM2Min = msg.arg2;
                break;
            case 10:
                mFM2Config = msg.arg2;
                // FM2 gets its own range update only on band 1 in region 5.
                if (mBand == 1 && mRegion == 5) {
                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                        entry.getValue().setRadioRegion(mFM2Min, mFM2Max, mFM2Config, mBand, mRegion);
                    }
                }
                break;
        }
    }

    private void onRdsDateChange(Message msg) {
        if (mRdsFlag != msg.arg1) {
            // XOR marks just the bits that changed, and each changed bit notifies only its own
            // callback with the new state. For example, old 0x24 and new 0x64 give xFlag 0x40, so
            // only onRadioAF(true) runs.
            int xFlag = mRdsFlag ^ msg.arg1;
            mRdsFlag = msg.arg1;

            if ((xFlag & 4) == 4) {
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioREG((mRdsFlag & 4) == 4);
                }
            }

            if ((xFlag & 0x20) == 0x20) {
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioTA((mRdsFlag & 0x20) == 0x20);
                }
            }

            if ((xFlag & 0x40) == 0x40) {
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioAF((mRdsFlag & 0x40) == 0x40);
                }
            }

            if ((xFlag & 2) == 2) {
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioRdsTA((mRdsFlag & 2) == 2);
                }
            }

            if ((xFlag & 0x80) == 0x80) {
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioRdsTP((mRdsFlag & 0x80) == 0x80);
                }
            }

        }

        // Runs on every message, even when no flag changed. arg2 packs the saved pty index in its
        // high byte and the current pty in its low byte, so 0x0A03 gives 10 and 3.
        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
            entry.getValue().onRadioSavePtyIndex((msg.arg2 >> 8) & 0xff);
            entry.getValue().onRadioCurrentPty(msg.arg2 & 0xFF);
            entry.getValue().onRadioPsMsg((String) msg.obj);
        }

    }


    protected void mCurrentRadioInfo(Message msg) {
        int xFlag;
        // arg1 selects the field. 0 is the status word, 1 the band, 2 the frequency with its name,
        // 3 the pty and 4 the current preset slot.
        switch (msg.arg1) {
            case 0:
                if (mFlag != msg.arg2) {
                    // Same XOR change detection as for RDS flags. Only bits that flipped notify
                    // views.
                    xFlag = mFlag ^ msg.arg2;
                    mFlag = msg.arg2;

                    if ((xFlag & 8) == 8) {
                        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                            entry.getValue().onLocDx((mFlag & 8) == 8 ? 1 : 0);
                        }
                    }

                    if ((xFlag & 0x10) == 0x10) {
                        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                            entry.getValue().onRadioST((mFlag & 0x10) == 0x10);
                        }
                    }

                    if ((xFlag & 0x80) == 0x80) {
                        // When bit 0x80 clears, this sends a code 1026 write with slot 0. The
                        // status is mBand only on band 2 or in region 5, otherwise 0: mBand 1 in
                        // region 5 sends 1, and mBand 1 in region 3 sends 0. Views are then reset
                        // to screen 0.
                        if ((mFlag & 0x80) == 0) {
                            int status = 0;
                            if (mBand == 2 || mRegion == 5) {
                                status = mBand;
                            }
                            mTWUtil.write(1026, 0, status);
                            for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                entry.getValue().showWorkSpaceScreen(0);
                            }
                        }
                    }
                }
                break;
            case 1:
                if (mBand != msg.arg2) {
                    mBand = msg.arg2;

                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                        entry.getValue().onBandValue(mBand);
                    }

                    // With no current slot, next searches from slot 0 and prev from slot 17.
                    mCurrentSFreq = -1;
                    if (mBand == 2) {
                        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                            entry.getValue().setRadioRegion(mAMMin, mAMMax, mAMConfig, mBand, mRegion);
                        }
                    } else {
                        // A band value other than 0, 1 or 2 sends no range.
                        switch (mBand) {
                            case 0:
                                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                    entry.getValue().setRadioRegion(mFM1Min, mFM1Max, mFM1Config, mBand, mRegion);
                                }
                                break;
                            case 1:
                                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                                    entry.getValue().setRadioRegion(mFM2Min, mFM2Max, mFM2Config, mBand, mRegion);
                                }
                                break;
                        }
                    }

                    if (mBand == 2) {
                        // AM has no RDS, so the flags are cleared and the indicators turned off.
                        // FM bands instead repeat the same code 1028 write that initRadioData
                        // makes.
                        mRdsFlag = 0;
                        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                            entry.getValue().onRadioREG(false);
                            entry.getValue().onRadioTA(false);
                            entry.getValue().onRadioAF(false);
                        }
                    } else {
                        mTWUtil.write(1028, 0xFF);
                    }

                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                        // Repeats the last known frequency, which stays unchanged until an arg1 2
                        // reply arrives.
                        entry.getValue().onRadioFreq(mFreq);
                    }
                }
                break;
            case 2:
                mFreq = msg.arg2;
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioFreq(mFreq);
                    entry.getValue().onRadioPsMsg((String) msg.obj);
                }
                break;
            case 3:
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioCurrentPty(msg.arg2);
                }
                break;
            case 4:
                mCurrentSFreq = msg.arg2;

                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioCurrentSaveFreq(mCurrentSFreq);
                }
                break;
        }
    }

    protected void showRdsView(boolean show) {
        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
            entry.getValue().onRdsViewState(show);
        }
    }

    /**
     * arg2 is the key code. For keys 19 and 21, arg1 1 steps through presets, and any other value
     * sends the same write as setNext or setPrev. Keys 96 and 97 toggle like setTA and setAF. Keys
     * 49 to 54 map to preset 0 to 5, so key 52 gives 3.
     */
    protected void onSwcKeyReciver(Message msg) {
        switch (msg.arg2) {
            case 19:
                if (msg.arg1 == 1) {
                    next();
                } else
                    mTWUtil.write(1025, 1, 0);
                break;
            case 21:
                if (msg.arg1 == 1) {
                    prev();
                } else
                    mTWUtil.write(1025, 1, 1);
                break;
            case 22:
                mTWUtil.write(1025, 1, 0);
                break;
            case 23:
                mTWUtil.write(1025, 1, 1);
                break;
            case 33:
            case 76:
                setBand();
                break;
            case 96:
                if (mBand != 2)
                    mTWUtil.write(1028, 1, (mRdsFlag & 0x20) == 0x20 ? 0 : 1);
                break;
            case 97:
                if (mBand != 2)
                    mTWUtil.write(1028, 0, (mRdsFlag & 0x40) == 0x40 ? 0 : 1);
                break;
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                // number keys select a preset only while the radio activity is shown
                if (mActivity == Constant.ACTIVITY_RUSEME || mActivity == Constant.ACTIVITY_PAUSE) {
                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                        entry.getValue().onRadioKeyNumRecive(msg.arg2 - 49);
                    }
                }
                break;
            case 84:
                // Leaving pty mode clears every custom name and refreshes each slot. saveName then
                // runs in either case, followed by the same write as setAs.
                if (mPty) {
                    mPty = false;
                    for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                        entry.getValue().onRadioPty(mPty);
                    }
                    for (int i = 0; i < mFreqPs.length; i++) {
                        mFreqPs[i].mXPs = null;
                        for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                            entry.getValue().onRadioCollectListItem(i);
                        }
                    }
                }
                saveName();
                mTWUtil.write(1025, 0, 0);
                break;
            default:
                break;
        }

        // These keys are handled only while mService is ACTIVITY_RUSEME, after the first switch
        // has run.
        if (mService == Constant.ACTIVITY_RUSEME) {
            // This switch runs after the first one for every key, so a code handled in both places
            // gets both actions.
            switch (msg.arg2) {
                case 58:
                    prev();
                    break;
                case 59:
                    next();
                    break;
                case 60:
                    sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case 61:
                    sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case 63:
                    sendKeyCode(KeyEvent.KEYCODE_ENTER);
                    break;
            }
        }
    }

    private void sendKeyCode(final int keyCode) {
        // Runs on a new thread because sendKeyDownUpSync blocks until the event is handled and
        // cannot run on the main thread. Failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initFreqPs() {
        // Always 18 fresh slots. This size bounds the slot index accepted from code 1026 replies
        // and the range that prev and next search.
        mFreqPs = new FreqPs[18];
        for (int i = 0; i < mFreqPs.length; i++) {
            mFreqPs[i] = new FreqPs();
        }
    }

    /**
     * ACTIVITY_RUSEME requests the source and ACTIVITY_PAUSE (the same with 0x80 set) releases it.
     */
    private void requestSource(int act) {
        mTWUtil.write(Constant.REQUEST_SOURCE, 0xc0, act);
    }

    public void requestSource(boolean request) {
        requestSource(request ? Constant.ACTIVITY_RUSEME : Constant.ACTIVITY_PAUSE);
    }

    public void requestService(int serviceID) {
        // Stored before the write, so band methods see the new value even if no reply comes.
        mService = serviceID;
        mTWUtil.write(Constant.REQUEST_SERVICE, mService);
    }

    public void prev() {
        if (this.mPty)
            return;
        // Starts one slot back, clamped to -1. Example: with the current slot 5 and slots 2 and 9
        // filled, it searches 4 down to 0 and picks 2. With only 9 filled, the wrap-around loop
        // searches 17 down to 5 and picks 9. Only a request is sent, and mCurrentSFreq changes
        // when the arg1 4 reply arrives.
        int xCurrentSFreq = this.mCurrentSFreq - 1;
        if (xCurrentSFreq < -1) {
            xCurrentSFreq = -1;
        }

        for (int i = xCurrentSFreq; i > -1; i--) {
            if (mFreqPs[i].mFreq != 0) {
                mTWUtil.write(1026, i, this.mBand);
                return;
            }
        }

        for (int i = mFreqPs.length - 1; i > xCurrentSFreq; i--) {
            if (mFreqPs[i].mFreq != 0) {
                mTWUtil.write(1026, i, mBand);
                return;
            }
        }
    }

    public void next() {
        if (this.mPty)
            return;
        // Starts one slot ahead, clamped to 18. From slot 17 it begins at 18, the first loop
        // skips, and the wrap-around searches 0 to 17. From -1 it searches upward from 0.
        int xCurrentSFreq = this.mCurrentSFreq + 1;
        if (xCurrentSFreq > mFreqPs.length) {
            xCurrentSFreq = mFreqPs.length;
        }
        for (int i = xCurrentSFreq; i < mFreqPs.length; i++) {
            if (mFreqPs[i].mFreq != 0) {
                mTWUtil.write(1026, i, mBand);
                return;
            }
        }
        for (int i = 0; i < xCurrentSFreq; i++) {
            if (mFreqPs[i].mFreq != 0) {
                mTWUtil.write(1026, i, mBand);
                return;
            }
        }
    }

    public void saveName() {

        BufferedWriter tmpWriter = null;
        try {
            try {
                // One file per band. It holds 18 lines, and a null name becomes an empty line, so
                // line order matches slot order for loadName.
                tmpWriter = new BufferedWriter(new FileWriter("/data/tw/radio_name_" + mBand));
                for (int i = 0; i < mFreqPs.length; i++) {
                    String tmpString = mFreqPs[i].mXPs;
                    if (tmpString != null) {
                        tmpWriter.write(tmpString);
                    }
                    tmpWriter.write('\n');
                }
                tmpWriter.flush();
            } catch (Exception err) {
                File tmpName = new File("/data/tw/radio_name_" + mBand);
                // On a write failure the partial file is deleted rather than left for loadName to
                // read.
                tmpName.delete();
            } finally {
                if (tmpWriter != null) {
                    tmpWriter.close();
                }
            }
            // Mode 0666 lets any user read and write the file. This failure and any failure in
            // close are swallowed by the outer catch.
            FileUtils.setPermissions("/data/tw/radio_name_" + mBand, 0666, -1, -1);
        } catch (Exception err1) {
        }
    }

    /**
     * Cycles 0, 1, 2 and back to 0, or 0, 1, 0 when mRadioVersion is 9. Works only while the low
     * service bits equal ACTIVITY_RUSEME.
     */
    public void setBand() {
        // Only a request. mBand changes when the code 1025, arg1 1 reply arrives.
        if ((mService & 0x8F) == Constant.ACTIVITY_RUSEME) {
            int xBand = this.mBand + 1;
            if (mRadioVersion == 9) {
                if (xBand > 1) {
                    xBand = 0;
                }
            } else {
                if (xBand > 2) {
                    xBand = 0;
                }
            }
            mTWUtil.write(1025, 5, xBand);
        }
    }


    public void requestService(boolean request) {
        requestService(request ? Constant.ACTIVITY_RUSEME : Constant.ACTIVITY_PAUSE);
    }

    public FreqPs[] getPsList() {
        // Returns the live array, so callers see later in-place slot updates.
        return mFreqPs;
    }

    public String[] getPtyList() {
        return mPtyList;
    }

    public int getCurrentFreq() {
        return mFreq;
    }

    public int getCurrentBand() {
        return mBand;
    }

    public boolean getIsRDS() {
        return mRds;
    }

    public int getRegion() {
        return mRegion;
    }

    /**
     * Leaves pty mode and redraws each slot, but unlike key 84 it keeps the custom names and does
     * not save them.
     */
    public void setAs() {
        if (this.mPty) {
            this.mPty = false;
            for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                entry.getValue().onRadioPty(mPty);
            }

            for (int i = 0; i < mFreqPs.length; i++) {
                for (Map.Entry<String, RadioModelView> entry : modelViewMap.entrySet()) {
                    entry.getValue().onRadioCollectListItem(i);
                }
            }
        }

        mTWUtil.write(1025, 0, 0);
    }

    public void setPrev() {
        // Uses 0 for the forward direction and 1 for backward, as in the key handler. setStepNext
        // and setStepPrev use the same directions with 2 in place of 1.
        mTWUtil.write(1025, 1, 1);
    }

    public void setNext() {
        mTWUtil.write(1025, 1, 0);
    }

    public void setStepNext() {
        mTWUtil.write(1025, 2, 0);
    }

    public void setStepPrev() {
        mTWUtil.write(1025, 2, 1);
    }

    public void setBand(int band) {
        // Masking with 0x8F means that after requestService(false) the value is ACTIVITY_PAUSE
        // (0x81), so band changes are ignored.
        if ((mService & 0x8F) == Constant.ACTIVITY_RUSEME && band >= 0 && band <= 2) {
            mTWUtil.write(1025, 5, band);
        }
    }

    public void bandAM() {
        // Requests band 2, under the same service gate as setBand.
        if ((mService & 0x8F) == Constant.ACTIVITY_RUSEME) {
            mTWUtil.write(1025, 5, 2);
        }
    }

    public void bandFM() {
        if ((mService & 0x8F) == Constant.ACTIVITY_RUSEME) {
            // Toggles between 0 and 1. From band 2 the sum 3 wraps to 0, so it returns to the
            // first FM band.
            int xBand = this.mBand + 1;
            if (xBand > 1) {
                xBand = 0;
            }
            mTWUtil.write(1025, 5, xBand);
        }
    }

    public void setLocDx() {
        // Sends the opposite of status bit 0x08: 0 when it is set and 1 when it is clear. The view
        // updates only after the status reply flips the bit.
        mTWUtil.write(1025, 4, (mFlag & 8) == 8 ? 0 : 1);
    }

    public void setREG() {
        // On band 2 (AM) no RDS request is made. setTA and setAF follow the same toggle rule for
        // bits 0x20 and 0x40.
        if (mBand != 2) {
            mTWUtil.write(1028, 3, (mRdsFlag & 4) == 4 ? 0 : 1);
        }
    }

    public void setTA() {
        if (mBand != 2) {
            mTWUtil.write(1028, 1, (mRdsFlag & 0x20) == 0x20 ? 0 : 1);
        }
    }

    public void setAF() {
        if (mBand != 2) {
            mTWUtil.write(1028, 0, (mRdsFlag & 0x40) == 0x40 ? 0 : 1);
        }
    }

    public void setRadioListItem(boolean isPty, int position) {
        // In pty mode the position is sent as a code 1028 value, and otherwise it selects that
        // preset slot on the current band.
        if (isPty) {
            mTWUtil.write(1028, 4, position);
        } else {
            mTWUtil.write(1026, position, this.mBand);
        }
    }

    public void setRadioListItemSave(int position) {
        // Asks for the current station to be stored in slot position, and the code 1026 reply then
        // updates that slot.
        mTWUtil.write(1025, 8, position);
    }

    /**
     * Passes 255 where setRadioListItem passes a slot index. mFreq changes only when an arg1 2
     * reply arrives.
     */
    public void setRadioFreq(int freq) {
        mTWUtil.write(1026, 255, freq);
    }

    public void setPty(boolean isPty) {
        // Only sets the flag, with no view notification, unlike the clearing done in setAs.
        this.mPty = isPty;
    }

    public void loadName() {
        // Names are cleared first, so a missing or short file leaves nulls. Past the end readLine
        // returns null: a file of 3 lines names slots 0 to 2 and leaves 3 to 17 null.
        for (int i = 0; i < mFreqPs.length; i++) {
            mFreqPs[i].mXPs = null;
        }

        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new FileReader("/data/tw/radio_name_" + mBand));
                for (int i = 0; i < mFreqPs.length; i++) {
                    mFreqPs[i].mXPs = reader.readLine();
                }
            } catch (Exception err) {
            } finally {
                if (reader != null) {
                    // Close failures fall through to the outer catch, so a load error never
                    // reaches the caller.
                    reader.close();
                }
            }
        } catch (Exception err) {
        }
    }

}

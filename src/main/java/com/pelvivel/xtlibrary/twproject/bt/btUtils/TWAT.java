/*
 * Shares one instance of a TWUtil subclass across the app through a static reference count: it is
 * opened on first use and closed when the last user leaves, so callers must pair each successful
 * open with one close. Its methods send numeric message codes with int or string arguments through
 * the inherited write calls; the constants name those codes and the source-request values.
 */
package com.pelvivel.xtlibrary.twproject.bt.btUtils;

import android.tw.john.TWUtil;

public class TWAT extends TWUtil {

    /**
     * Built once at class load with 8 passed to the superclass constructor; open and close manage
     * this object rather than creating new ones.
     */
    private static TWAT mTW = new TWAT(8);
    /**
     * Counts outstanding opens. The instance is opened only when the count goes from 0 to 1 and
     * closed only when it goes from 1 to 0.
     */
    private static int mCount = 0;

    public final static int REQUEST_SOURCE = 0x9E11;
    public final static int REQUEST_SERVICE = 0x9E00;

    public static final int ACTIVITY_RESUME = 0x08;
    public static final int ACTIVITY_RUSEME = 0x08;
    public static final int ACTIVITY_PAUSE = 0x88;

    /**
     * The first call opens the shared instance with this code list at 115200 and starts it. A
     * nonzero result undoes the count and returns null, so the next call tries again. Later calls
     * only increment the count and return the already-open instance.
     */
    public static TWAT open() {
        if (mCount++ == 0) {
            if (mTW.open(new short[]{
                    0x0201, 0x0301,
                    0x0510, (short) 0x9E08, (short) 0x9E1D
            }, 115200) != 0) {
                mCount--;
                return null;
            } else {
                mTW.start();
            }
        }
        return mTW;
    }

    public TWAT() {
    }

    public TWAT(int clazz) {
        super(clazz);
    }

    @Override
    public void close() {
        // Checking mCount > 0 first keeps an extra close from driving the count negative; stop
        // runs before super.close, once the last holder leaves.
        if (mCount > 0 && --mCount == 0) {
            stop();
            super.close();
        }
    }

    /**
     * These overloads fill the missing int arguments with 0 and the extra string with null, then
     * call the five-argument write from the superclass.
     */
    public int write(int what, String obj) {
        return write(what, 0, 0, obj, null);
    }

    public int write(int what, int arg1, String obj) {
        return write(what, arg1, 0, obj, null);
    }

    public int write(int what, String obj, String extra) {
        return write(what, 0, 0, obj, extra);
    }

    private void requestSource(int source) {
        write(REQUEST_SOURCE, 0xc0, source);
    }

    /**
     * Passing true sends 0x08 and passing false sends 0x88, through write(REQUEST_SOURCE, 0xc0,
     * value).
     */
    public void requestSource(boolean resume) {
        requestSource(resume ? ACTIVITY_RUSEME : ACTIVITY_PAUSE);
    }

    private int mService = 0;

    /**
     * Records the last requested value in mService, then sends it under REQUEST_SERVICE.
     */
    public void requestService(int activity) {
        mService = activity;
        write(REQUEST_SERVICE, activity);
    }


    /**
     * Most codes from here to 0x37 come in pairs, with the RETURN value one above its REQUEST or
     * GET value; for example, REQUEST_HFP is 0x06 and RETURN_HFP is 0x07.
     */
    public static final int GET_PAIR_INFO = 0x03;
    public static final int RETURN_PAIR_INFO = 0x04;
    public static final int CLEAR_PAIR_INFO = 0x05;
    public static final int REQUEST_HFP = 0x06;
    public static final int RETURN_HFP = 0x07;
    public static final int GET_HFP_INFO = 0x08;
    public static final int RETURN_HFP_INFO = 0x09;
    public static final int REQUEST_CALL = 0x0A;
    public static final int RETURN_CALL = 0x0B;
    public static final int REQUEST_VOICE_SWITCH = 0x0C;
    public static final int RETURN_VOICE_SWITCH = 0x0D;
    public static final int REQUEST_AV = 0x0E;
    public static final int RETURN_AV = 0x0F;
    public static final int GET_AV_INFO = 0x10;
    public static final int RETURN_AV_INFO = 0x11;
    public static final int GET_A2DP_INFO = 0x12;
    public static final int RETURN_A2DP_INFO = 0x13;
    public static final int REQUEST_AV_PLAY = 0x14;
    public static final int RETURN_AV_PLAY = 0x15;
    public static final int REQUEST_PHONE_BOOK = 0x16;
    public static final int RETURN_PHONE_BOOK = 0x17;
    public static final int RETURN_PHONE_BOOK_DATA = 0x18;
    public static final int REQUEST_MIC = 0x19;

    public static final int REQUEST_CALL_LOG = 0x1A;
    public static final int RETURN_CALL_LOG = 0x1B;

    public static final int REQUEST_SEARCH = 0x1C;
    public static final int RETURN_SEARCH = 0x1D;

    public static final int REQUEST_NAME = 0x1E;
    public static final int RETURN_NAME = 0x1F;

    public static final int REQUEST_PIN = 0x20;
    public static final int RETURN_PIN = 0x21;

    public static final int REQUEST_SETTING = 0x22;
    public static final int RETURN_SETTING = 0x23;
    public static final int REQUEST_AUTO_CONNECT = 0x24;
    //    当前自动接听电话
    public static final int REQUEST_AUTO_ANSWER = 0x25;
    public static final int REQUEST_SPP = 0x26;
    public static final int RETURN_SPP = 0x27;
    public static final int REQUEST_SPP_INFO = 0x28;
    public static final int RETURN_SPP_INFO = 0x29;

    public static final int REQUEST_VERSION = 0x2C;
    public static final int RETURN_VERSION = 0x2D;

    public static final int REQUEST_A2DP_SWITCH = 0x2E;

    public static final int RETURN_RING = 0x2F;

    public static final int RETURN_PAIRED = 0x30;
    //    up/down
    public static final int REQUEST_UP = 0x31;
    public static final int RETURN_UP = 0x32;
    public static final int REQUEST_TM = 0x33;

    public static final int REQUEST_DT = 0x34;
    public static final int REQUEST_MAC = 0x35;
    public static final int RETURN_MAC = 0x36;

    //    return bluetooth module id3
    public static final int RETURN_ID3 = 0x37;
    public static final int REQUSET_BC6 = 0xf800;
    public static final int SAVE_PHONE_BOOK1 = 0xf801;
    public static final int SAVE_PHONE_BOOK2 = 0xf802;
    public static final int SAVE_PHONE_BOOK3 = 0xf803;


    //双通话
    public static final int REQUEST_CALL2 = 0x3A;
    public static final int RETURN_CALL2 = 0x3B;

    //混合功能
    public static final int REQUEST_CALL3 = 0x40;


    public int mTime = 0;
}

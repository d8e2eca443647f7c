/*
 * Keeps one process-wide store of call, device, music and contact state: call numbers and names,
 * call and download states, the paired device list, contact lists, and incoming, outgoing and
 * missed call logs. Every field is public and mutable, so any code reads and writes it directly
 * after fetching the shared object from getInstance. The int constants give names to state values
 * held here.
 */
package com.pelvivel.xtlibrary.twproject.bt.btUtils;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWDevice;
import com.pelvivel.xtlibrary.twproject.bt.bean.TWRecorder;

import java.util.ArrayList;

public class CommonData {

    /**
     * Volatile, so under double-checked locking a thread that sees a non-null reference also sees
     * the fully built object.
     */
    private static volatile CommonData instance = null;


    public static final int CALL_STATE_IDLE = 0;// 空闲状态
    public static final int CALL_STATE_INCOMING = 1;// 来电状态
    public static final int CALL_STATE_CALLING = 2;// 通话状态
    public static final int CALL_STATE_DIALING1 = 3;
    public static final int CALL_STATE_DIALING2 = 4;

    public static final int CONNECT_STATE_CONNECT = 2;

    public static final int BT_MUSIC_SOURCE = 8;


    public static final int DOWNLOAD_TYPE_START = 1;
    public static final int DOWNLOAD_TYPE_IDLE = 0;

    public static final int SEARCH_TYPE_START = 1;
    public static final int SEARCH_TYPE_IDLE = 0;


    public String mCallNumber;
    public String mCallNumber2;
    public String mHCallNumber;
    public String mCallName;
    public String mCallName2;


    public boolean multiCall = false;

    public int mCurrentHFP = -1;
    public int mDownLoadState;
    public int callType = 0;

    public boolean mSearchState = false;
    public boolean activityResume = false;

    //设备名称，mac，pin
    public String mCurrentMac = "";
    public String mDeviceName = "";
    public String mDevicePin = "";

    public int mCallState;
    public int prevViewId = -1;
    public int currentViewId = -1;
    public int callTime = 0;
    public boolean playState = false;
    public String musicTitle;
    public String musicArtist;
    public int mSource = -1;
    public boolean usbDatabase = false;
    public boolean isSplit = false;

    public ArrayList<TWDevice> pairList = new ArrayList<>();
    public ArrayList<TWContact> phoneBookList = new ArrayList<>();
    public ArrayList<TWContact> simDataList = new ArrayList<>();
    public ArrayList<TWContact> allDataList = new ArrayList<>();
    public ArrayList<TWContact> collectDataList = new ArrayList<>();
    public ArrayList<TWRecorder> inCallRecordList = new ArrayList<>();
    public ArrayList<TWRecorder> outCallRecordList = new ArrayList<>();
    public ArrayList<TWRecorder> missCallRecordList = new ArrayList<>();


    /**
     * Private, so getInstance is the only way to get the object.
     */
    private CommonData() {
    }

    /**
     * The outer check skips locking once the object exists. The inner check, under the class lock,
     * stops two threads that both saw null from each building one.
     */
    public static CommonData getInstance() {
        if (instance == null) {
            synchronized (CommonData.class) {
                if (instance == null) {
                    instance = new CommonData();
                }
            }
        }
        return instance;
    }
}

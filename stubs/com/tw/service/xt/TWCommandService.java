package com.tw.service.xt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tw.service.xt.aidl.ITWCommandAidl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the head unit's system service that XTManage binds to, which ships with the head
 * unit's system image. It keeps the callbacks registered with it and the statuses it is told, so
 * that a test can call a callback as the system would.
 */
public class TWCommandService extends Service {

    public final List<IBinder> mCallBacks = new CopyOnWriteArrayList<>();
    public int mPhoneStatus = -1;
    public int mConnectedStatus = -1;

    private final ITWCommandAidl.Stub mBinder = new ITWCommandAidl.Stub() {
        @Override
        public void btSetPhoneStatus(int status) {
            mPhoneStatus = status;
        }

        @Override
        public void btSetConnectedStatus(int status) {
            mConnectedStatus = status;
        }

        @Override
        public void registerCallBack(IBinder callBack) {
            mCallBacks.add(callBack);
        }

        @Override
        public void unRegisterCallBack(IBinder callBack) {
            mCallBacks.remove(callBack);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

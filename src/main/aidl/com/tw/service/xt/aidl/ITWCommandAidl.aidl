package com.tw.service.xt.aidl;

/**
 * The head unit's system service: takes the active app's callback and the statuses it reports.
 */
interface ITWCommandAidl {
    void btSetPhoneStatus(int status);

    void btSetConnectedStatus(int status);

    void registerCallBack(IBinder callBack);

    void unRegisterCallBack(IBinder callBack);
}

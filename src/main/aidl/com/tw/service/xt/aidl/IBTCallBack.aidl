package com.tw.service.xt.aidl;

import android.os.Bundle;

interface IBTCallBack {
    void btCall(String phone);

    void btAccept();

    void btHangUP();

    void btOpenMusic();

    void btPlayMusic();

    void btPre();

    void btNext();

    void btGetPhoneStatus();

    void btGetConnectedStatus();

    void extendedInterface(in Bundle bundle);
}

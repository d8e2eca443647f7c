package com.tw.service.xt.aidl;

import android.os.Bundle;

interface IVideoCallBack {
    void videoPre();

    void videoNext();

    void videoPlay();

    void videoPause();

    void extendedInterface(in Bundle bundle);
}

/*
 * Handler that a BTPresenter can register, so that it takes Bluetooth commands in place of the
 * default presenter actions.
 */
package com.pelvivel.xtlibrary.twproject.interfaces;

import android.os.Bundle;

public interface IBTCallBackInterface {
    void btCall(String phone);

    void btAccept();

    void btHangUP();

    void btOpenMusic();

    void btPlayMusic();

    void btPre();

    void btNext();

    void btGetPhoneStatus();

    void extendedInterface(Bundle bundle);
}

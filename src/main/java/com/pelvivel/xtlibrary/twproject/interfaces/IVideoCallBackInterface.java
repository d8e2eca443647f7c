/*
 * Handler that a VideoPresenter can register to take video commands in place of its defaults.
 */
package com.pelvivel.xtlibrary.twproject.interfaces;

import android.os.Bundle;

public interface IVideoCallBackInterface {

    void videoNext();

    void videoPre();

    void videoPlay();

    void videoPause();

    void extendedInterface(Bundle bundle);
}

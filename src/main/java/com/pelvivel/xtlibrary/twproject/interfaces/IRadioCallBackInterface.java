/*
 * Handler that a RadioPresenter can register to take radio commands, including extended actions,
 * in place of its own tuning.
 */
package com.pelvivel.xtlibrary.twproject.interfaces;

import android.os.Bundle;

public interface IRadioCallBackInterface {

    void radioNext();

    void radioPre();

    void radioSearchNext();

    void radioSearchPre();

    void radioSetChannel(String channel);

    void radioBand(int band);

    void radioBandChange();

    void extendedInterface(Bundle bundle);
}

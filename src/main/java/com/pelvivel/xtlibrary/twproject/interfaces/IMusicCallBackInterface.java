/*
 * Handler that a MusicPresenter can register to take music commands in place of its defaults.
 */
package com.pelvivel.xtlibrary.twproject.interfaces;

import android.os.Bundle;

public interface IMusicCallBackInterface {

    void musicNext();

    void musicPre();

    void musicPlay();

    void musicPause();

    void musicMode(int Mode);

    void extendedInterface(Bundle bundle);
}

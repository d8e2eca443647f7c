/*
 * Receives music playback commands from the remote service over AIDL and routes each one to the
 * music presenter. A callBackInterface registered on the presenter takes each command. Otherwise
 * the presenter's own next, previous, play, pause or play-mode method runs. A presenter of any
 * other type leaves every command without effect.
 */
package com.pelvivel.xtlibrary.twproject.imp;

import android.os.Bundle;
import android.os.RemoteException;

import com.pelvivel.xtlibrary.twproject.music.presenter.MusicPresenter;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.tw.service.xt.aidl.IMusicCallBack;

public class MusicCallBackImp extends IMusicCallBack.Stub {
    private static final String TAG = "MusicCallBackImp";
    /**
     * Null unless the constructor got a MusicPresenter, and each method checks it before use.
     */
    private MusicPresenter presenter;

    public MusicCallBackImp(BasePresenter presenter) {
        if (presenter instanceof MusicPresenter) {
            this.presenter = (MusicPresenter) presenter;
        }
    }

    @Override
    public void musicNext() throws RemoteException {

        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.musicNext();
            } else {
                presenter.nextMusic();
            }

        }
    }

    @Override
    public void musicPre() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.musicPre();
            } else {
                presenter.prevMusic();
            }
        }

    }

    @Override
    public void musicPlay() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.musicPlay();
            } else {
                presenter.musicPlay();
            }
        }

    }

    @Override
    public void musicPause() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.musicPause();
            } else {
                presenter.musicPause();
            }
        }

    }

    @Override
    public void musicMode(int mode) throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.musicMode(mode);
            } else {
                // The mode number is passed on unchanged. Any range check is left to
                // updatePlayMode or to the handler.
                presenter.updatePlayMode(mode);
            }
        }
    }

    @Override
    public void extendedInterface(Bundle bundle) throws RemoteException {

    }
}

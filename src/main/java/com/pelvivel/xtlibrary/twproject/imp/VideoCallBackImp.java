/*
 * Receives video playback commands from the remote service over AIDL and routes each one to the
 * video presenter. A callBackInterface registered on the presenter takes each command. Otherwise
 * the presenter's own previous, next, play or pause method runs. If the presenter is not a
 * VideoPresenter, every command has no effect.
 */
package com.pelvivel.xtlibrary.twproject.imp;

import android.os.Bundle;
import android.os.RemoteException;

import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.video.presenter.VideoPresenter;
import com.tw.service.xt.aidl.IVideoCallBack;

public class VideoCallBackImp extends IVideoCallBack.Stub {
    private static final String TAG = "VideoCallBackImp";
    /**
     * Null unless a VideoPresenter was supplied, and each method checks it first.
     */
    private VideoPresenter presenter;

    public VideoCallBackImp(BasePresenter presenter) {
        if (presenter instanceof VideoPresenter) {
            this.presenter = (VideoPresenter) presenter;
        }
    }

    @Override
    public void videoPre() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.videoPre();
            } else {
                presenter.prevVideo();
            }
        }

    }

    @Override
    public void videoNext() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.videoNext();
            } else {
                presenter.nextVideo();
            }
        }

    }

    @Override
    public void videoPlay() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.videoPlay();
            } else {
                presenter.videoPlay();
            }
        }
    }

    @Override
    public void videoPause() throws RemoteException {
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.videoPause();
            } else {
                presenter.videoPause();
            }
        }
    }

    @Override
    public void extendedInterface(Bundle bundle) throws RemoteException {
        // Extended actions have no default, so without a handler the bundle is dropped.
        if (presenter != null) {
            if (presenter.callBackInterface != null) {
                presenter.callBackInterface.extendedInterface(bundle);
            }
        }
    }
}

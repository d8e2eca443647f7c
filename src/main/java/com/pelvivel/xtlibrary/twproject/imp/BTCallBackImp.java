/*
 * Receives Bluetooth phone and music commands from the remote service over AIDL and routes each
 * one to the Bluetooth presenter. Each command first looks for a callBackInterface on the
 * presenter: if one is set, the command goes to it, and otherwise the presenter's own method runs
 * as the default. Status queries answer by calling setter methods on the service. If the
 * constructor is given a presenter that is not a BTPresenter, no command reaches a presenter or
 * the service.
 */
package com.pelvivel.xtlibrary.twproject.imp;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.pelvivel.xtlibrary.twproject.XTManage;
import com.pelvivel.xtlibrary.twproject.bt.presenter.BTPresenter;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.tw.service.xt.aidl.IBTCallBack;
import com.tw.service.xt.aidl.ITWCommandAidl;

/**
 * As an AIDL Stub, these methods run when the remote service calls in, usually on a binder thread
 * rather than the main thread.
 */
public class BTCallBackImp extends IBTCallBack.Stub {
    private static final String TAG = "BTCallBackImp";
    /**
     * Stays null when the constructor gets any other presenter type, and every method then skips
     * its work.
     */
    private BTPresenter btPresenter;
    private ITWCommandAidl mITWService;

    public BTCallBackImp(BasePresenter presenter, ITWCommandAidl mITWService) {
        this.mITWService = mITWService;
        // instanceof is false for null, so a null presenter leaves btPresenter null instead of
        // throwing.
        if (presenter instanceof BTPresenter) {
            btPresenter = (BTPresenter) presenter;
        }
    }

    @Override
    public void btCall(String phone) throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btCall(phone);
            } else {
                // Adding an empty string turns a null phone into the text "null" before it reaches
                // callOut.
                btPresenter.callOut(phone + "");
            }
        }
    }

    @Override
    public void btAccept() throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btAccept();
            } else {
                btPresenter.answer();
            }

        }
    }

    @Override
    public void btHangUP() throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btHangUP();
            } else {
                btPresenter.hungUp();
            }
        }
    }

    @Override
    public void btOpenMusic() throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btOpenMusic();
            } else {
                // btOpenMusic and btPlayMusic both fall back to the same play/pause toggle, so
                // either command flips the current state.
                btPresenter.playPauseMusic();
            }
        }
    }

    @Override
    public void btPlayMusic() throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btPlayMusic();
            } else {
                btPresenter.playPauseMusic();
            }
        }
    }

    @Override
    public void btPre() throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btPre();
            } else {
                btPresenter.prevMusic();
            }
        }
    }

    @Override
    public void btNext() throws RemoteException {
        if (btPresenter != null) {
            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btNext();
            } else {
                btPresenter.nextMusic();
            }
        }
    }

    @Override
    public void btGetPhoneStatus() throws RemoteException {
        if (btPresenter != null) {
            // Logs the presenter's call state before dispatching, whichever branch then handles
            // the query.
            Log.d(TAG, "btGetPhoneStatus**777**btGetPhoneStatus#:" + btPresenter.getCallState());

            if (btPresenter.callBackInterface != null) {
                btPresenter.callBackInterface.btGetPhoneStatus();
            } else {
                // With no handler set, the query is answered by pushing the current call state to
                // the service held by the XTManage singleton.
                XTManage.getInstant().mITWService.btSetPhoneStatus(btPresenter.getCallState());
            }

        }

    }

    @Override
    public void btGetConnectedStatus() throws RemoteException {
        if (btPresenter != null) {
            Log.d(TAG, "btGetConnectedStatus**7777**btGetConnectedStatus#:" + btPresenter.getConnectedState());

            // There is no handler hook here: the connected state always goes straight back to the
            // service, whether or not callBackInterface is set.
            XTManage.getInstant().mITWService.btSetConnectedStatus(btPresenter.getConnectedState());
        }
    }

    @Override
    public void extendedInterface(Bundle bundle) throws RemoteException {
        // The bundle is read before any check, so it must not be null.
        Log.d(TAG, "extendedInterface:" + bundle.getString("action"));
        // Extended actions have no default, so without a handler they are only logged.
        if (btPresenter == null || btPresenter.callBackInterface == null) {
            return;
        }
        btPresenter.callBackInterface.extendedInterface(bundle);
    }
}

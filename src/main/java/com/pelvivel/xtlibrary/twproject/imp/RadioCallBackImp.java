/*
 * Receives radio tuning commands from the remote service over AIDL and routes each one to the
 * radio presenter. A callBackInterface registered on the presenter takes each command. Otherwise
 * the presenter tunes by itself: it can step, seek, set a frequency or change band. Channel
 * strings are parsed to integers, and extended actions are matched by name. Non-RadioPresenter
 * presenters leave every command without effect.
 */
package com.pelvivel.xtlibrary.twproject.imp;

import android.os.Bundle;
import android.os.RemoteException;

import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;
import com.tw.service.xt.aidl.IRadioCallBack;
import com.tw.service.xt.aidl.ITWCommandAidl;

public class RadioCallBackImp extends IRadioCallBack.Stub {
    private static final String TAG = "RadioCallBackImp";
    /**
     * Null unless a RadioPresenter was supplied, and each method checks it first.
     */
    private RadioPresenter radioPresenter;
    private final ITWCommandAidl itwCommandAidl;

    public RadioCallBackImp(BasePresenter presenter, ITWCommandAidl mITWService) {
        if (presenter instanceof RadioPresenter) {
            radioPresenter = (RadioPresenter) presenter;
        }
        this.itwCommandAidl = mITWService;
    }

    @Override
    public void radioNext() throws RemoteException {

        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioNext();
            } else {
                // The plain next and previous commands use the stepping methods. The search
                // variants below use setNext and setPrev instead.
                radioPresenter.setStepNext();
            }

        }
    }

    @Override
    public void radioPre() throws RemoteException {
        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioPre();
            } else {
                radioPresenter.setStepPrev();
            }
        }
    }

    @Override
    public void radioSearchNext() throws RemoteException {
        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioSearchNext();
            } else {
                radioPresenter.setNext();
            }

        }

    }

    @Override
    public void radioSearchPre() throws RemoteException {
        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioSearchPre();
            } else {
                radioPresenter.setPrev();

            }
        }
    }

    @Override
    public void radioSetChannel(String channel) throws RemoteException {
        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioSetChannel(channel);
            } else {
                try {
                    // For example, "1035" becomes 1035 and goes to setRadioFreq unchanged. A null
                    // or non-numeric string throws, which is caught and printed, so the command is
                    // then ignored.
                    int ch = Integer.parseInt(channel);
                    radioPresenter.setRadioFreq(ch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void radioBand(int band) throws RemoteException {

        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioBand(band);
            } else {
                // The band number is passed as given. radioBandChange below calls the no-argument
                // setBand instead.
                radioPresenter.setBand(band);
            }

        }
    }

    @Override
    public void radioBandChange() throws RemoteException {
        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.radioBandChange();
            } else {
                radioPresenter.setBand();
            }

        }
    }

    @Override
    public void extendedInterface(Bundle bundle) throws RemoteException {
        // The bundle is read before the presenter check, so it must not be null even when nothing
        // will handle it.
        String action = bundle.getString("action");
        if (radioPresenter != null) {
            if (radioPresenter.callBackInterface != null) {
                radioPresenter.callBackInterface.extendedInterface(bundle);
            } else if (action != null) {
                // Only "preChannel" and "nextChannel" have defaults, mapped to prev and next. Any
                // other action is ignored.
                switch (action) {
                    case "preChannel":
                        radioPresenter.prev();
                        break;
                    case "nextChannel":
                        radioPresenter.next();
                        break;
                }
            }
        }
    }
}

/*
 * Binds once to the head unit's command service through an AIDL interface and routes the service's
 * callbacks to whichever presenter is current. init binds with the application context.
 * onServiceConnected stores the proxy and runs setPresenter again, so a presenter given before the
 * connection is registered as soon as the service is reached. setPresenter always unregisters the
 * previous callback first, then wraps the presenter in the callback class that matches its type.
 * mPresenter, mCallBack and mITWService are shared between the connection callbacks and these
 * methods.
 */
package com.pelvivel.xtlibrary.twproject;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pelvivel.xtlibrary.twproject.bt.presenter.BTPresenter;
import com.pelvivel.xtlibrary.twproject.imp.BTCallBackImp;
import com.pelvivel.xtlibrary.twproject.imp.MusicCallBackImp;
import com.pelvivel.xtlibrary.twproject.imp.RadioCallBackImp;
import com.pelvivel.xtlibrary.twproject.imp.VideoCallBackImp;
import com.pelvivel.xtlibrary.twproject.music.presenter.MusicPresenter;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.radio.presenter.RadioPresenter;
import com.pelvivel.xtlibrary.twproject.video.presenter.VideoPresenter;
import com.tw.service.xt.aidl.ITWCommandAidl;

/**
 * Singleton link to the head unit's system service. It binds once per application and keeps the
 * callback of the active presenter registered there, so that the service's commands reach it.
 */
public class XTManage {
    private static final String TAG = "XTManage";
    public static final String SERVICE_PACKAGE = "com.tw.service";

    /**
     * Built when the class loads, so getInstant needs no locking.
     */
    private static final XTManage mXTManage = new XTManage();

    /**
     * Null until onServiceConnected and again after a disconnect; setPresenter and unRegister
     * check it before any call.
     */
    public ITWCommandAidl mITWService;
    private Context mContext;
    private BasePresenter mPresenter;
    private IBinder mCallBack;

    public static XTManage getInstant() {
        return mXTManage;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mITWService = ITWCommandAidl.Stub.asInterface(service);
            // A presenter set before the service was reached is registered now.
            setPresenter(mPresenter);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback is dropped without unRegisterCallBack because the service is gone;
            // mPresenter stays, so the next connection registers it again.
            mITWService = null;
            mCallBack = null;
        }
    };

    public void init(Context context) {
        Context app = context.getApplicationContext();
        // mContext starts null, so the first call binds; later calls from the same application
        // return here without binding again.
        if (app == mContext) {
            return;
        }
        mContext = app;
        Intent intent = new Intent(ITWCommandAidl.class.getName());
        // The action is the AIDL interface's name, and setPackage makes the intent explicit to
        // that package.
        intent.setPackage(SERVICE_PACKAGE);
        app.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Replaces the registered callback with one for this presenter. Presenters other than BT,
     * music, radio and video have none.
     */
    public void setPresenter(BasePresenter presenter) {
        // The old callback leaves the service first; unRegister also clears mPresenter, which is
        // why the assignment comes after it.
        unRegister();
        mPresenter = presenter;
        if (mITWService == null) {
            return;
        }
        if (presenter instanceof BTPresenter) {
            mCallBack = new BTCallBackImp(presenter, mITWService);
        } else if (presenter instanceof MusicPresenter) {
            mCallBack = new MusicCallBackImp(presenter);
        } else if (presenter instanceof RadioPresenter) {
            mCallBack = new RadioCallBackImp(presenter, mITWService);
        } else if (presenter instanceof VideoPresenter) {
            mCallBack = new VideoCallBackImp(presenter);
        }
        // Still null for any other presenter type, because unRegister cleared it above.
        if (mCallBack != null) {
            try {
                mITWService.registerCallBack(mCallBack);
            } catch (RemoteException e) {
                // mCallBack stays set after a failed register, so the next unRegister still tries
                // to remove it.
                Log.e(TAG, "registerCallBack", e);
            }
        }
    }

    public void unRegister() {
        if (mITWService != null && mCallBack != null) {
            try {
                mITWService.unRegisterCallBack(mCallBack);
            } catch (RemoteException e) {
                Log.e(TAG, "unRegisterCallBack", e);
            }
        }
        mCallBack = null;
        // With the presenter cleared, a later reconnection registers nothing until setPresenter
        // runs again.
        mPresenter = null;
    }
}

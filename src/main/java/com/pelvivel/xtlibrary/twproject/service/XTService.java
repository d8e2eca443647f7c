/*
 * Generic service base that owns one presenter, created at start-up through the subclass's
 * getPresenter and attached to the service when the service is a BaseView. Each start command
 * schedules, after a delay, the hand-off of the application context and presenter to the XTManage
 * singleton. Destruction cancels that pending hand-off, unregisters from XTManage and releases the
 * presenter.
 */
package com.pelvivel.xtlibrary.twproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelvivel.xtlibrary.twproject.XTManage;
import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public abstract class XTService<P extends BasePresenter> extends Service {
    private static final String TAG = "XTService";
    private static final int MSG_BIND = 0xff01;
    public P mPresenter;

    /**
     * Bound to the looper of the thread that constructs the service, so MSG_BIND is handled on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        private int mCount = 0;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BIND: {
                    XTManage.getInstant().init(getApplicationContext());
                    XTManage.getInstant().setPresenter(mPresenter);
                    break;
                }
            }
        }
    };

    protected void initView() {
        // The null check makes repeated calls reuse the existing presenter instead of creating and
        // attaching another.
        if (mPresenter == null) {
            mPresenter = getPresenter();
            if (this instanceof BaseView) {
                mPresenter.add((BaseView) this);
            }
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
    }

    /**
     * Schedules binding to XTManage after a delay, replacing any pending bind.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeMessages(MSG_BIND);
        // Example: start commands at 0 ms and 1000 ms leave a single bind, firing at 3500 ms.
        mHandler.sendEmptyMessageDelayed(MSG_BIND, 2500);
        return super.onStartCommand(intent, flags, startId);
    }

    public abstract P getPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MSG_BIND);
        XTManage.getInstant().unRegister();
        mPresenter.delete();
        mPresenter = null;
    }
}

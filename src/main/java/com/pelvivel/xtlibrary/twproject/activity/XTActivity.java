/*
 * Generic activity base that holds one presenter of type P. The presenter is built in initView,
 * which BaseActivity.onCreate calls after the layout is set, and torn down in onDestroy. The
 * multi-window flag is captured before either step, so the hooks can read it.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.pelvivel.xtlibrary.twproject.presenter.BasePresenter;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

public abstract class XTActivity<P extends BasePresenter> extends BaseActivity {


    /***
     * 基类Presenter
     */
    public P mPresenter;

    public boolean isSplitMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getMultiWindowMode();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        if (mPresenter == null) {
            mPresenter = getPresenter();
            // Only activities that implement BaseView are attached; any other activity gets a
            // presenter with no view added.
            if (this instanceof BaseView) {
                mPresenter.add((BaseView) this);
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    public abstract P getPresenter();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // After this, mPresenter is null, so subclasses must finish any presenter calls before
        // calling super.onDestroy.
        super.onDestroy();
        mPresenter.delete();
        mPresenter = null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void getMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isSplitMode = isInMultiWindowMode();
        }
    }

}

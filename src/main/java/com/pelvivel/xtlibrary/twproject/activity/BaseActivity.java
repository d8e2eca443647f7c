/*
 * Gives activities a fixed startup order: onCreate inflates the layout from getContentView, then
 * calls initView, loadData and setListener in turn, each empty unless a subclass overrides it. The
 * two startActivity helpers launch a component with FLAG_ACTIVITY_NEW_TASK.
 */
package com.pelvivel.xtlibrary.twproject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
        loadData();
        setListener();
    }

    /**
     * 设置View
     *
     * @return id
     */
    protected abstract int getContentView();

    protected void initView() {

    }

    protected void loadData() {

    }

    protected void setListener() {

    }

    /**
     * Launches the component named by package and class name. A launch failure, such as an unknown
     * class, is printed and swallowed, so the caller gets no signal.
     */
    public void startActivity(String pkg, String cls) {
        try {
            Intent it = new Intent();
            it.setClassName(pkg, cls);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startActivity(Context context, Class cls) {
        try {
            Intent it = new Intent(context, cls);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

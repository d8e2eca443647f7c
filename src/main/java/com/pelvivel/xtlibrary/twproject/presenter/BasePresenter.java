/*
 * Base for presenters that pair a weakly held view with a model chosen by the subclass. The
 * constructor stores the context, fetches the model, initialises XTManage and registers the
 * presenter with it. add attaches a view, get returns it or null, and delete unregisters from
 * XTManage and drops the view.
 */
package com.pelvivel.xtlibrary.twproject.presenter;

import android.content.Context;
import android.os.Handler;

import com.pelvivel.xtlibrary.twproject.XTManage;
import com.pelvivel.xtlibrary.twproject.model.BaseModel;
import com.pelvivel.xtlibrary.twproject.view.BaseView;

import java.lang.ref.WeakReference;

public abstract class  BasePresenter<V extends BaseView,M extends BaseModel> {

    /**
     * Weak, so the presenter does not keep a view such as an Activity alive; get() returns null
     * once it has been collected.
     */
    private WeakReference<V> mWeakReference;
    public M mModel;
    public Context mContext;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so presenters must be
     * built on a thread that has one.
     */
    public Handler mHandler = new Handler();

    public BasePresenter(Context context){
        mContext = context;
        // Calls the subclass override before the subclass's own fields are initialised.
        mModel = getModel();
        XTManage.getInstant().init(mContext);
        XTManage.getInstant().setPresenter(this);

    }

    public abstract M getModel();

    public void add(V v){
        // Replaces any earlier view, so only one view is attached at a time.
        mWeakReference = new WeakReference<V>(v);
    }
    public V get(){
        return mWeakReference==null?null:mWeakReference.get();
    }
    public void delete(){
        // Unregisters from XTManage even when no view was ever added.
        XTManage.getInstant().unRegister();

        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
    }

    public void onDestroy() {
    }
}

/*
 * attach stores the view and then calls init, so init can use mView; detach nulls both view and
 * context, and attach never restores the context.
 */
package com.velbelio.lizhifu.base;

import android.content.Context;

public abstract class IBasePresenter<T extends IBaseView> {

    public T mView;
    public Context mContext;

    public IBasePresenter(Context context) {
        this.mContext = context;
    }


    public void attach(T view) {
        mView = view;
        init();
    }

    public void detach() {
        mView = null;
        mContext = null;
    }

    public void cancel(){

    }

    protected abstract void init();
}

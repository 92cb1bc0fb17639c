package com.velbelio.lizhifu.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The presenter is created in onCreateView, so it is rebuilt with each new view; the previous one
 * is released then, and the last one in onDestroy.
 */
public abstract class BaseMVPFragment<V extends IBaseView, P extends IBasePresenter<V>> extends BaseFragment {

    protected Activity mActivity;
    public P presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        if(presenter != null){
            presenter.cancel();
            presenter.detach();
        }
        presenter = initPresenter();
        if(presenter != null){
            // This is an unchecked cast, so the subclass must implement V.
            presenter.attach((V) this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        if(presenter != null){
            presenter.cancel();
            presenter.detach();
        }
        super.onDestroy();
    }



    public abstract P initPresenter();
}

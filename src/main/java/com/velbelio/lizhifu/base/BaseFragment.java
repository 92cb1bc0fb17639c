/*
 * Base fragment whose view comes from the subclass's initView; the four state constants are
 * defined here, but this class keeps no state of its own.
 */
package com.velbelio.lizhifu.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public static final int INIT = 0;
    public static final int LOADED_VIEW = 1;
    public static final int LOADED_DATA = 2;
    public static final int NEED_UPDATE = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Container and savedInstanceState are not passed on, so initView inflates without a
        // parent.
        return initView(inflater);
    }

    public abstract View initView(LayoutInflater inflater);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

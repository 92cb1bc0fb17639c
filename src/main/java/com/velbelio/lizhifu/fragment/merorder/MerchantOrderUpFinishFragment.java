/*
 * Shows the static fragment_merorderupfinish layout; it loads no data and registers no listeners.
 */
package com.velbelio.lizhifu.fragment.merorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbelio.lizhifu.R;

/**
 * **********************************************
 * 商家端订单管理中的已完成
 * **********************************************
 */

public class MerchantOrderUpFinishFragment extends Fragment {
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false and returned, so the fragment manager
        // attaches it to the container.
        view = inflater.inflate(R.layout.fragment_merorderupfinish, container, false);
        return view;
    }
}

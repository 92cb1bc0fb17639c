/*
 * Builds the merchant order screen's tab bar and the fragment behind each tab. Three titles from
 * string resources are paired by index with MerchantOrderUpDfhFragment, MerchantOrderUpDshFragment
 * and MerchantOrderUpServiceFragment. CommonTabLayout then switches those fragments inside
 * R.id.morderup_change.
 */
package com.velbelio.lizhifu.fragment.merorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.TabEntity;

import java.util.ArrayList;

/**
 * **********************************************
 * 商家端上部订单管理
 * **********************************************
 */
public class MerchantOrderUpFragment extends Fragment {
    private View view;
    private CommonTabLayout morderup_commly;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_merorderup, container, false);
        //tab标题文字
        mTitles = new String[]{getContext().getResources().getString(R.string.dfh),
                getContext().getResources().getString(R.string.dsh),
                getContext().getResources().getString(R.string.shouh)};
        morderup_commly = (CommonTabLayout) view.findViewById(R.id.morderup_commly);
        //三个界面
        mFragments.add(new MerchantOrderUpDfhFragment());
        mFragments.add(new MerchantOrderUpDshFragment());
        mFragments.add(new MerchantOrderUpServiceFragment());
        // Tab i takes mTitles[i] and shows mFragments[i], so the titles and the fragment list must
        // stay the same length and in the same order.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        // Hands the container id and the fragments to the tab layout, so tab taps switch the
        // fragments without any further code here.
        morderup_commly.setTabData(mTabEntities, getActivity(), R.id.morderup_change, mFragments);
        return view;
    }
}

/*
 * Hosts three order-list fragments behind a segmented tab bar, with a back button in the header.
 * init loads the three tab titles from string resources and creates one fragment per title in the
 * same order. It then hands both to SegmentTabLayout.setTabData, which shows the selected tab's
 * fragment inside the perorder_fraglayout container.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.fragment.perorder.PerOrderBelowFragment;
import com.velbelio.lizhifu.fragment.perorder.PerOrderSpellFragment;
import com.velbelio.lizhifu.fragment.perorder.PerOrderUpFragment;

import java.util.ArrayList;

/**
 * This is a FragmentActivity because setTabData takes one to manage the fragments it switches.
 */
public class TotalPayActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout pay_back_ly;
    private SegmentTabLayout perorder_segmenetly;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totalpay);

        init();
    }

    public void init() {
        mTitles = new String[] { getResources().getString(R.string.allorder), getResources().getString(R.string.onorder), getResources().getString(R.string.spellorder) };

        pay_back_ly = (LinearLayout) findViewById(R.id.pay_back_ly);
        pay_back_ly.setOnClickListener(this);
        perorder_segmenetly = (SegmentTabLayout) findViewById(R.id.perorder_segmenetly);

        // Fragment order must match mTitles: the tab at index i shows mFragments.get(i), so
        // reordering one array without the other mislabels the tabs.
        mFragments.add(new PerOrderBelowFragment());
        mFragments.add(new PerOrderUpFragment());
        mFragments.add(new PerOrderSpellFragment());
        perorder_segmenetly.setTabData(mTitles,this, R.id.perorder_fraglayout, mFragments);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pay_back_ly:

                finish();

                break;

        }
    }

}

/*
 * Hosts three order fragments behind a segmented tab bar: init builds the fragments and passes
 * them with the titles to SegmentTabLayout, which swaps the selected one into merorder_fraglayout,
 * and the back area closes the screen.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderBelowFragment;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderOPVFragment;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderUpFragment;

import java.util.ArrayList;

/**
 * 商家订单列表 有一排标签
 */
public class MerchantOrdersActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout mer_backl_ly;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles pair with mFragments by index, so both must keep the same order and length.
     */
    private String[] mTitles = {"自营订单", "分享订单", "到店消费"};
    private SegmentTabLayout mer_segmenetly;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantorders);
        init();
    }

    private void init() {
        mer_backl_ly=(LinearLayout)findViewById(R.id.mer_backl_ly);
        mer_backl_ly.setOnClickListener(this);
        mer_segmenetly=(SegmentTabLayout)findViewById(R.id.mer_segmenetly);
        mFragments.add(new MerchantOrderUpFragment());
        mFragments.add(new MerchantOrderOPVFragment());
        mFragments.add(new MerchantOrderBelowFragment());
        // mFragments must be filled before this call, since SegmentTabLayout takes the fragments
        // at this point and places them in the merorder_fraglayout container through this
        // activity.
        mer_segmenetly.setTabData(mTitles, this, R.id.merorder_fraglayout, mFragments);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mer_backl_ly:
                finish();
                break;
        }
    }
}

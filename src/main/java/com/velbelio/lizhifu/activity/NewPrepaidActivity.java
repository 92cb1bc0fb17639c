/*
 * Hosts two prepaid tabs in a segmented tab bar, each a PrepaidFragment built with its index and
 * shown in one shared container, with a back bar that finishes the screen.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.fragment.PrepaidFragment;

import java.util.ArrayList;

public class NewPrepaidActivity extends FragmentActivity implements View.OnClickListener {
    private SegmentTabLayout segmenetly;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles pair by index with mFragments, so the first title goes with newInstance(0); both must
     * keep the same length and order.
     */
    private String[] mTitles = {"全国地区", "广东移动"};

    private TextView title_back_text;
    private LinearLayout title_back_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newprepaid);

        init();
    }

    private void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.prepaid));

        segmenetly = (SegmentTabLayout) findViewById(R.id.segmenetly);
        mFragments.add(PrepaidFragment.newInstance(0));
        mFragments.add(PrepaidFragment.newInstance(1));
        // Binds each title to the fragment at the same position and swaps the fragments inside
        // prepaid_fraglayout.
        segmenetly.setTabData(mTitles, this, R.id.prepaid_fraglayout, mFragments);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;

        }
    }
}

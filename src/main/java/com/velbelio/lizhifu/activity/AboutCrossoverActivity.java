/*
 * Shows a screen with a back control and a two-tab segmented bar, one tab for crossover rewards
 * and one for the reward ranking. onCreate inflates the layout and then calls init. init builds
 * the fragment list in tab order and hands it, with the titles and the container id, to
 * SegmentTabLayout, which shows the fragment for the selected tab.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.fragment.aboutcross.RankFragment;
import com.velbelio.lizhifu.fragment.aboutcross.WRewardFragment;

import java.util.ArrayList;

public class AboutCrossoverActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout pay_back_ly;
    private SegmentTabLayout perorder_segmenetly;
    private Fragment ranfragment;
    private Fragment wRfragment;
    /**
     * Positions must match mTitles: index 0 holds the reward fragment and index 1 holds the
     * ranking fragment.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"跨界奖励", "奖励排行榜"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutcross);
        init();
    }

    public void init() {
        this.pay_back_ly = (LinearLayout) findViewById(R.id.pay_back_ly);
        this.pay_back_ly.setOnClickListener(this);
        this.perorder_segmenetly = (SegmentTabLayout) findViewById(R.id.perorder_segmenetly);
        // The null checks reuse a fragment instance if one is already held, and create one
        // otherwise.
        if (this.wRfragment == null) {
            this.wRfragment = new WRewardFragment();
        }
        // The order of adding sets each tab's position, so the reward fragment goes first to sit
        // under the first title.
        this.mFragments.add(this.wRfragment);
        if (this.ranfragment == null) {
            this.ranfragment = new RankFragment();
        }
        this.mFragments.add(this.ranfragment);
        // The activity and the container id let the tab layout swap the selected fragment into
        // that frame.
        this.perorder_segmenetly.setTabData(this.mTitles, this, R.id.perorder_fraglayout, this.mFragments);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_back_ly) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both references are dropped when the activity is destroyed.
        this.ranfragment = null;
        this.wRfragment = null;
    }
}

/*
 * Shows the reward amount passed in through the "rewardnum" extra, or "0" when that extra is
 * absent or empty. The title bar's back item closes the screen, and its right-hand text opens
 * TuanZhangRewardListActivity. The consume button stores "maintab" = "0" in shared preferences and
 * then starts MainActivity.
 */
package com.velbelio.lizhifu.activity.newhome.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;

/**
 * 团长奖励详情
 */
public class TuanZhangRewardDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text, title_right_text, teamre_num_tv;
    private Button consum_btn;
    /**
     * Stays "0" unless onCreate finds a non-empty "rewardnum" extra.
     */
    private String rewardnum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuanzhangrewarddetail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // The intent is null-checked and the extra tested with StringUtils.isEmpty, so the default
        // survives both a missing extra and an empty one.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("rewardnum"))) {
            rewardnum = getIntent().getStringExtra("rewardnum");
        }
        init();

    }

    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.tuanrward));
        title_right_text = (TextView) findViewById(R.id.title_right_tv);
        // The shared title layout's right text is made visible here and turned into the link to
        // the spending-detail list.
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);
        title_right_text.setText(getResources().getString(R.string.consumdetail));
        teamre_num_tv = (TextView) findViewById(R.id.tuanrenum_tv);
        consum_btn = (Button) findViewById(R.id.tuanre_consum_btn);
        consum_btn.setOnClickListener(this);
        teamre_num_tv.setText(rewardnum);
    }

    @Override
    public void onClick(View v) {
        // All three clickable views share this listener; each is told apart by its view id.
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;

            case R.id.title_right_tv:
                startActivity(new Intent(TuanZhangRewardDetailActivity.this, TuanZhangRewardListActivity.class));
                break;
            case R.id.tuanre_consum_btn:
                Intent intent = new Intent(this, MainActivity.class);
                // The tab value is written before MainActivity starts, so the preference is
                // already stored when that activity launches.
                SharedPreferenceUtil.sendData(this, "maintab", "0");
                startActivity(intent);
                break;
        }
    }
}

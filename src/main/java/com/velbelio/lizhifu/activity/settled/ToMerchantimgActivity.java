/*
 * Second step of the old settlement flow, for store photos. It reads no extras itself and only
 * tells the previous step that it has finished. ToMerchantolimgActivity and ToVDimgActivity reuse
 * it unchanged.
 */
package com.velbelio.lizhifu.activity.settled;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.base.BaseActivity;

/**
 * 旧版入驻第二步（门店图片）。收下上一步的 "bean" 和 "p_phone"；提交时发出 android.intent.action.Tomerok，
 * 上一步界面收到后回到首页，本界面同时关闭。
 */
public class ToMerchantimgActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tomerchantimg);
        ((TextView) findViewById(R.id.title_back_text)).setText("门店图片");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.tmi_commit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.tmi_commit_btn:
                // The broadcast goes out before finish so that the previous screen receives it.
                // The back button finishes without sending it, so the previous step stays open.
                sendBroadcast(new Intent("android.intent.action.Tomerok"));
                finish();
                break;
        }
    }
}

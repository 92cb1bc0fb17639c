/*
 * Shows a titled screen with three navigation actions, each of which finishes this screen. The
 * title back item stores "maintab" = "3" and opens MainActivity. One button opens
 * MyMerchantActivity with flag "merchantok", and the other opens ModificationPreMerchantActivity.
 * The hardware back key is not overridden here, so unlike the title back item it does not write
 * the preference or open MainActivity.
 */
package com.velbelio.lizhifu.activity.paycompletion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.ModificationPreMerchantActivity;
import com.velbelio.lizhifu.activity.MyMerchantActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;

public class WdPayOkAcitivity extends BaseActivity implements View.OnClickListener {
    private Button qwdkankan_btn, zlwanshan_btn;
    private LinearLayout back;
    private TextView title_text;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locatedsucessvdian);
        back = (LinearLayout) findViewById(R.id.title_back_ly);
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_text.setText("入驻高级微店");
        zlwanshan_btn = (Button) findViewById(R.id.zilian_enter_btn);
        qwdkankan_btn = (Button) findViewById(R.id.vd_enter_btn);
        zlwanshan_btn.setOnClickListener(this);
        qwdkankan_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        // Stored for the lifetime of the screen.
        myApplication = (MyApplication) getApplication();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                Intent intent1 = new Intent(this, MainActivity.class);
                // Written before startActivity so the value is already stored when MainActivity
                // starts.
                SharedPreferenceUtil.sendData(this, "maintab", "3");
                startActivity(intent1);
                // Finishing keeps this screen out of the back stack on every route.
                finish();
                break;
            case R.id.vd_enter_btn:
                Intent intent = new Intent(this, MyMerchantActivity.class);
                // MyMerchantActivity receives the same flag value that MerchantPayOkAcitivity
                // sends.
                intent.putExtra("flag", "merchantok");
                startActivity(intent);
                finish();
                break;
            case R.id.zilian_enter_btn:
                // No extras are sent, so the target screen gets only the default intent.
                Intent intent2 = new Intent(this, ModificationPreMerchantActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }
}

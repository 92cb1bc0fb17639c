/*
 * Shows a titled screen with three actions. One opens MyMerchantActivity with flag "merchantok",
 * one copies a fixed address to the clipboard and shows a toast, and one returns to MainActivity.
 * The title back item and the hardware back key both write "maintab" = "3" before starting
 * MainActivity and then close this screen. AppUtil.getUserinfo runs each time the screen is
 * created.
 */
package com.velbelio.lizhifu.activity.paycompletion;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MyMerchantActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;

public class MerchantPayOkAcitivity extends BaseActivity implements View.OnClickListener {

    private Button qwdkankan_btn, merchant_copy_btn;
    private LinearLayout back;
    private TextView title_text;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechantpayok);
        back = (LinearLayout) findViewById(R.id.title_back_ly);
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_text.setText("供应商入驻");
        qwdkankan_btn = (Button) findViewById(R.id.vd_enter_btn);
        merchant_copy_btn = (Button) findViewById(R.id.merchant_copy_btn);
        qwdkankan_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        merchant_copy_btn.setOnClickListener(this);
        myApplication = (MyApplication) getApplication();
        // Runs on every creation of this screen, after the click listeners are attached.
        AppUtil.getUserinfo(this);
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
                // Closing this screen keeps it out of the back stack behind MainActivity.
                finish();
                break;
            case R.id.vd_enter_btn:
                Intent intent = new Intent(this, MyMerchantActivity.class);
                intent.putExtra("flag", "merchantok");
                startActivity(intent);
                // Finishing here means returning from MyMerchantActivity skips this screen.
                finish();
                break;
            case R.id.merchant_copy_btn:
                // Uses android.content.ClipboardManager, whose setText puts plain text on the
                // clipboard.
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText("http://portal.example");
                AppUtil.showToastExit(this, "复制成功！");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title back item: same preference write, same target, same finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent(this, MainActivity.class);
            SharedPreferenceUtil.sendData(this, "maintab", "3");
            startActivity(intent1);
            finish();
        }
        // The key event is still passed to the superclass after this activity has been finished.
        return super.onKeyDown(keyCode, event);
    }
}

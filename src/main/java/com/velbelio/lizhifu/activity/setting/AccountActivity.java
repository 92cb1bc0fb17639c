/*
 * Account-management screen that shows the saved login phone number masked by
 * StringUtils.hidePhoneNum. Its two rows lead to the change-login-password screen and the
 * set-pay-password screen. Each click starts a new activity without finishing this one, so
 * pressing back returns here.
 */
package com.velbelio.lizhifu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.ChangePasswordActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;

/**
 * 账号管理：显示登录手机号，进入修改登录密码和设置支付密码。
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ((TextView) findViewById(R.id.title_back_text)).setText("账号管理");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.account_loginpswd_ly).setOnClickListener(this);
        findViewById(R.id.account_paypswd_ly).setOnClickListener(this);
        ((TextView) findViewById(R.id.account_phone_text)).setText(StringUtils.hidePhoneNum((String) SharedPreferenceUtil.receiveData(this, "username", "")));
    }

    @Override
    public void onClick(View v) {
        // Only the three ids registered in onCreate arrive here, and the switch has no default
        // branch.
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.account_loginpswd_ly://修改登录密码
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.account_paypswd_ly://设置支付密码
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
        }
    }
}

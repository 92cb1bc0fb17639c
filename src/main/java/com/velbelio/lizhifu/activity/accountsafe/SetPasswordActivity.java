/*
 * Asks for a new payment password twice through SetPasswordView. When both entries match, it opens
 * BindPhoneActivity with the password in the "pswd" extra and closes itself. No "phone" extra is
 * added, so BindPhoneActivity takes the branch that verifies the stored phone and submits this
 * password.
 */
package com.velbelio.lizhifu.activity.accountsafe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.SetPasswordView;

/**
 * Description: 设置，修改支付密码
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private SetPasswordView setpswd;
    /**
     * Counts completed entries: 0 means the next completion is the first entry, and 1 means it is
     * the confirmation.
     */
    private int i = 0;
    private String pswd1,pswd2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpswd);
        init();
    }
    public void init(){
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("输入新支付密码");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        setpswd = (SetPasswordView) findViewById(R.id.setpswd);
        setpswd.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The first completion saves the entry and asks for it again. The second compares
                // the two with equals, and on a mismatch resets the counter so the next entry
                // starts a new pair.
                if (i==0){
                    AppUtil.showToastExit(SetPasswordActivity.this,"请再次输入密码");
                    pswd1 = setpswd.getStrPassword();
                    i++; //记录密码输入1次
                }else{
                    pswd2 = setpswd.getStrPassword();
                    if (pswd1.equals(pswd2)){
                        Intent intent = new Intent(SetPasswordActivity.this,BindPhoneActivity.class);
                        intent.putExtra("pswd",pswd2);
                        startActivity(intent);
                        finish();
                    }else {
                        i = 0;
                        AppUtil.showToastExit(SetPasswordActivity.this,"两次密码不一致，请重新输入");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_ly:
                finish();
                break;
        }
    }
}

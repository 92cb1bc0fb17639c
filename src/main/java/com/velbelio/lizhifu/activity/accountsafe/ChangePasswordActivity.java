/*
 * Changes the stored user's password in two server steps: an SMS code request to Url.Sms, then the
 * code and new password sent to Url.Changepass. Both requests use the phone of the user cached in
 * shared preferences, not the phone field, which only shows a masked copy and cannot take focus. A
 * successful code request starts daoJiShi, whose thread posts a tick each second to mHandler. The
 * handler decrements Time and keeps the code button locked until Time reaches 0.
 */
package com.velbelio.lizhifu.activity.accountsafe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText cp_phone_edt,cp_yzm_edt,cp_pswd_edt,cp_pswd2_edt;
    private Button cp_yzm_btn,cp_enter_btn;
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private Loader loader;
    private MyApplication myApplication;
    private UserinfoBean userinfoBean;
    private Handler mHandler;
    /**
     * Countdown seconds. The handler decrements it on the main thread, while the daoJiShi thread
     * only reads it to decide when to stop.
     */
    private int Time = 60;//定义倒计时时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepswd);
        myApplication = (MyApplication) getApplication();
        if (null == loader) {
            loader = new Loader(ChangePasswordActivity.this, R.style.loader);
        }
        init();
    }

    public void init(){
        userinfoBean = SharedPreferenceUtil.getUserInfo(ChangePasswordActivity.this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("修改密码");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        cp_phone_edt = (EditText) findViewById(R.id.cp_phone_edt);
        cp_yzm_edt = (EditText) findViewById(R.id.cp_yzm_edt);
        cp_pswd_edt = (EditText) findViewById(R.id.cp_pswd_edt);
        cp_pswd2_edt = (EditText) findViewById(R.id.cp_pswd2_edt);
        cp_yzm_btn = (Button) findViewById(R.id.cp_yzm_btn);
        cp_enter_btn = (Button) findViewById(R.id.cp_enter_btn);
        title_back_ly.setOnClickListener(this);
        cp_yzm_btn.setOnClickListener(this);
        cp_enter_btn.setOnClickListener(this);
        // Each what=1 tick lowers Time. On the first tick 60 becomes 59, and the button reads
        // "59秒后重新获取", grey and unclickable. The tick that lands on 0 restores the orange "重新获取验证码"
        // button, and negative values match neither branch.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Time--;
                        if (Time > 0) {
                            cp_yzm_btn.setText(Time+"秒后重新获取");
                            cp_yzm_btn.setBackgroundColor(getResources().getColor(R.color.gray));
                            cp_yzm_btn.setClickable(false);
                        } else  if(Time == 0) {
                            cp_yzm_btn.setText("重新获取验证码");
                            cp_yzm_btn.setBackgroundColor(getResources().getColor(R.color.orange));
                            cp_yzm_btn.setClickable(true);
                        }
                        break;
                }
            }
        };
        // The field is display-only. It holds the masked stored phone and stays empty when there
        // is no stored user or phone, which is the case the empty-field checks in onClick catch.
        cp_phone_edt.setFocusable(false);
        if (userinfoBean != null){
            if (!StringUtils.isEmpty(userinfoBean.getPhone())){
                cp_phone_edt.setText(StringUtils.hidePhoneNum(userinfoBean.getPhone()));
            }
        }
    }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.title_back_ly:
            finish();
            break;
        case R.id.cp_yzm_btn:
            // This check passes whenever a stored phone exists. The request itself uses
            // userinfoBean.getPhone() because the field text is masked.
            if (cp_phone_edt.getText().toString().equals("")){
                AppUtil.showToastExit(ChangePasswordActivity.this,"请输入手机号");
            }else {
                loader.showDailog(loader);
                // "timestamp" carries the stored "token" value, "tel" is the Base64-encoded phone,
                // "type" is fixed at "3", and "sign" is the MD5 of the plain phone followed by
                // Url.secret.
                FormBody body = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(ChangePasswordActivity.this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(ChangePasswordActivity.this, "token", ""))
                        .add("tel",StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("type","3")
                        .add("sign",StringUtils.MD5(userinfoBean.getPhone()+Url.secret))
                        .build();
                Httphelper.OkHttpPost(ChangePasswordActivity.this, myApplication.getURL()+Url.Sms, body, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The loader is dismissed on every outcome: success, a server error
                            // with its msg toasted, a reply that is not valid JSON, or a network
                            // failure.
                            if ( jsonObject.getInt("errcode") == 0 ){
                                daoJiShi();
                                loader.dismissDailog();
                            }else {
                                loader.dismissDailog();
                                AppUtil.showToastExit(ChangePasswordActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            loader.dismissDailog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
            }
            break;
        case R.id.cp_enter_btn:
            // Checks run in this order and stop at the first failure: phone shown, code entered,
            // password non-empty, password passes isTruePassword, confirmation non-empty,
            // confirmation equal. A mismatch also clears the confirmation field.
            if (cp_phone_edt.getText().toString().equals("")){
                AppUtil.showToastExit(ChangePasswordActivity.this,"请输入手机号");
            }else if (cp_yzm_edt.getText().toString().equals("")){
                AppUtil.showToastExit(ChangePasswordActivity.this,"请输入验证码");
            }else if (cp_pswd_edt.getText().toString().equals("")){
                AppUtil.showToastExit(ChangePasswordActivity.this,"密码不能为空");
            }else if (!StringUtils.isTruePassword(cp_pswd_edt.getText().toString())) {
                AppUtil.showToastExit(ChangePasswordActivity.this, getResources().getString(R.string.mmlowerhint));
            }else if (cp_pswd2_edt.getText().toString().equals("")){
                AppUtil.showToastExit(ChangePasswordActivity.this,"请再次输入密码");
            } else if (!cp_pswd2_edt.getText().toString().equals(cp_pswd_edt.getText().toString())) {
                AppUtil.showToastExit(ChangePasswordActivity.this,"两次输入密码不一致，请重新输入");
                cp_pswd2_edt.setText("");
            }else {
                loader.showDailog(loader);
                cp_phone_edt.getText().toString();
                // Only the MD5 of the confirmation is sent; at this point it equals the first
                // entry.
                FormBody body = new FormBody.Builder()
                        .add("commparam",(String)SharedPreferenceUtil.receiveData(ChangePasswordActivity.this,"commparam",""))
                        .add("timestamp",(String)SharedPreferenceUtil.receiveData(ChangePasswordActivity.this,"token",""))
                        .add("tel",StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("yzm",cp_yzm_edt.getText().toString())
                        .add("password",StringUtils.MD5(cp_pswd2_edt.getText().toString()))
                        .build();
                Httphelper.OkHttpPost(ChangePasswordActivity.this, myApplication.getURL()+ Url.Changepass, body, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {
                        loader.dismissDailog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errcode = jsonObject.getInt("errcode");
                            // On errcode 0, the new password text is written to the "password"
                            // preference before the screen closes. Other codes toast the server
                            // msg, and a reply that is not valid JSON is only printed.
                            if (errcode == 0) {
                                SharedPreferenceUtil.sendData(ChangePasswordActivity.this,"password",cp_pswd_edt.getText().toString());
                                AppUtil.showToastExit(ChangePasswordActivity.this,"修改成功");
                                finish();
                            } else {
                                AppUtil.showToastExit(ChangePasswordActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
            }
            break;
        }
    }

    /**
     * 倒计时
     * */
    public void daoJiShi(){
        // Always restart from 60 so each countdown runs its full length.
        if (Time != 60){
            Time = 60;
        }
        // The thread posts a tick, sleeps one second and repeats while Time is above 0. It never
        // changes Time, so it relies on the handler's decrements to stop, roughly 60 seconds after
        // starting.
        new Thread(){
            public void run() {
                while (Time > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = Time;
                    mHandler.sendMessage(msg);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}

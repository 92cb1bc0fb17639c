/*
 * Resets a forgotten password in two steps. The code button posts the phone number to the SMS
 * endpoint and, on errcode 0, starts a 60-second countdown. daoJiShi runs a background thread that
 * posts a message each second, while mHandler on the main thread decrements the shared Time field
 * and keeps the button disabled until it reaches zero. The submit button validates phone, code and
 * both password fields in order, then posts the Base64-encoded phone, the code and an MD5 of the
 * new password, and closes on errcode 0.
 */
package com.velbelio.lizhifu.activity.registerandlogin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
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

public class ForgetPasswordActivity extends BaseActivity implements View
        .OnClickListener {

    private LinearLayout title_back_ly;
    private TextView title_back_text;//头标题

    private EditText fd_phone_edt;//电话号码
    private EditText fd__yzm_edt;//验证码
    private EditText fd_pswd_edt;//密码
    private EditText fd_pswd2_edt;//再次输入密码
    private Button fd_yzm_btn;
    private Button fd_enter_btn;
    /**
     * Seconds left in the countdown. The handler decrements it and daoJiShi resets it, both on the
     * main thread, while the worker thread only reads it.
     */
    private int Time = 60;
    private Handler mHandler;

    private MyApplication myApplication;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpswd);
        // init runs before myApplication and loader are assigned; this works because both are used
        // only from click handlers, which cannot fire until onCreate returns.
        init();
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(ForgetPasswordActivity.this, R.style
                    .loader);
        }

    }

    public void init() {

        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("找回密码");

        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        fd_phone_edt = (EditText) findViewById(R.id.fd_phone_edt);
        fd__yzm_edt = (EditText) findViewById(R.id.fd__yzm_edt);
        fd_pswd_edt = (EditText) findViewById(R.id.fd_pswd_edt);
        fd_pswd2_edt = (EditText) findViewById(R.id.fd_pswd2_edt);
        fd_yzm_btn = (Button) findViewById(R.id.fd_yzm_btn);
        fd_enter_btn = (Button) findViewById(R.id.fd_enter_btn);

        title_back_ly.setOnClickListener(this);
        fd_yzm_btn.setOnClickListener(this);
        fd_enter_btn.setOnClickListener(this);
        // A Handler built without a Looper binds to the creating thread's looper, here the main
        // thread, so the button updates below run on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // Trace: the first message takes Time from 60 to 59 and shows "59秒后重新获取" on a
                    // gray, unclickable button; the 60th takes it to 0 and restores the orange
                    // "重新获取验证码" button. A negative value matches neither branch and changes
                    // nothing.
                    Time--;
                    if (Time > 0) {
                        fd_yzm_btn.setText(Time + "秒后重新获取");
                        fd_yzm_btn.setBackgroundColor(getResources()
                                .getColor(R.color.gray));
                        fd_yzm_btn.setClickable(false);
                    } else if (Time == 0) {
                        fd_yzm_btn.setText("重新获取验证码");
                        fd_yzm_btn.setBackgroundColor(getResources()
                                .getColor(R.color.orange));
                        fd_yzm_btn.setClickable(true);
                    }

                }

            }
        };
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fd_yzm_btn:

                if (fd_phone_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, "手机号不能为空");
                } else {
                    loader.showDailog(loader);
                    // The SMS request sends the phone Base64-encoded as tel, type "2", and a sign
                    // that is the MD5 of the plain phone followed by Url.secret, plus the stored
                    // commparam and token values.
                    FormBody formBody = new FormBody
                            .Builder()
                            .add("commparam", (String) SharedPreferenceUtil
                                    .receiveData(ForgetPasswordActivity.this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil
                                    .receiveData(ForgetPasswordActivity.this, "token", ""))
                            .add("tel", StringUtils.toBase64_encdoe(fd_phone_edt.getText().toString()))
                            .add("type", "2")
                            .add("sign", StringUtils.MD5((fd_phone_edt.getText().toString()) + Url.secret))
                            .build();

                    Httphelper.OkHttpPost(ForgetPasswordActivity.this, myApplication.getURL() + Url.Sms,
                            formBody, new Httphelper.OnDataFinish() {
                                @Override
                                public void OnSuccess(String response) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // The countdown starts only on errcode 0; any other code
                                        // shows msg and leaves the button clickable.
                                        if (jsonObject
                                                .getInt("errcode") == 0) {
                                            daoJiShi();
                                        } else {
                                            AppUtil.showToastExit(ForgetPasswordActivity.this, jsonObject
                                                    .getString("msg"));
                                        }
                                        // The loader is dismissed on both the normal path and the
                                        // catch path.
                                        loader.dismissDailog();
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

            case R.id.title_back_ly:

                finish();

                break;

            case R.id.fd_enter_btn:

                // Each check runs only if the previous ones passed, so only the first problem is
                // shown. Password strength is decided by StringUtils.isTruePassword, and its hint
                // comes from R.string.mmlowerhint.
                if (fd_phone_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, "手机号不能为空");
                } else if (fd__yzm_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, "验证码不能为空");

                } else if (fd_pswd_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, "密码不能为空");

                } else if (!StringUtils.isTruePassword(fd_pswd_edt.getText().toString())) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.mmlowerhint));

                } else if (fd_pswd2_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, "请再次输入密码");

                } else if (!fd_pswd2_edt.getText().toString().equals(fd_pswd_edt.getText().toString())) {
                    AppUtil.showToastExit(ForgetPasswordActivity.this, "两次输入密码不一致，请重新输入");
                    // On a mismatch only the second field is cleared, so the user retypes just the
                    // confirmation.
                    fd_pswd2_edt.setText("");
                } else {
                    loader.showDailog(loader);

                    // Unlike the SMS request, this one sends no commparam, token or sign. The
                    // password is the MD5 of the second entry, which equals the first by this
                    // point.
                    FormBody formBody = new FormBody
                            .Builder()
                            .add("tel", StringUtils.toBase64_encdoe(fd_phone_edt.getText().toString()))
                            .add("yzm", fd__yzm_edt.getText().toString())
                            .add("password", StringUtils.MD5(fd_pswd2_edt.getText().toString()))
                            .build();
                    Httphelper.OkHttpPost(ForgetPasswordActivity.this, myApplication.getURL() + Url
                                    .Changepass,
                            formBody, new Httphelper.OnDataFinish() {
                                @Override
                                public void OnSuccess(String response) {


                                    // The loader is dismissed before parsing, so an unparsable
                                    // reply leaves the screen open with no message.
                                    loader.dismissDailog();

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        if (jsonObject
                                                .getInt("errcode") == 0) {

                                            AppUtil.showToastExit(ForgetPasswordActivity.this, "修改成功");

                                            finish();
                                        } else {
                                            AppUtil.showToastExit(ForgetPasswordActivity.this, jsonObject
                                                    .getString("msg"));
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
     * Resets Time to 60 and starts a new worker thread that, while Time is above zero, sends a
     * what=1 message and then sleeps one second. The worker never changes Time itself, so it stops
     * only once the handler has counted it down to zero.
     */
    public void daoJiShi() {

        if (Time != 60) {
            Time = 60;
        }

        new Thread() {
            @Override
            public void run() {
                while (Time > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = Time;
                    mHandler.sendMessage(msg);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


        }.start();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued countdown messages so the handler does not touch the buttons after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}

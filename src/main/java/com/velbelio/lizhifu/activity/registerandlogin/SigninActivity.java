/*
 * Registers a new account by phone number, or, when the Intent extra "way" is "wx", binds a phone
 * number and password to the WeChat fields in the Intent. Requesting an SMS code starts a
 * 60-second countdown in which a background thread sends one message per second to a UI-thread
 * handler. The handler decrements Time and updates the code button, and here both are instance
 * fields. Submitting checks each input in turn, then posts to the Sign endpoint, adding the WeChat
 * fields only when wxid is non-empty. In registration mode, success stores the credentials in
 * shared preferences before finishing, and getTJR asks the server whether to show the referrer
 * row.
 */
package com.velbelio.lizhifu.activity.registerandlogin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MacUtil;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描 述：利用微信登录，注册手机号页面
 */
public class SigninActivity extends BaseActivity implements OnClickListener {

    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private MyApplication myApplication;
    private Loader loader;
    private Button signin, signin_yzm_btn, signin_xy_btn;
    private ImageView sign_xy_img;
    private EditText signin_yzm_edt, signin_sjh_edt, signin_pswd_edt, signin_pswd2_edt, signin_yqr_edt;
    /**
     * The agreement checkbox state, flipped by tapping sign_xy_img; submission is refused while it
     * is false.
     */
    private boolean AGREE = false;
    private LinearLayout tjr_ly;

    /**
     * Created in init on the main thread and used by the countdown thread to deliver ticks.
     */
    private Handler mHandler;
    /**
     * Seconds left before a new code may be requested; only the handler decrements it.
     */
    private int Time = 60;

    /**
     * Stays empty unless the Intent says "wx", so an empty wxid marks registration mode when the
     * form is sent.
     */
    private String wxid = "";
    private String ico = "";
    private String nickname = "";
    private String unionid = "";

    /**
     * Single-entry array for requestPermissions; onCreate checks only index 0.
     */
    private String[] phone = new String[]{Manifest.permission.READ_PHONE_STATE};


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // The runtime check applies only from API 23; init runs without waiting for the user's
        // answer.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(phone[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(phone, PermissonCode.REQUEST_CODE_PHONE);
            }
        }
        init();

    }

    /**
     * Binds views and listeners, chooses between bind mode and registration mode from the Intent,
     * and creates the countdown handler.
     */
    private void init() {
        tjr_ly = findViewById(R.id.tjr_ly);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        signin_yzm_btn = (Button) findViewById(R.id.signin_yzm_btn);
        signin_xy_btn = (Button) findViewById(R.id.signin_xy_btn);
        signin = (Button) findViewById(R.id.signin);
        signin_sjh_edt = (EditText) findViewById(R.id.signin_sjh_edt);
        signin_yzm_edt = (EditText) findViewById(R.id.signin_yzm_edt);
        signin_pswd_edt = (EditText) findViewById(R.id.signin_pswd_edt);
        signin_pswd2_edt = (EditText) findViewById(R.id.signin_pswd2_edt);
        sign_xy_img = (ImageView) findViewById(R.id.sign_xy_img);
        signin_yqr_edt = (EditText) findViewById(R.id.signin_yqr_edt);

        // Turning off long-click on both password fields keeps the long-press text selection menu
        // from opening.
        signin_pswd_edt.setLongClickable(false);
        signin_pswd2_edt.setLongClickable(false);

        signin_yzm_btn.setOnClickListener(this);
        signin_xy_btn.setOnClickListener(this);
        signin.setOnClickListener(this);
        sign_xy_img.setOnClickListener(this);
        Intent intent0 = getIntent();
        // The launching Intent must carry a "way" extra, because equals is called on it directly.
        if (intent0.getStringExtra("way").equals("wx")) {
            // Bind mode hides the referrer row and never calls getTJR, so the row stays hidden.
            tjr_ly.setVisibility(View.GONE);
            title_back_text.setText("绑定手机号");
            signin.setText("确定");

            wxid = intent0.getStringExtra("wxid");
            ico = intent0.getStringExtra("ico");
            nickname = intent0.getStringExtra("nickname");
            unionid = intent0.getStringExtra("unionid");
        } else {
            title_back_text.setText("快速注册");
            // In registration mode, the referrer row's visibility is decided later by the server
            // reply.
            getTJR();
        }

        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Same countdown as the bind screen: from 60 each tick lowers Time, and at exactly
                // 0 the button turns orange and becomes clickable again.
                if (msg.what == 1) {
                    Time--;
                    if (Time > 0) {
                        signin_yzm_btn.setText(Time + "秒后重新获取");
                        signin_yzm_btn.setBackgroundColor(getResources().getColor(R.color.gray));
                        signin_yzm_btn.setClickable(false);
                    } else {
                        if (Time == 0) {
                            signin_yzm_btn.setText("重新获取验证码");
                            signin_yzm_btn.setBackgroundColor(getResources().getColor(R.color.orange));
                            signin_yzm_btn.setClickable(true);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_xy_img:
                // Each tap swaps between the selected and unselected images and flips AGREE to
                // match.
                if (!AGREE) {
                    sign_xy_img.setImageResource(R.drawable.xz);
                    AGREE = true;
                } else {
                    sign_xy_img.setImageResource(R.drawable.wxz);
                    AGREE = false;
                }
                break;
            case R.id.title_back_ly:
                this.finish();
                break;
            case R.id.signin_xy_btn:
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("type", "user");
                startActivity(intent);
                break;
            case R.id.signin_yzm_btn:
                // Only a completely empty field is rejected; a number made of spaces is still
                // sent.
                if (signin_sjh_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(SigninActivity.this, "手机号不能为空");
                } else {
                    loader.showDailog(loader);
                    FormBody.Builder bodyBuilder2 = new FormBody.Builder();
                    bodyBuilder2.add("commparam", (String) SharedPreferenceUtil.receiveData(SigninActivity.this, "commparam", ""));
                    bodyBuilder2.add("timestamp", (String) SharedPreferenceUtil.receiveData(SigninActivity.this, "token", ""));
                    bodyBuilder2.add("tel", StringUtils.toBase64_encdoe(signin_sjh_edt.getText().toString()));
                    // Type 0 for registration; the bind screen uses 5 on the same endpoint.
                    bodyBuilder2.add("type", "0");
                    // The sign is MD5 over the plain number plus Url.secret, while tel itself is
                    // sent Base64-encoded.
                    bodyBuilder2.add("sign", StringUtils.MD5(signin_sjh_edt.getText().toString() + Url.secret));
                    Httphelper.OkHttpPost(SigninActivity.this, myApplication.getURL() + Url.Sms, bodyBuilder2.build(), new Httphelper.OnDataFinish() {

                        @Override
                        public void onFail() {
                            // A network failure only hides the loader; no message is shown.
                            loader.dismissDailog();
                        }

                        @Override
                        public void OnSuccess(String data) {
                            try {
                                JSONObject jo = new JSONObject(data);
                                int errcode = jo.getInt("errcode");
                                String msg = jo.getString("msg");
                                if (errcode == 0) {
                                    AppUtil.showToastExit(SigninActivity.this, msg);
                                    daoJiShi();
                                } else {
                                    AppUtil.showToastExit(SigninActivity.this, msg);
                                }
                                // The loader is dismissed on both the success path and the JSON
                                // error path.
                                loader.dismissDailog();
                            } catch (JSONException e) {
                                loader.dismissDailog();
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.signin:
                // Checks run in order: phone, code, password, confirmation, password strength,
                // match, agreement. The first failure shows its toast and nothing is sent, and a
                // mismatch also clears the confirmation field.
                if (signin_sjh_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(SigninActivity.this, "手机号不能为空");
                } else if (signin_yzm_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(SigninActivity.this, "验证码不能为空");
                } else if (StringUtils.isEmpty(signin_pswd_edt.getText().toString())) {
                    AppUtil.showToastExit(SigninActivity.this, "密码不能为空");
                } else if (signin_pswd2_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(SigninActivity.this, "请再次输入密码");
                } else if (!StringUtils.isTruePassword(signin_pswd_edt.getText().toString())) {
                    AppUtil.showToastExit(SigninActivity.this, getResources().getString(R.string.mmlowerhint));
                } else if (!signin_pswd2_edt.getText().toString().equals(signin_pswd_edt.getText().toString())) {
                    AppUtil.showToastExit(SigninActivity.this, "两次输入密码不一致，请重新输入");
                    signin_pswd2_edt.setText("");
                } else if (!AGREE) {
                    AppUtil.showToastExit(SigninActivity.this, "是否同意用户注册协议");
                } else {
                    loader.showDailog(loader);
                    FormBody.Builder bodyBuilder1 = new FormBody.Builder();
                    // Registration sends the referrer phone; bind mode sends the WeChat fields
                    // instead. Both send the password only as its MD5 hash.
                    if (wxid.equals("")) {
                        bodyBuilder1.add("tel", signin_sjh_edt.getText().toString());
                        bodyBuilder1.add("username", signin_sjh_edt.getText().toString());
                        bodyBuilder1.add("password", StringUtils.MD5(signin_pswd_edt.getText().toString()));
                        bodyBuilder1.add("tjtel", signin_yqr_edt.getText().toString());
                        bodyBuilder1.add("yzm", signin_yzm_edt.getText().toString());
                        bodyBuilder1.add("dev_code", MacUtil.getDeviceId(SigninActivity.this));
                    } else {
                        bodyBuilder1.add("tel", signin_sjh_edt.getText().toString());
                        bodyBuilder1.add("username", signin_sjh_edt.getText().toString());
                        bodyBuilder1.add("password", StringUtils.MD5(signin_pswd_edt.getText().toString()));
                        bodyBuilder1.add("wxid", wxid);
                        bodyBuilder1.add("ico", ico);
                        bodyBuilder1.add("nickname", nickname);
                        bodyBuilder1.add("unionid", unionid);
                        bodyBuilder1.add("yzm", signin_yzm_edt.getText().toString());
                        bodyBuilder1.add("dev_code", MacUtil.getDeviceId(SigninActivity.this));
                    }
                    Httphelper.OkHttpPost(SigninActivity.this, myApplication.getURL() + Url.Sign, bodyBuilder1.build(), new Httphelper.OnDataFinish() {

                        @Override
                        public void onFail() {
                            loader.dismissDailog();
                        }

                        @Override
                        public void OnSuccess(String data) {
                            loader.dismissDailog();
                            try {
                                JSONObject jo = new JSONObject(data);
                                int errcode = jo.getInt("errcode");
                                if (errcode == 0) {
                                    AppUtil.showToastExit(SigninActivity.this, "操作成功");
                                    // Only plain registration saves the typed phone, the typed
                                    // password and fromway "sign" to shared preferences; bind mode
                                    // finishes without storing them.
                                    if (StringUtils.isEmpty(wxid)) {
                                        SharedPreferenceUtil.sendData(SigninActivity.this, "username", signin_sjh_edt.getText().toString());
                                        SharedPreferenceUtil.sendData(SigninActivity.this, "password", signin_pswd_edt.getText().toString());
                                        SharedPreferenceUtil.sendData(SigninActivity.this, "fromway", "sign");
                                    }
                                    finish();
                                } else {
                                    // On a non-zero errcode the server message is shown and the
                                    // screen stays open, so the user can correct the input.
                                    AppUtil.showToastExit(SigninActivity.this, jo.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Any failure while reading the reply hides the loader and shows a
                                // generic retry toast.
                                loader.dismissDailog();
                                AppUtil.showToastExit(SigninActivity.this, "操作失败，请重试");
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Resets the countdown to 60 and starts an anonymous thread that posts a what = 1 message each
     * second while Time is above zero. The handler lowers Time and ends the loop.
     */
    public void daoJiShi() {
        if (Time != 60) {
            Time = 60;
        }
        new Thread() {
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

    /**
     * Fetches the Explain endpoint: tjr_add 0 hides the referrer row and 1 shows it. Any other
     * value, a failure or bad JSON leaves the row as the layout set it.
     */
    private void getTJR() {
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain, new Httphelper.OnDataFinish() {

            @Override
            public void onFail() {

            }

            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    if (jo.getInt("tjr_add") == 0) {
                        tjr_ly.setVisibility(View.GONE);
                    } else if (jo.getInt("tjr_add") == 1) {
                        tjr_ly.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

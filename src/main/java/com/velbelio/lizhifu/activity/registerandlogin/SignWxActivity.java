/*
 * Binds a phone number to an account identified by WeChat fields passed in the launching Intent.
 * Requesting an SMS code posts the phone number to the Sms endpoint. On success it starts a
 * 60-second countdown: a background thread posts a message each second to a UI-thread handler,
 * which decrements Time and updates the code button. The bind button posts the phone, the code,
 * the WeChat fields, the device id and an optional referrer phone to the Sign endpoint, and closes
 * the screen on success. Time and mHandler are static, so every instance and the countdown thread
 * share them; onDestroy interrupts the thread and drops pending messages.
 */
package com.velbelio.lizhifu.activity.registerandlogin;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MacUtil;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描 述：微信绑定页面
 */
public class SignWxActivity extends BaseActivity implements OnClickListener {

    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private MyApplication myApplication;
    private Loader loader;
    private Button signin, signin_yzm_btn;
    private EditText signin_yzm_edt,signin_sjh_edt,signin_yqr_edt;
    private TextView signin_xy_btn;
    private LinearLayout tjr_ll;
    /**
     * Static so that the static DaoJiShiThread can reach it. Each init replaces it, so ticks go to
     * the handler of the most recently created instance.
     */
    private static Handler mHandler;
    /**
     * Seconds left in the resend countdown. The thread loops while it is above zero, and only the
     * handler decrements it.
     */
    private static int Time = 60;


    /**
     * Held so that a new code request or onDestroy can interrupt the running countdown before
     * another one starts.
     */
    private DaoJiShiThread daoJiShiThread;

    /**
     * WeChat identity values. init overwrites these defaults with getStringExtra, which returns
     * null for an absent extra, and they are sent with both requests.
     */
    private String wxid = "";
    private String ico = "";
    private String nickname = "";
    private String unionid = "";

    /**
     * Single-entry array because requestPermissions takes an array; only index 0 is checked.
     */
    private String[] phone = new String[]{Manifest.permission.READ_PHONE_STATE};


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signwxnew);
        myApplication = (MyApplication) getApplication();
        // The null check keeps an existing loader dialog if this method runs again on the same
        // instance.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // Runtime permission checks exist only from API 23. The request is asynchronous, and init
        // runs whatever the user answers.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(phone[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(phone, PermissonCode.REQUEST_CODE_PHONE);
            }
        }
        init();
    }

    /**
     * Binds views and click listeners, reads the WeChat extras, creates the countdown handler and
     * styles the agreement text. It runs once from onCreate.
     */
    private void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        signin_yzm_btn = (Button) findViewById(R.id.signin_yzm_btn);
        signin_xy_btn = (TextView) findViewById(R.id.signin_xy_btn);
        signin = (Button) findViewById(R.id.signin);
        signin_sjh_edt = (EditText) findViewById(R.id.signin_sjh_edt);
        signin_yzm_edt = (EditText) findViewById(R.id.signin_yzm_edt);
        signin_yqr_edt = (EditText) findViewById(R.id.signin_yqr_edt);
        tjr_ll = findViewById(R.id.tjr_ly);

        signin_yzm_btn.setOnClickListener(this);
        signin_xy_btn.setOnClickListener(this);
        signin.setOnClickListener(this);
        Intent intent0 = getIntent();
        title_back_text.setText("绑定手机");
        signin.setText("绑定");

        wxid = intent0.getStringExtra("wxid");
        ico = intent0.getStringExtra("ico");
        nickname = intent0.getStringExtra("nickname");
        unionid = intent0.getStringExtra("unionid");

        // Handler() with no arguments binds to the Looper of the current thread. Because it is
        // created on the main thread, handleMessage may touch views.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Only what == 1 is handled, which is the value daoJiShi passes to the thread.
                if (msg.what == 1) {
                    // Trace: Time starts at 60, and the first tick makes it 59 and shows 59 with
                    // the button grey and disabled. The thread still sees Time as 1 before the
                    // last tick, so that tick drives Time to 0 and re-enables the button.
                    Time--;
                    if (Time > 0) {
                        signin_yzm_btn.setText(Time + "秒后重新获取");
                        signin_yzm_btn.setBackgroundColor(getResources().getColor(R.color.gray));
                        signin_yzm_btn.setClickable(false);
                    } else {
                        // Only an exact zero restores the button, so any extra tick that pushes
                        // Time below zero changes nothing.
                        if (Time == 0) {
                            signin_yzm_btn.setText("重新获取验证码");
                            signin_yzm_btn.setBackgroundColor(getResources().getColor(R.color.orange));
                            signin_yzm_btn.setClickable(true);
                        }
                    }
                }
            }
        };

        String temp_msg = getResources().getString(R.string.signnewhint);
        SpannableStringBuilder style = new SpannableStringBuilder(temp_msg);
        // Colours the hint from index 8 to the end with the title colour. setSpan throws if the
        // resource string is shorter than 8 characters.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title)), 8, temp_msg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signin_xy_btn.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                this.finish();
                break;
            // Opens the shared web page screen with type "user".
            case R.id.signin_xy_btn:
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("type", "user");
                startActivity(intent);
                break;
            case R.id.signin_yzm_btn:
                if (StringUtils.isEmpty(signin_sjh_edt.getText().toString())) {
                    AppUtil.showToastExit(this, "手机号不能为空");
                } else {
                    // The loader is shown before the request, and each callback path dismisses it.
                    loader.showDailog(loader);
                    FormBody.Builder bodyBuilder2 = new FormBody.Builder();
                    // commparam and the stored token come from shared preferences, with empty
                    // strings when nothing is stored.
                    bodyBuilder2.add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
                    bodyBuilder2.add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
                    // The number is sent Base64-encoded. The sign is MD5 over the plain number
                    // concatenated with Url.secret.
                    bodyBuilder2.add("tel", StringUtils.toBase64_encdoe(signin_sjh_edt.getText().toString()));
                    // Request type 5 here, while the registration screen uses 0 for the same
                    // endpoint.
                    bodyBuilder2.add("type", "5");
                    bodyBuilder2.add("sign", StringUtils.MD5(signin_sjh_edt.getText().toString() + Url.secret));
                    bodyBuilder2.add("wxid", wxid);
                    bodyBuilder2.add("unionid", unionid);
                    Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Sms, bodyBuilder2.build(), new Httphelper.OnDataFinish() {

                        @Override
                        public void onFail() {
                            loader.dismissDailog();
                            AppUtil.showToastExit(SignWxActivity.this, getResources().getString(R.string.server_noback));
                        }

                        @Override
                        public void OnSuccess(String data) {
                            //验证码
                            Trace.e("signyzm", data);
                            loader.dismissDailog();
                            try {
                                JSONObject jo = new JSONObject(data);
                                int errcode = jo.getInt("errcode");
                                String msg = jo.getString("msg");
                                // optString yields an empty string when wx_status is missing, so
                                // the referrer row stays hidden. It is shown only when wx_status
                                // is exactly "1".
                                String tjr_show = jo.optString("wx_status");
                                if (errcode == 0) {
                                    if (StringUtils.isEmpty(tjr_show) || !tjr_show.equals("1")) {
                                        tjr_ll.setVisibility(View.INVISIBLE);
                                    } else {
                                        tjr_ll.setVisibility(View.VISIBLE);
                                    }
                                    AppUtil.showToastExit(SignWxActivity.this, msg);
                                    // The countdown starts only when errcode is 0; any other code
                                    // just shows the server message.
                                    daoJiShi();
                                } else {
                                    AppUtil.showToastExit(SignWxActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtil.showToastExit(SignWxActivity.this, getResources().getString(R.string.server_noback));
                            }
                        }
                    });
                }
                break;
            case R.id.signin:
                //绑定
                if (StringUtils.isEmpty(signin_sjh_edt.getText().toString())) {
                    AppUtil.showToastExit(SignWxActivity.this, "手机号不能为空");
                } else if (StringUtils.isEmpty(signin_yzm_edt.getText().toString())) {
                    AppUtil.showToastExit(SignWxActivity.this, "验证码不能为空");
                } else {
                    // Validation order is phone, then code; the referrer field is optional and is
                    // sent even when the row is hidden, possibly empty.
                    loader.showDailog(loader);
                    FormBody.Builder bodyBuilder1 = new FormBody.Builder();
                    // Both tel and username are the plain typed number; unlike the SMS request, it
                    // is not Base64-encoded here.
                    bodyBuilder1.add("tel", signin_sjh_edt.getText().toString());
                    bodyBuilder1.add("username", signin_sjh_edt.getText().toString());
                    bodyBuilder1.add("wxid", wxid);
                    bodyBuilder1.add("ico", ico);
                    bodyBuilder1.add("nickname", nickname);
                    bodyBuilder1.add("unionid", unionid);
                    bodyBuilder1.add("yzm", signin_yzm_edt.getText().toString());
                    bodyBuilder1.add("dev_code", MacUtil.getDeviceId(SignWxActivity.this));
                    bodyBuilder1.add("tjtel", signin_yqr_edt.getText().toString());
                    Httphelper.OkHttpPost(SignWxActivity.this, myApplication.getURL() + Url.Sign, bodyBuilder1.build(), new Httphelper.OnDataFinish() {

                        @Override
                        public void onFail() {
                            loader.dismissDailog();
                            AppUtil.showToastExit(SignWxActivity.this, getResources().getString(R.string.server_noback));
                        }

                        @Override
                        public void OnSuccess(String data) {
                            loader.dismissDailog();
                            try {
                                JSONObject jo = new JSONObject(data);
                                int errcode = jo.getInt("errcode");
                                // A success toast followed by finish returns to the previous
                                // screen.
                                if (errcode == 0) {
                                    AppUtil.showToastExit(SignWxActivity.this, jo.getString("msg"));
                                    finish();
                                } else {
                                    // Server errors go into a modal dialog instead of a toast, and
                                    // its only button just dismisses it.
                                    CustomDialog.Builder builder = new CustomDialog.Builder(SignWxActivity.this);
                                    builder.setMessage(jo.getString("msg"));
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtil.showToastExit(SignWxActivity.this, getResources().getString(R.string.server_noback));
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Resets the shared countdown to 60 and interrupts any previous thread, so only one thread
     * ticks at a time. It then starts a new thread with what = 1 so the handler reacts.
     */
    public void daoJiShi() {
        if (Time != 60) {
            Time = 60;
        }
        if (daoJiShiThread != null) {
            daoJiShiThread.interrupt();
        }
        daoJiShiThread = new DaoJiShiThread(1);
        daoJiShiThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker and clears queued ticks, so no message reaches this instance's views
        // after destruction.
        if (daoJiShiThread != null) {
            daoJiShiThread.interrupt();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * A static nested class holds no reference to the activity; it reads the static Time and
     * mHandler directly.
     */
    private static class DaoJiShiThread extends Thread {
        private int what;

        /**
         * Leaves what at 0, which the handler ignores.
         */
        public DaoJiShiThread() {
        }

        public DaoJiShiThread(int i) {
            what = i;
        }

        @Override
        public void run() {
            // Time is written on the UI thread, so the loop ends a tick after the handler reaches
            // 0. An interrupt during sleep returns at once, ending the thread.
            while (Time > 0) {
                Message msg = new Message();
                msg.what = what;
                msg.obj = Time;
                mHandler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

}

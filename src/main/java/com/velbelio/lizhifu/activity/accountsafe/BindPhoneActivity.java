/*
 * Confirms a phone number by SMS code, then sends one of two requests, chosen by whether the
 * launching intent carries a "phone" extra. Without it, the stored user's phone is shown masked,
 * and the code goes with the MD5 of the "pswd" extra to the Paypswd endpoint. With it, that number
 * is shown as is, and the code goes to IdPost with the "sfz", "name" and "imgurl" extras.
 * Requesting a code starts daoJiShi, whose worker thread posts one message per second to mHandler.
 * The handler alone decrements Time and sets the button state, and onDestroy stops both.
 */
package com.velbelio.lizhifu.activity.accountsafe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 绑定/设置手机号码
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private Button bind_yzm_btn,bind_next_btn;
    private TextView bind_phone_text;
    private EditText bind_yzm_edt;
    private Handler mHandler;
    /**
     * Seconds left in the resend countdown. Only the handler decrements it, the daoJiShi thread
     * only reads it, and onDestroy forces it to 0 so that thread ends.
     */
    private int Time = 60;//定义倒计时时间
    private Loader loader;
    /**
     * User cached in shared preferences and loaded in init. Its phone is the SMS target when no
     * "phone" extra is present, and toCertification updates and re-saves it.
     */
    private UserinfoBean userinfoBean;
    /**
     * Launching intent, kept so onClick and toCertification can read its extras. A null "phone"
     * extra selects the pay-password path everywhere in this class.
     */
    private Intent data;
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_bingphone);
        myApplication = (MyApplication) getApplication();
        // The loader dialog is built once and reused around both submit requests; the SMS request
        // does not show it.
        if (null == loader) {
            loader = new Loader(this, R.style.loader);
        }
        data = getIntent();
        init();
    }

    public void init(){
        userinfoBean = SharedPreferenceUtil.getUserInfo(BindPhoneActivity.this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        bind_yzm_btn = (Button) findViewById(R.id.bind_yzm_btn);
        bind_next_btn = (Button) findViewById(R.id.bind_next_btn);
        bind_phone_text = (TextView) findViewById(R.id.bind_phone_text);
        bind_yzm_edt = (EditText) findViewById(R.id.bind_yzm_edt);
        title_back_ly.setOnClickListener(this);
        bind_yzm_btn.setOnClickListener(this);
        bind_next_btn.setOnClickListener(this);
        // Mode switch: with no "phone" extra, the stored phone is shown through hidePhoneNum. If
        // there is no stored user or phone, the text view keeps its layout default.
        if (data.getStringExtra("phone") == null){
            title_back_text.setText("身份验证");
            bind_next_btn.setText("提交");
            if (userinfoBean != null){
                if (!StringUtils.isEmpty(userinfoBean.getPhone())){
                    bind_phone_text.setText(StringUtils.hidePhoneNum(userinfoBean.getPhone()));
                }
            }
        }else {
            title_back_text.setText("绑定手机号");
            bind_phone_text.setText(data.getStringExtra("phone"));
        }
        // Runs on the main thread, so it alone changes Time and the button. Each what=1 message
        // lowers Time by one. From 60, the first tick shows "59秒后重新获取" on a grey, unclickable
        // button, and the tick that reaches 0 restores the orange, clickable "重新获取验证码" button.
        // Values below 0 match neither branch and leave the button as it is.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Time--;
                        if (Time > 0) {
                            bind_yzm_btn.setText(Time+"秒后重新获取");
                            bind_yzm_btn.setBackgroundColor(getResources().getColor(R.color.gray));
                            bind_yzm_btn.setClickable(false);
                        } else  if(Time == 0) {
                            bind_yzm_btn.setText("重新获取验证码");
                            bind_yzm_btn.setBackgroundColor(getResources().getColor(R.color.orange));
                            bind_yzm_btn.setClickable(true);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.bind_yzm_btn:
                try {
                    // The SMS goes to the "phone" extra if given, otherwise to the stored user's
                    // phone. Any exception while building the request, such as when no user is
                    // stored, lands in the catch below, and nothing is sent.
                    String smsPhone = data.getStringExtra("phone") == null ? userinfoBean.getPhone() : data.getStringExtra("phone");
                    // The "timestamp" field carries the stored "token" value. The phone is sent
                    // Base64-encoded, "type" is fixed at "4", and "sign" is the MD5 of the plain
                    // phone followed by Url.secret.
                    FormBody body = new FormBody.Builder()
                            .add("commparam",(String)SharedPreferenceUtil.receiveData(BindPhoneActivity.this,"commparam",""))
                            .add("timestamp",(String)SharedPreferenceUtil.receiveData(BindPhoneActivity.this,"token",""))
                            .add("tel", StringUtils.toBase64_encdoe(smsPhone))
                            .add("type","4")
                            .add("sign",StringUtils.MD5(smsPhone+Url.secret))
                            .build();
                    Httphelper.OkHttpPost(BindPhoneActivity.this, myApplication.getURL()+ Url.Sms, body, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int errcode = jsonObject.getInt("errcode");
                                String msg = jsonObject.getString("msg");
                                // Only errcode 0 starts the countdown, but the server's msg is
                                // toasted in both cases. A reply that is not valid JSON is printed
                                // and otherwise ignored.
                                if (errcode == 0){
                                    AppUtil.showToastExit(BindPhoneActivity.this,msg);
                                    daoJiShi();
                                }else {
                                    AppUtil.showToastExit(BindPhoneActivity.this,msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A network failure does nothing here; the button stays clickable because
                        // the countdown never started.
                        @Override
                        public void onFail() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bind_next_btn:
                // An empty code stops both submit paths before any request; the code's format is
                // left to the server.
                if (bind_yzm_edt.getText().toString().equals("")){
                    AppUtil.showToastExit(BindPhoneActivity.this,"验证码不能为空");
                }else {
                    // No "phone" extra means the pay-password request below; otherwise the
                    // identity submission in toCertification runs.
                    if(data.getStringExtra("phone") == null){
                        loader.showDailog(loader);
                        // This branch runs only when the "phone" extra is null, so the tel
                        // expression always resolves to the stored user's phone, or to an empty
                        // string when there is no user or no phone. The "pswd" extra is sent only
                        // as its MD5 hash.
                        FormBody body = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(BindPhoneActivity.this, "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(BindPhoneActivity.this, "token", ""))
                                .add("tel", StringUtils.toBase64_encdoe(data.getStringExtra("phone") == null ? (userinfoBean != null ? (!StringUtils.isEmpty(userinfoBean.getPhone()) ? userinfoBean.getPhone() : "") : "") : bind_phone_text.getText().toString()))
                                .add("yzm", bind_yzm_edt.getText().toString())
                                .add("password", StringUtils.MD5(data.getStringExtra("pswd")))
                                .build();
                        Httphelper.OkHttpPost(BindPhoneActivity.this, myApplication.getURL() + Url.Paypswd, body, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String result) {
                                loader.dismissDailog();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int errcode = jsonObject.getInt("errcode");
                                    if (errcode == 0) {
                                        // On success, the user info is refreshed through
                                        // AppUtil.getUserinfo before the screen closes. On any
                                        // other errcode, only the server msg is shown.
                                        AppUtil.getUserinfo(BindPhoneActivity.this);
                                        AppUtil.showToastExit(BindPhoneActivity.this, "设置成功");
                                        finish();
                                    } else {
                                        AppUtil.showToastExit(BindPhoneActivity.this, jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                            }
                        });
                    }else {
                        toCertification();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting Time to 0 makes the countdown thread leave its loop after its current sleep.
        // Clearing the handler's queue drops ticks that would otherwise update views of a
        // destroyed activity.
        Time = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 倒计时
     * */
    public void daoJiShi(){
        // Restart from the full 60 seconds even when an earlier countdown left Time lower, for
        // example at 0.
        if (Time != 60){
            Time = 60;
        }
        // The worker posts a tick, sleeps one second and repeats while Time is above 0. It never
        // changes Time itself, so the loop ends only once a handled tick brings Time to 0, about
        // 60 seconds after the start.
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

    /**提交身份验证*/
    public void toCertification(){
        // The loader stays up until the reply or failure callback dismisses it.
        loader.showDailog(loader);
        // Identity fields come straight from the intent extras "sfz", "name" and "imgurl". The
        // phone is the text of bind_phone_text, which on this path is the "phone" extra, sent
        // Base64-encoded.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("idcard", data.getStringExtra("sfz"))
                .add("name",data.getStringExtra("name"))
                .add("tel", StringUtils.toBase64_encdoe(bind_phone_text.getText().toString()))
                .add("yzm",bind_yzm_edt.getText().toString())
                .add("true_photo",data.getStringExtra("imgurl"))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+Url.IdPost, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On errcode 0, the cached user's authen_state is set to "2" and re-serialized
                    // with Gson under the "userinfo" preference; then MainActivity is opened and
                    // this screen closes. errcode 5 or 12 shows the login-tip dialog, and any
                    // other code toasts msg.
                    if (jsonObject.getInt("errcode") == 0) {
                        AppUtil.showToastExit(BindPhoneActivity.this,"认证信息提交成功，请等待审核");
                        userinfoBean.getAuthen_state().setVal("2");
                        Gson gson = new Gson();
                        String usermodel = gson.toJson(userinfoBean);
                        SharedPreferenceUtil.sendData(BindPhoneActivity.this,"userinfo",usermodel);
                        Intent intent = new Intent(BindPhoneActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        AppUtil.showLogintipDailog(BindPhoneActivity.this);
                    } else {
                        AppUtil.showToastExit(BindPhoneActivity.this, jsonObject.getString("msg"));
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
}

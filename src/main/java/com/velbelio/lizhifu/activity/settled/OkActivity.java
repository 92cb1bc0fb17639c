/*
 * Shows the settlement fee passed in the "money" extra and offers two ways forward: pay it through
 * TransferActivity, or submit a coupon code to the MCharge endpoint for review. A TextWatcher on
 * the code field switches the commit button between paying and submitting as text is typed. Back
 * navigation always returns to MainActivity. A broadcast receiver, registered once in onResume and
 * removed in onDestroy, closes the screen when the RUZHUFEI action arrives.
 */
package com.velbelio.lizhifu.activity.settled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;//标题布局
    private TextView title_back_text;//标题
    private Button ok_commit_btn;//支付按钮

    private TextView ok_money_text;//交易金额
    private EditText ok_yhm_edt;//优惠码输入
    private Button ok_yhm_btn;
    private LinearLayout ok_tjr_ly;//推荐人

    private EditText ok_tjr_edt;//推荐人输入



    /**
     * Created once in init, then shown before the coupon request and dismissed in both the success
     * and failure callbacks.
     */
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok);
        myApplication = (MyApplication) getApplication();
        init();
    }

    public void init() {
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_text.setText("入驻费");

        ok_tjr_edt= (EditText) findViewById(R.id.ok_tjr_edt);
        ok_tjr_ly= (LinearLayout) findViewById(R.id.ok_tjr_ly);
        // The referrer row is shown only when the "tomer" extra equals "vd"; onClick repeats the
        // same test to require that field.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("tomer"))&&getIntent().getStringExtra("tomer").equals("vd")){

            ok_tjr_ly.setVisibility(View.VISIBLE);

        }
        ok_yhm_edt = (EditText) findViewById(R.id.ok_yhm_edt);
        ok_yhm_btn = (Button) findViewById(R.id.ok_yhm_btn);
        ok_commit_btn = (Button) findViewById(R.id.ok_commit_btn);
        ok_money_text = (TextView) findViewById(R.id.ok_money_text);
        ok_money_text.setText("¥：" + getIntent().getStringExtra("money"));
        // The code field starts unfocusable, so it does not grab focus or the keyboard on entry.
        // The onClick case for ok_yhm_edt makes it focusable when tapped.
        ok_yhm_edt.setFocusable(false);
        ok_yhm_btn.setClickable(false);
        title_back_ly.setOnClickListener(this);
        ok_yhm_btn.setOnClickListener(this);
        ok_commit_btn.setOnClickListener(this);
        ok_yhm_edt.setOnClickListener(this);
        ok_yhm_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than five characters enables the commit button. One to five characters
                // shows the amount as 0 and disables the button, labelled "提交". An empty field
                // restores the original amount and the "去支付" label. For example, "abc" disables
                // the button and "abcdef" enables it. The label is not reset above five
                // characters, so it stays "提交".
                if (ok_yhm_edt.getText().toString().length() > 5) {
                    ok_commit_btn.setClickable(true);
                    ok_commit_btn.setBackgroundResource(R.drawable.btn_bg);
                } else {
                    if (ok_yhm_edt.getText().toString().length()>0){
                        ok_money_text.setText("¥：" + 0);
                        ok_commit_btn.setClickable(false);
                        ok_commit_btn.setText("提交");
                        ok_commit_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    }else{
                        ok_commit_btn.setClickable(true);
                        ok_commit_btn.setText("去支付");
                        ok_commit_btn.setBackgroundResource(R.drawable.btn_bg);
                        ok_money_text.setText("¥：" + getIntent().getStringExtra("money"));
                    }

                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                // Opens MainActivity before finishing rather than just finishing, so the back
                // button never returns to the previous screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.ok_yhm_btn://优惠码确定
                // Accepting the code only changes the UI here: the shown amount becomes 0, this
                // button is disabled and commit is enabled. Nothing is sent until commit is
                // pressed.
                ok_commit_btn.setClickable(true);
                ok_commit_btn.setBackgroundResource(R.drawable.login_btn_bg);
                ok_yhm_btn.setClickable(false);
                ok_yhm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                ok_money_text.setText("¥:0");
                break;
            case  R.id.ok_yhm_edt://优惠码输入框
                ok_yhm_edt.setFocusable(true);//设置是否可以获取焦点
                ok_yhm_edt.setFocusableInTouchMode(true);//设置是否可以触摸获取焦点
                ok_yhm_edt.requestFocus();//请求获取焦点
                ok_yhm_edt.findFocus();//返回一个定位焦点
                break;
            case R.id.ok_commit_btn://去支付
                // An empty code field means paying the full fee. Otherwise the code is sent for
                // review.
                if(ok_yhm_edt.getText().toString().equals("")){
                    // Under the "vd" flow, an empty referrer field stops with a toast before any
                    // payment screen opens.
                    if(!StringUtils.isEmpty(getIntent().getStringExtra("tomer"))&&getIntent().getStringExtra("tomer").equals("vd")) {
                        if (ok_tjr_edt.getText().toString().equals("")) {
                            AppUtil.showToastExit(this, "请填写推荐人");
                            break;
                        }

                    }

                    // The fixed sid, zflb and sname extras, together with the original money and
                    // the referrer text, are passed to TransferActivity. This activity stays open
                    // underneath.
                    Intent intent = new Intent(this, TransferActivity.class);
                    intent.putExtra("sid", "55");
                    intent.putExtra("money", getIntent().getStringExtra("money"));
                    intent.putExtra("headimg", "");
                    intent.putExtra("sname", "示例商户");
                    intent.putExtra("zflb", "5");
                    intent.putExtra("sjtjr", ok_tjr_edt.getText().toString());
                    startActivity(intent);

                }else{
                    loader.showDailog(loader);
                    // The code is sent as type "code" along with the same commparam and token
                    // fields the other requests use.
                    FormBody body = new FormBody.Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                            .add("type", "code")
                            .add("value", ok_yhm_edt.getText().toString())
                            .build();
                    Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MCharge, body, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String result) {
                            loader.dismissDailog();
                            try {
                                JSONObject object = new JSONObject(result);
                                // On errcode 0, the confirmation dialog's button leads to
                                // MainActivity and finishes this screen. A non-zero code shows the
                                // server msg, and unparseable JSON shows "提交失败".
                                if (object.getInt("errcode") == 0) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(OkActivity.this);
                                    builder.setMessage("优惠码提交成功,请等待审核");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(OkActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    AppUtil.showToastExit(OkActivity.this, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtil.showToastExit(OkActivity.this, "提交失败");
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back-row tap: MainActivity is started and this screen finished before the
        // event is passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    使用广播接收器
     */
    //接收广播对象
    private boolean receiverRegistered = false;
    /**
     * On the RUZHUFEI action, it sends the Tomerok broadcast and then closes this screen.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.RUZHUFEI")){
                Intent intent1 =new Intent("android.intent.action.Tomerok");
                sendBroadcast(intent1);
                finish();
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        if (receiverRegistered) return;
        //创建一个intentfilter对象用于实例化一个广播对象
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.RUZHUFEI");
        //注册广播
        registerReceiver(myReceiver,intentFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消广播
        unregisterReceiver(myReceiver);
    }


}

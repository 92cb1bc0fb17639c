/*
 * Lets the user enter a red-packet amount and title for fans, then creates an order and hands it
 * to TransferActivity for payment. A TextWatcher on the amount field enables the send button only
 * while the field has text, trims the input to two decimal places, strips leading zeros, and
 * mirrors the amount with two decimals into the total label. handoutRedenvelopes checks that
 * label, so it validates the value the watcher last formatted. A GET at startup stores the
 * "fshb_quan_on" switch in onoff, which is forwarded with the order.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝红包页面
 */

public class FansRedNevalopeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_save_ly;
    private TextView title_save_text;
    private TextView title_save_save;
    private EditText fansred_money_edt, fansred_title_edt;
    private TextView fansred_totalmoney_text;
    private Button fansred_btn;
    private MyApplication myApplication;
    /**
     * US symbols keep the decimal separator as "." whatever the device locale, so 5 becomes "5.00"
     * and the label can later be read back by Double.parseDouble.
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Set by the startup request; it stays null if that request fails or has not returned yet, and
     * is forwarded unchanged either way.
     */
    private String onoff;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fansredenvelope);
        myApplication= (MyApplication) getApplication();
        if (loader == null) loader = new Loader(this, R.style.loader);
        init();
    }

    protected void init() {
        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        title_save_text.setText("发红包");
        title_save_save.setText("记录");

        fansred_money_edt = (EditText) findViewById(R.id.fansred_money_edt);
        fansred_title_edt = (EditText) findViewById(R.id.fansred_title_edt);
        fansred_totalmoney_text = (TextView) findViewById(R.id.fansred_totalmoney_text);
        fansred_btn = (Button) findViewById(R.id.fansred_btn);
        fansred_btn.setOnClickListener(this);

        title_save_ly.setOnClickListener(this);
        title_save_save.setOnClickListener(this);

        // The button starts with the grey background and not clickable until the watcher sees text
        // in the amount field.
        fansred_btn.setBackgroundResource(R.drawable.login_btn_bgg);
        fansred_btn.setClickable(false);
        fansred_money_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(fansred_money_edt.getText().toString())) {
                    fansred_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    fansred_btn.setClickable(false);
                } else {
                    fansred_btn.setClickable(true);
                    fansred_btn.setBackgroundResource(R.drawable.btn_bg);
                    // Inputs longer than four characters are cut to two decimals. Example: for
                    // "12.345", indexOf(".") is 2 and ".345" has 4 characters, more than 3, so the
                    // field becomes substring(0, 5) = "12.34".
                    if (fansred_money_edt.getText().toString().length() > 4) {
                        if (fansred_money_edt.getText().toString().contains(".")) {
                            if (fansred_money_edt.getText().toString().substring(fansred_money_edt.getText().toString().indexOf("."), fansred_money_edt.getText().toString().length()).length() > 3) {
                                fansred_money_edt.setText(fansred_money_edt.getText().toString().substring(0, fansred_money_edt.getText().toString().indexOf(".") + 3));
                                // setSelection puts the cursor back at the end after the text is
                                // replaced.
                                fansred_money_edt.setSelection((fansred_money_edt.length()));
                            }
                        }

                    } else if (fansred_money_edt.getText().toString().length() > 1) {
                        if (fansred_money_edt.getText().toString().substring(0, 1).equals("0")) {
                            if (fansred_money_edt.getText().toString().substring(1, 2).equals("0")) {
                                fansred_money_edt.setText("0");
                                fansred_money_edt.setSelection((fansred_money_edt.length()));
                            } else {
                                if (!fansred_money_edt.getText().toString().substring(1, 2).equals(".")) {
                                    fansred_money_edt.setText(fansred_money_edt.getText().toString().substring(1));
                                    fansred_money_edt.setSelection((fansred_money_edt.length()));
                                }
                            }
                        }
                    } else {
                        // With one character the button is enabled, and a lone "." is cleared.
                        if (fansred_money_edt.getText().toString().length() > 0) {
                            fansred_btn.setClickable(true);
                            fansred_btn.setBackgroundResource(R.drawable.btn_bg);
                            if (fansred_money_edt.getText().toString().equals(".")) {
                                fansred_money_edt.setText("");
                            }
                        }
                    }


                    // Checked again because the branches above may have cleared the field; "7"
                    // shows "7.00". When the field is emptied this line is not reached, so the
                    // label keeps its last value.
                    if (!StringUtils.isEmpty(fansred_money_edt.getText().toString())) {
                        fansred_totalmoney_text.setText(df.format(Double.parseDouble(fansred_money_edt.getText().toString())));
                    }
                }
            }
        });


        //获取粉丝红包的开关
        Httphelper.OkHttpGet(FansRedNevalopeActivity.this, myApplication.getURL() + Url.Explain, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    onoff = object.getString("fshb_quan_on");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {

            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_save_ly://点击后退退出页面
                finish();
                break;
            case R.id.title_save_save://跳转到发粉丝红包记录页面
                Intent intent = new Intent(FansRedNevalopeActivity.this, FansRedRecordActivity.class);
                // The "mer" type extra is passed along when the record page is opened.
                intent.putExtra("type", "mer");
                startActivity(intent);
                break;
            case R.id.fansred_btn://点击发红包
                handoutRedenvelopes();
                break;
        }
    }

    //发送发红包数据
    private void handoutRedenvelopes() {
        // Checks the formatted total rather than the raw field, so an input of "0" (shown as
        // "0.00") gives the error toast and sends nothing.
        if (Double.parseDouble(fansred_totalmoney_text.getText().toString()) > 0) {
            loader.showDailog(loader);
            FormBody formBody = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(FansRedNevalopeActivity.this, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(FansRedNevalopeActivity.this, "token", ""))
                    .add("receive_uid", getIntent().getStringExtra("receive_uid"))
                    .add("amount", fansred_money_edt.getText().toString())
                    .add("title", fansred_title_edt.getText().toString().equals("") ? fansred_title_edt.getHint().toString() : fansred_title_edt.getText().toString())
                    .add("content", "")
                    .build();
            Httphelper.OkHttpPost(FansRedNevalopeActivity.this, myApplication.getURL() + Url.giveFansRed, formBody, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // On errcode 0 the order id from "data" and fixed extras go to
                        // TransferActivity, and finish() removes this form from the back stack.
                        if (object.getInt("errcode") == 0) {
                            JSONObject data = object.getJSONObject("data");
                            Intent intent = new Intent(FansRedNevalopeActivity.this, TransferActivity.class);
                            intent.putExtra("fshb_orderid", data.getString("order_id"));//订单id
                            intent.putExtra("zflb", "16");
                            intent.putExtra("money", fansred_money_edt.getText().toString());//金额
                            intent.putExtra("sid", "66");
                            intent.putExtra("headimg", "");
                            intent.putExtra("sname", "粉丝红包");
                            intent.putExtra("onoff", onoff);
                            startActivity(intent);
                            finish();
                        } else {
                            AppUtil.showToastExit(FansRedNevalopeActivity.this, object.getString("msg"));
                        }

                        // Reached for both errcode outcomes; the JSON exception path and onFail
                        // are the other places the dialog is handled.
                        loader.dismissDailog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                }
            });
        } else {
            AppUtil.showToastExit(this, "红包金额有误，请重新输入");
        }

    }


}

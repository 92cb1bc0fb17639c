/*
 * Lets a merchant set up an advertising red-packet campaign and submit it for payment. On
 * creation, text watchers keep a formatted total in step with the amount and count fields. The
 * screen also fetches a switch flag and the merchant's details. A map screen returns the location
 * through onActivityResult, which stores coordinates and marks the location label. The submit
 * button checks each field and posts the campaign. On success it passes the returned order id and
 * total to a transfer screen and closes itself; the merchant bean, the type string and the two
 * coordinates are the state these steps share.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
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
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for the location row, the type toggle and the submit button, and
 * onClick dispatches on the view id.
 */
public class RedNevalopeActivity extends BaseActivity implements View.OnClickListener {


    private TitleLinearLayout          red_title;                 //标题

    private TextView                   red_classify_text;         //（单个/总）金额文字
    private EditText                   red_money_edt;             //红包金额
    private TextView                   red_classexplain_text;     // 说明类型文字
    private TextView                   red_classchange_text;      //更改类型文字
    private EditText                   red_num_edt;               //红包数量
    private LinearLayout               red_location_ly;           //红包定位
    private TextView                   red_location_text;         //定位文字
    private EditText                   red_title_edt;             //广告标题
    private TextView                   red_totalmoney_text;       //红包总金额
    private EditText                   red_content_edt;           //广告内容
    private Button                     red_btn;                   //发红包按钮

    private Loader loader;
    private MyApplication myApplication;
    /**
     * Request code used to open the map screen; onActivityResult only reads coordinates for
     * results that carry this code.
     */
    private static final int REQUEST_CODE = 11;
    /**
     * Coordinates as strings from the map screen's result; they stay null until a location is
     * picked and are sent as-is in the submission.
     */
    private String sLongitude;
    private String sLatitude;
    /**
     * Read by every total calculation: ordinary multiplies the per-packet amount by the count,
     * while lucky treats the entered amount as the total; only the type toggle changes it.
     */
    private String type = "ordinary";                             //默认为普通红包ordinary；拼手气红包为lucky
    /**
     * US symbols force a dot separator, so the formatted total can be read back with
     * Double.parseDouble in the submit check; formatting keeps two places, e.g. 2.5 times 3 gives
     * "7.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));       //设置保留位数
    /**
     * Merchant details loaded by getData; null until that request succeeds, which is why the
     * location click checks it and the submission can read its id.
     */
    private MyMerchantDetailsBean bean = null;


    /**
     * Value of gghb_quan_on from the explain request, forwarded to the transfer screen; stays null
     * if that request fails or the key is absent.
     */
    private String  onoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redenvelope);
        // Created before init because getData, called at the end of init, shows this loader
        // straight away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // Cast so getURL can supply the base address used by all three requests.
        myApplication = (MyApplication) getApplication();

        init();

    }

    /**
     * Binds the views, attaches the listeners and watchers, then starts the two network requests;
     * it must run after setContentView so findViewById can resolve the ids.
     */
    private void init() {
        red_title = (TitleLinearLayout) findViewById(R.id.red_title);
        red_title.setTitleText("广告红包");

        red_classify_text = (TextView) findViewById(R.id.red_classify_text);

        red_money_edt = (EditText) findViewById(R.id.red_money_edt);

        red_classexplain_text = (TextView) findViewById(R.id.red_classexplain_text);

        red_classchange_text = (TextView) findViewById(R.id.red_classchange_text);

        red_num_edt = (EditText) findViewById(R.id.red_num_edt);

        red_location_ly = (LinearLayout) findViewById(R.id.red_location_ly);

        red_location_text = (TextView) findViewById(R.id.red_location_text);

        red_title_edt = (EditText) findViewById(R.id.red_title_edt);


        red_totalmoney_text = (TextView) findViewById(R.id.red_totalmoney_text);

        red_content_edt = (EditText) findViewById(R.id.red_content_edt);

        red_btn = (Button) findViewById(R.id.red_btn);

        //定位点击事件
        red_location_ly.setOnClickListener(this);
        //发红包按钮
        red_btn.setOnClickListener(this);

        //红包类型更改
        red_classchange_text.setOnClickListener(this);

        //红包总金额
        red_num_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the total when the count changes, but only once an amount exists;
                // with an empty amount the total keeps its last text. Ordinary: amount 2.50 and
                // count 4 give "10.00", and an emptied count gives "0.00". Lucky: the count is
                // ignored and the formatted amount is the total.
                if (!red_money_edt.getText().toString().equals("")) {
                    if (type.equals("ordinary")) {  //普通红包总金额
                        double money = Double.parseDouble(red_money_edt.getText().toString());
                        if (!red_num_edt.getText().toString().equals("")) {
                            double num = Double.parseDouble(red_num_edt.getText().toString());
                            red_totalmoney_text.setText(df.format(money * num));
                        } else {
                            red_totalmoney_text.setText("0.00");
                        }
                    } else if (type.equals("lucky")) {
                        red_totalmoney_text.setText(df.format(Double.parseDouble(red_money_edt.getText().toString())));
                    }
                }
            }
        });

        //红包金额输入限制条件，只能为数字、小数点后两位
        red_money_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty amount resets the total to 0.00; this also runs when the type toggle
                // clears the field.
                if (StringUtils.isEmpty(red_money_edt.getText().toString())) {
                    red_totalmoney_text.setText("0.00");
                } else {
                    // Above four characters only the decimal part is checked. The substring
                    // starting at the dot includes the dot, so more than three characters means
                    // more than two decimals, e.g. "12.345" yields ".345" and is cut to "12.34".
                    if (red_money_edt.getText().toString().length() > 4) {
                        if (red_money_edt.getText().toString().contains(".")) {
                            String b = red_money_edt.getText().toString().substring(red_money_edt.getText().toString().indexOf("."), red_money_edt.getText().toString().length());
                            if (b.length() > 3) {
                                // setText fires this watcher again with the trimmed text, and that
                                // second pass computes the total, so no calculation happens on
                                // this pass.
                                red_money_edt.setText(red_money_edt.getText().toString().substring(0, red_money_edt.getText().toString().indexOf(".") + 3));
                                red_money_edt.setSelection(red_money_edt.length());
                            } else {
                                // At most two decimals: the total is computed the same way as in
                                // the count watcher.
                                if (!red_money_edt.getText().toString().equals("")) {
                                    if (type.equals("ordinary")) {  //普通红包总金额
                                        double money = Double.parseDouble(red_money_edt.getText().toString());
                                        if (!red_num_edt.getText().toString().equals("")) {
                                            double num = Double.parseDouble(red_num_edt.getText().toString());
                                            red_totalmoney_text.setText(df.format(money * num));
                                        } else {
                                            red_totalmoney_text.setText("0.00");
                                        }
                                    } else if (type.equals("lucky")) {
                                        red_totalmoney_text.setText(df.format(Double.parseDouble(red_money_edt.getText().toString())));
                                    }
                                }
                            }
                        } else {
                            if (!red_money_edt.getText().toString().equals("")) {
                                if (type.equals("ordinary")) {  //普通红包总金额
                                    double money = Double.parseDouble(red_money_edt.getText().toString());
                                    if (!red_num_edt.getText().toString().equals("")) {
                                        double num = Double.parseDouble(red_num_edt.getText().toString());
                                        red_totalmoney_text.setText(df.format(money * num));
                                    } else {
                                        red_totalmoney_text.setText("0.00");
                                    }
                                } else if (type.equals("lucky")) {
                                    red_totalmoney_text.setText(df.format(Double.parseDouble(red_money_edt.getText().toString())));
                                }
                            }
                        }
                    } else if (red_money_edt.getText().toString().length() > 1) {
                        if (red_money_edt.getText().toString().substring(0, 1).equals("0")) {  //第一位为0；
                            if (red_money_edt.getText().toString().substring(1, 2).equals("0")) {  //第一位为0；第二位为0
                                // "00" collapses to "0"; the re-fired watcher then sees a single
                                // character and computes a zero total.
                                red_money_edt.setText("0");
                                red_money_edt.setSelection(red_money_edt.length());
                            } else {  //第一位为0；第二位不为0
                                if (!red_money_edt.getText().toString().substring(1, 2).equals(".")) {
                                    // A leading zero before a digit is dropped, e.g. "05" becomes
                                    // "5", and the re-entered watcher computes the total from "5".
                                    red_money_edt.setText(red_money_edt.getText().toString().substring(1));
                                    red_money_edt.setSelection(red_money_edt.length());
                                } else {
                                    // The "0." form keeps its zero; Double.parseDouble reads "0."
                                    // as 0.0, so the total shows 0.00 until decimals are typed.
                                    if (!red_money_edt.getText().toString().equals("")) {
                                        if (type.equals("ordinary")) {  //普通红包总金额
                                            double money = Double.parseDouble(red_money_edt.getText().toString());
                                            if (!red_num_edt.getText().toString().equals("")) {
                                                double num = Double.parseDouble(red_num_edt.getText().toString());
                                                red_totalmoney_text.setText(df.format(money * num));
                                            } else {
                                                red_totalmoney_text.setText("0.00");
                                            }
                                        } else if (type.equals("lucky")) {
                                            red_totalmoney_text.setText(df.format(Double.parseDouble(red_money_edt.getText().toString())));
                                        }
                                    }
                                }
                            }
                        } else { //第一不为0
                            if (!red_money_edt.getText().toString().equals("")) {
                                if (type.equals("ordinary")) {  //普通红包总金额
                                    double money = Double.parseDouble(red_money_edt.getText().toString());
                                    if (!red_num_edt.getText().toString().equals("")) {
                                        double num = Double.parseDouble(red_num_edt.getText().toString());
                                        red_totalmoney_text.setText(df.format(money * num));
                                    } else {
                                        red_totalmoney_text.setText("0.00");
                                    }
                                } else if (type.equals("lucky")) {
                                    red_totalmoney_text.setText(df.format(Double.parseDouble(red_money_edt.getText().toString())));
                                }
                            }
                        }
                    } else if (red_money_edt.getText().toString().length() > 0) {
                        // A lone dot is cleared, which re-fires the watcher with empty text and
                        // resets the total.
                        if (red_money_edt.getText().toString().equals(".")) {
                            red_money_edt.setText("");
                        } else {

                            if (!red_money_edt.getText().toString().equals("")) {
                                if (type.equals("ordinary")) {  //普通红包总金额
                                    double money = Double.parseDouble(red_money_edt.getText().toString());
                                    if (!red_num_edt.getText().toString().equals("")) {
                                        double num = Double.parseDouble(red_num_edt.getText().toString());
                                        red_totalmoney_text.setText(df.format(money * num));
                                    } else {
                                        red_totalmoney_text.setText("0.00");
                                    }
                                } else if (type.equals("lucky")) {
                                    red_totalmoney_text.setText(df.format(Double.parseDouble(red_money_edt.getText().toString())));
                                }
                            }

                        }
                    }
                }
            }
        });

        //广告标题（控制字数）
        red_title_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!red_title_edt.getText().toString().equals("")) {
                    // A title longer than eight characters is cut back to its first eight, a toast
                    // is shown and the cursor moves to the end; the setText re-fires the watcher,
                    // which then finds eight characters and does nothing.
                    if (red_title_edt.getText().toString().length() > 8) {
                        AppUtil.showToastExit(RedNevalopeActivity.this, "广告标题最多10字");
                        red_title_edt.setText(red_title_edt.getText().toString().substring(0, 8));
                        red_title_edt.setSelection(red_title_edt.length());
                    }
                }
            }


        });

        //广告内容（控制字数）
        red_content_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!red_content_edt.getText().toString().equals("")) {
                    // Content longer than twenty characters is cut to its first twenty in the same
                    // way, with the cursor placed at the end.
                    if (red_content_edt.getText().toString().length() > 20) {
                        AppUtil.showToastExit(RedNevalopeActivity.this, "广告内容最多15字");
                        red_content_edt.setText(red_content_edt.getText().toString().substring(0, 20));
                        red_content_edt.setSelection(red_content_edt.length());
                    }
                }
            }
        });

        // Fetched separately from getData, so the two callbacks can arrive in either order; a JSON
        // error or a failure leaves onoff unset.
        Httphelper.OkHttpGet(RedNevalopeActivity.this, myApplication.getURL() + Url.Explain, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String returnStr) {
                try {
                    JSONObject jsonObject  = new JSONObject(returnStr);
                    onoff =jsonObject.getString("gghb_quan_on");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });


        // Merchant details load last, once every listener is in place.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_location_ly:                              //定位
                // The map screen is given the merchant's stored coordinates, so it needs the bean
                // from getData; until that request succeeds, tapping only shows a toast.
                if (bean != null) {
                    Intent mapIntent = new Intent(this, MapHBActivity.class);
                    mapIntent.putExtra("sLongitude", bean.getMerchant_longitude());
                    mapIntent.putExtra("sLatitude", bean.getMerchant_latitude());
                    startActivityForResult(mapIntent, REQUEST_CODE);
                } else {
                    AppUtil.showToastExit(this, "获取数据异常");
                }

                break;
            case R.id.red_classchange_text:                        //更改红包类型
                // The current type is read from the toggle's label, not from the type field, so
                // label and type must always change together. Both inputs are cleared, which fires
                // their watchers, and the emptied amount resets the total to 0.00.
                if (red_classchange_text.getText().equals("改为拼手气红包")) {  //当前为普通红包
                    type = "lucky";
                    red_classchange_text.setText("改为普通红包");
                    red_classexplain_text.setText("当前为拼手气红包，");
                    red_classify_text.setText("总金额");
                    red_money_edt.setText("");
                    red_num_edt.setText("");
                } else if (red_classchange_text.getText().equals("改为普通红包")) {
                    type = "ordinary";
                    red_classchange_text.setText("改为拼手气红包");
                    red_classexplain_text.setText("当前为普通红包，");
                    red_classify_text.setText("单个金额");
                    red_money_edt.setText("");
                    red_num_edt.setText("");
                }
                break;

            case R.id.red_btn:                      //发红包申请
                // The checks run in order and stop at the first failure; location counts as
                // missing while its label still shows the initial prompt, which onActivityResult
                // replaces.
                if (red_money_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入红包金额");
                } else if (red_num_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入红包数量");
                } else if (red_location_text.getText().toString().equals("请定位")) {
                    AppUtil.showToastExit(this, "请定位");
                } else if (red_title_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入广告标题");
                } else if (red_content_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入广告内容");
                } else if (Double.parseDouble(red_totalmoney_text.getText().toString()) < 0.01) {
                    AppUtil.showToastExit(this, "红包总金额为0,请重新确认");
                } else {
                    giveRedEnvelopes();
                }

                break;
        }
    }

    /**
     * 获取商户数据
     */
    public void getData() {
        // The loader is dismissed on every path below: success, each error code, an exception and
        // a network failure.
        loader.showDailog(loader);
        // The stored token is sent under the key timestamp; both values default to empty strings
        // when nothing is stored.
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String returnStr) {
                try {
                    JSONObject jsonObject = new JSONObject(returnStr);
                    // errcode 0 carries the merchant in data, 5 or 12 are treated as a lost
                    // session, and any other code shows the server's msg.
                    if (jsonObject.getInt("errcode") == 0) {
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MyMerchantDetailsBean.class);
                        loader.dismissDailog();
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        loader.dismissDailog();
                        // Marks the user logged out, then chooses the prompt by the isfirst flag:
                        // the timed-out message if it is set, the not-logged-in message otherwise.
                        // Confirming opens the login screen without closing this one.
                        SharedPreferenceUtil.sendData(RedNevalopeActivity.this, "islogin", false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(RedNevalopeActivity.this);
                        if ((Boolean) SharedPreferenceUtil.receiveData(RedNevalopeActivity.this, "isfirst", false)) {
                            builder.setMessage("登录超时，请重新登录");
                        } else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(RedNevalopeActivity.this, LoginNewAcitivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(RedNevalopeActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(RedNevalopeActivity.this, "获取数据异常");
            }
        });
    }

    //提供广告红包申请
    private void giveRedEnvelopes() {
        // Reached only from the submit button after its checks. bean is expected to be set because
        // the location click required it. The coordinates are expected to be set because the label
        // changes only when they are stored.
        loader.showDailog(loader);
        // The amount and number fields are sent as typed, not the computed total. The title and
        // content fall back to their hints when the text is empty.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("merchant_id", bean.getMerchant_id())               //商户id
                .add("type", type)                                      //红包类型（ordinary：普通红包、lucky：拼手气红包）
                .add("amount", red_money_edt.getText().toString())      //单个红包金额
                .add("number", red_num_edt.getText().toString())        //红包数量
                .add("latitude", sLatitude)                                //商户纬度
                .add("longitude", sLongitude)                               //商户经度
                .add("ad_title", red_title_edt.getText().toString().equals("") ? red_title_edt.getHint().toString() : red_title_edt.getText().toString())
                //广告标题（10字以内）
                .add("ad_content", red_content_edt.getText().toString().equals("") ? red_content_edt.getHint().toString() : red_content_edt.getText().toString())
                //广告内容（15字以内）
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Ad_red, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String returnStr) {
                try {
                    JSONObject jsonObject = new JSONObject(returnStr);
                    // On success the transfer screen receives the order id from data, the
                    // displayed total, the merchant's id, image and name, onoff and the fixed zflb
                    // value "12". This screen then finishes so back navigation skips it. Other
                    // codes show msg.
                    if (jsonObject.getInt("errcode") == 0) {

                        Intent intent = new Intent(RedNevalopeActivity.this, TransferActivity.class);
                        intent.putExtra("order_id", jsonObject.getJSONObject("data").getString("order_id"));

                        intent.putExtra("zflb", "12");
                        intent.putExtra("money", red_totalmoney_text.getText().toString());
                        intent.putExtra("sid", bean.getMerchant_id());
                        intent.putExtra("headimg", bean.getData_img());
                        intent.putExtra("sname", bean.getM_name());
                        intent.putExtra("onoff", onoff);
                        startActivity(intent);
                        finish();
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(RedNevalopeActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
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


    /**
     * For the map result, a null code extra means coordinates came back; they are stored and the
     * label set, so the submit check passes. A non-null code leaves any earlier location
     * untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                loader.dismissDailog();
                String data1 = data.getStringExtra("code");
                if (data1 == null) {
                    sLongitude = data.getStringExtra("sLongitude");
                    sLatitude = data.getStringExtra("sLatitude");
                    red_location_text.setText("已定位");
                }
                break;
        }
    }
}

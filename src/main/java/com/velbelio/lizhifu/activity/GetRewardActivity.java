/*
 * Lets a user file a reward claim for an order with a merchant, then posts it to the server. The
 * merchant is either fixed by the "sname"/"sid" intent extras or picked from a list that getSh
 * loads and shows in a wheel popup. getSh keeps the names for display and a name-to-id map, so the
 * pick can set sid. onClick checks the form before sendData builds the POST from the fields, sid
 * and the yes/no flag, and handles the reply, including a login prompt when the session is gone.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.bean.ShopYXBean;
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
import com.velbelio.lizhifu.view.wheelview.ChangeClassPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要奖励
 */
public class GetRewardActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_back_text, gw_name_text;
    private LinearLayout title_back_ly, gw_choose_ly;
    private Intent intent;
    private MyApplication myApplication;
    private EditText gw_money_edt, gw_order_edt, gw_phone_edt;
    private ImageView gw_yes_img, gw_no_img;
    private Button gw_enter_btn;
    /**
     * isGet is sent as orderstatus; it starts as "0", which matches the "no" image being shown as
     * chosen in init.
     */
    private String sid, isGet = "0";   //0 否 1 是
    private Loader loader;
    /**
     * list holds merchant names in server order for the popup, and merIdMap maps each name to its
     * go_lookid; if two merchants share a name, the map keeps the id of the later one.
     */
    private ArrayList<String> list = new ArrayList<>();
    private Map<String, String> merIdMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getreward);
        myApplication = (MyApplication) getApplication();
        // The loader is built only once, so a second onCreate on the same instance reuses it.
        if (null == loader) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("我要奖励");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        gw_name_text = (TextView) findViewById(R.id.gw_name_text);
        gw_order_edt = (EditText) findViewById(R.id.gw_order_edt);
        gw_phone_edt = (EditText) findViewById(R.id.gw_phone_edt);
        gw_money_edt = (EditText) findViewById(R.id.gw_money_edt);
        gw_yes_img = (ImageView) findViewById(R.id.gw_yes_img);
        gw_no_img = (ImageView) findViewById(R.id.gw_no_img);
        gw_enter_btn = (Button) findViewById(R.id.gw_enter_btn);
        gw_choose_ly = (LinearLayout) findViewById(R.id.gw_choose_ly);
        gw_choose_ly.setOnClickListener(this);
        gw_no_img.setClickable(false);
        gw_yes_img.setOnClickListener(this);
        gw_no_img.setOnClickListener(this);
        gw_enter_btn.setOnClickListener(this);
        gw_no_img.setImageResource(R.drawable.xz);
        // With an "sname" extra the merchant is fixed: the label and sid come from the intent and
        // the chooser stops responding. This setClickable(false) runs after setOnClickListener,
        // which would otherwise turn clicking back on.
        intent = getIntent();
        if (intent.getStringExtra("sname") != null) {
            gw_name_text.setText(intent.getStringExtra("sname"));
            sid = getIntent().getStringExtra("sid");
            gw_choose_ly.setClickable(false);
        } else {
            gw_choose_ly.setClickable(true);
        }
        gw_money_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(gw_money_edt.getText().toString())) {
                    // Only text longer than 4 characters is cut to two decimals. For "12.345" the
                    // tail ".345" has length 4 > 3, so the text becomes "12.34"; on the rerun
                    // ".34" has length 3 and nothing changes.
                    if (gw_money_edt.getText().toString().length() > 4) {
                        //判断是否包含 "."
                        if (gw_money_edt.getText().toString().contains(".")) {
                            String lastStrNumber = gw_money_edt.getText().toString().substring(gw_money_edt.getText().toString().indexOf("."), gw_money_edt.getText().toString().length());
                            if (lastStrNumber.length() > 3) {
                                gw_money_edt.setText(gw_money_edt.getText().toString().substring(0, gw_money_edt.getText().toString().indexOf(".") + 3));
                                //光标移到最后
                                gw_money_edt.setSelection(gw_money_edt.length());
                            }
                        }
                    } else {
                        // For short text starting with "0": "00" becomes "0", "05" becomes "5",
                        // and "0." stays so a decimal can follow.
                        if (gw_money_edt.getText().toString().length() > 1) {
                            if (gw_money_edt.getText().toString().substring(0, 1).equals("0")) {
                                if (gw_money_edt.getText().toString().substring(1, 2).equals("0")) {
                                    gw_money_edt.setText("0");
                                    gw_money_edt.setSelection(gw_money_edt.length());
                                } else {
                                    if (!gw_money_edt.getText().toString().substring(1, 2).equals(".")) {
                                        gw_money_edt.setText(gw_money_edt.getText().toString().substring(1));
                                        gw_money_edt.setSelection(gw_money_edt.length());
                                    }
                                }

                            }
                        } else if (gw_money_edt.getText().toString().length() > 0) {
                            // A lone "." is cleared so the amount cannot begin with a point.
                            if (gw_money_edt.getText().toString().equals(".")) {
                                gw_money_edt.setText("");
                            }
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            // The yes and no images act as a radio pair: the chosen one gets the xz drawable and
            // stops taking clicks, and the other gets wxz and becomes clickable again.
            case R.id.gw_yes_img:
                isGet = "1";
                gw_no_img.setImageResource(R.drawable.wxz);
                gw_yes_img.setImageResource(R.drawable.xz);
                gw_yes_img.setClickable(false);
                gw_no_img.setClickable(true);
                break;
            case R.id.gw_no_img:
                isGet = "0";
                gw_no_img.setImageResource(R.drawable.xz);
                gw_yes_img.setImageResource(R.drawable.wxz);
                gw_no_img.setClickable(false);
                gw_yes_img.setClickable(true);
                break;
            case R.id.gw_enter_btn:
                // The checks run in order and only the first failure is shown. The merchant check
                // compares the label with its placeholder text, so it passes once a name has been
                // set from the intent or the popup.
                if (gw_name_text.getText().toString().equals("请选择商户")) {
                    AppUtil.showToastExit(this, "请选择商户");
                } else if (gw_order_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入订单号");
                } else if (gw_phone_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入手机号");
                } else if (gw_money_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入订单金额");
                } else if(gw_order_edt.getText().toString().length()>30){
                    AppUtil.showToastExit(this, "订单号不存在，请重新输入");
                }else {
                    sendData();
                }
                break;
            case R.id.gw_choose_ly:
                getSh();
                break;
        }
    }

    /**
     * Posts the claim with the stored commparam, the stored "token" value sent under the name
     * timestamp, the three typed fields, sid and isGet.
     */
    private void sendData() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("orderamount", gw_money_edt.getText().toString())
                .add("sid", sid)
                .add("orderid", gw_order_edt.getText().toString())
                .add("tel", gw_phone_edt.getText().toString())
                .add("orderstatus", isGet)
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.getReward, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                // The loader is closed before parsing, so it goes away even if the reply is not
                // valid JSON; that case is only printed.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // errcode 0 means the claim was accepted, and the screen closes.
                    if (jsonObject.getInt("errcode") == 0) {
                        AppUtil.showToastExit(GetRewardActivity.this, "申请已提交，等待商家确认");
                        finish();
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        SharedPreferenceUtil.sendData(GetRewardActivity.this, "islogin", false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(GetRewardActivity.this);
                        if ((boolean) SharedPreferenceUtil.receiveData(GetRewardActivity.this, "isfirst", false)) {
                            builder.setMessage("登录超时，请重新登录");
                        } else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(GetRewardActivity.this, LoginNewAcitivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Any other errcode shows the server's msg text.
                        AppUtil.showToastExit(GetRewardActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                // On a failed request only the loader is closed, and the form keeps its input.
                loader.dismissDailog();
            }
        });
    }

    /**
     * 获取商家
     */
    public void getSh() {
        // Loads the merchants the user can choose from, using the same commparam and token fields
        // as sendData.
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.ShopsYX, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The old names and ids are cleared only when the new array has entries,
                        // so an empty reply leaves the earlier lists as they were.
                        if (jsonArray.length() > 0) {
                            list.clear();
                            merIdMap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array entry is parsed on its own as a ShopYXBean. The name
                                // is added to the display list and is also the map key for its id.
                                final ShopYXBean shopYXBean = GsonUtil.parseGson(jsonArray.getString(i), ShopYXBean.class);
                                list.add(shopYXBean.getM_name());
                                merIdMap.put(shopYXBean.getM_name(), shopYXBean.getGo_lookid());
                            }
                            ChangeClassPopwindow changeClassPopwindow = new ChangeClassPopwindow(GetRewardActivity.this, list, "选择分类");
                            // The popup starts on the first merchant, which exists because the
                            // array was checked to be non-empty.
                            changeClassPopwindow.setclass(list.get(0));
                            changeClassPopwindow.showAtLocation(gw_name_text, Gravity.BOTTOM, 0, 0);
                            changeClassPopwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
                                @Override
                                public void onClick(String str) {
                                    gw_name_text.setText(str);
                                    sid = merIdMap.get(str);
                                }
                            });
                        } else {
                            AppUtil.showToastExit(GetRewardActivity.this, "无商家数据");
                        }
                    } else {
                        AppUtil.showToastExit(GetRewardActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On failure the loader closes and no popup is shown.
                loader.dismissDailog();
            }
        });
    }
}

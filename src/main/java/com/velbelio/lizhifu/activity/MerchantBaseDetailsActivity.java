/*
 * Shows the current merchant's basic profile and lets the user start an edit of it. init, called
 * from onCreate, binds the title bar and text views, shows the loader and posts the stored
 * commparam and token to the merchant-details endpoint. The parsed bean fills the views, sets the
 * business-mode label and decides whether the edit button is visible. onResume repeats the request
 * on every resume, including the first one right after onCreate, and refills most of the same
 * views. The bean is shared with onClick, which reads its review status and mode to either refuse
 * a second edit or confirm and open the edit screen for that mode.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.modificationmerchant.ModificationBaseMerchantOLActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.ModificationBaseVDtActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant.ModificationBaseOfflineActivity;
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

import okhttp3.FormBody;

import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 基本资料
 */
public class MerchantBaseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_save_text;           //标题
    private TextView title_save_save;           //编辑
    private LinearLayout title_save_ly;         //返回
    private TextView md_shname_text;            //商户简称
    private TextView md_name_text;              //企业法人代表
    private TextView md_class_text;             //经营类目
    private TextView md_phone_text;             //联系电话
    private TextView md_address_text;           //联系地址
    private TextView md_addetails_text;         //详细地址
    private TextView md_profit_text;            //分润比例
    private TextView md_line_text;              //经营模式

    private MyApplication myApplication;        //Application传参

    /**
     * Last parsed merchant details; null until a response has been parsed, and onClick ignores the
     * edit button while it is null.
     */
    private MyMerchantDetailsBean bean;

    /**
     * Loading dialog shared by the requests in init and onResume.
     */
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantdetails);
        myApplication = (MyApplication) this.getApplication();
        if (loader == null) {
            loader = new Loader(MerchantBaseDetailsActivity.this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_save_text = findViewById(R.id.title_save_text);
        title_save_text.setText("基本资料");

        title_save_save = findViewById(R.id.title_save_save);
        title_save_save.setText("编辑");
        title_save_save.setOnClickListener(MerchantBaseDetailsActivity.this);

        title_save_ly = findViewById(R.id.title_save_ly);
        title_save_ly.setOnClickListener(MerchantBaseDetailsActivity.this);

        md_shname_text = findViewById(R.id.md_shname_text);
        md_name_text = findViewById(R.id.md_name_text);
        md_class_text = findViewById(R.id.md_class_text);
        md_phone_text = findViewById(R.id.md_phone_text);
        md_address_text = findViewById(R.id.md_address_text);
        md_addetails_text = findViewById(R.id.md_addetails_text);
        md_profit_text = findViewById(R.id.md_profit_text);
        md_line_text = findViewById(R.id.md_line_text);

        // Shown before posting; each branch of the callback, including the catch and onFail,
        // dismisses it. The stored token is sent under the key timestamp, with commparam
        // alongside, both read from shared preferences.
        loader.showDailog(loader);
        //请求参数
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        //网络请求
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    // errcode 0 is success here; 5 or 12 opens the login prompt, and any other
                    // code shows the server's msg text.
                    if (jsonObject.getInt("errcode") == 0) {
                        //商户信息
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MyMerchantDetailsBean.class);
                        // bean is replaced before the views are filled, so onClick works on the
                        // latest parsed response.
                        md_shname_text.setText(bean.getM_name());
                        md_name_text.setText(bean.getMaster_name());
                        md_class_text.setText(bean.getTypename());
                        md_phone_text.setText(StringUtils.hidePhoneNum(bean.getPhone()));

                        // Province, city and county are joined with no separator and a null part
                        // is skipped, e.g. province A, city null, county C shows as AC.
                        md_address_text.setText(((bean.getProvince_name() != null) ? bean.getProvince_name() : "") + ((bean.getCity_name() != null) ? bean.getCity_name() : "") + ((bean.getCounty_name() != null) ? bean.getCounty_name() : ""));
                        md_addetails_text.setText(bean.getSite());
                        // pf_rate is parsed as a number, scaled by 100 by moving the point two
                        // places, then truncated: "0.6" gives 60 and shows "60%", while "0.055"
                        // gives 5.5, cut to 5, shown as "5%". A non-numeric rate throws and lands
                        // in the catch.
                        md_profit_text.setText((Integer.parseInt(String.valueOf((BigDecimal.valueOf(Double.parseDouble(bean.getPf_rate())).movePointRight(2).intValue()))) + "%"));
                        // Edit is hidden only for mode 3 merchants that are suppliers; the confirm
                        // handler in onClick likewise opens no edit screen for that pair.
                        if (bean.getUp_below().equals("3") && bean.getIs_supplier().equals("1")) {
                            title_save_save.setVisibility(View.INVISIBLE);
                        } else {
                            title_save_save.setVisibility(View.VISIBLE);
                        }
                        // Only modes 3 and 2 get a label here; any other mode, such as 1, leaves
                        // this text unchanged.
                        if (bean.getUp_below().equals("3")) {
                            md_line_text.setText("高级微店");
                        } else if (bean.getUp_below().equals("2")) {
                            md_line_text.setText("线下");
                        }
                        loader.dismissDailog();
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        loader.dismissDailog();
                        AppUtil.showLogintipDailog(MerchantBaseDetailsActivity.this);
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(MerchantBaseDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On network failure the views are left as they were and no message is shown.
                loader.dismissDailog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_save_save:
                // Tapping edit before any response has been parsed does nothing.
                if (bean != null) {
                    // Status 3 means an earlier change is awaiting review, so a second edit is
                    // refused with a toast.
                    if (!StringUtils.isEmpty(bean.getApply_merchant_status()) && bean.getApply_merchant_status().equals("3")) {
                        AppUtil.showToastExit(MerchantBaseDetailsActivity.this, "修改信息已提交，请等待审核！");
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(MerchantBaseDetailsActivity.this);
                        builder.setMessage("商户信息修改后需要审核，确认修改？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The isFinishing checks here and below keep dialogs from being
                                // dismissed or shown against a window that is going away.
                                if(!isFinishing()){
                                    dialog.dismiss();
                                }
                                // The edit screen is chosen by mode: 1 opens
                                // ModificationBaseMerchantOLActivity, 2
                                // ModificationBaseOfflineActivity, and 3 opens
                                // ModificationBaseVDtActivity unless the merchant is a supplier;
                                // any other value only closes the dialog.
                                if (bean != null && !StringUtils.isEmpty(bean.getUp_below())) {
                                    if (bean.getUp_below().equals("1")) {
                                        Intent intent = new Intent(MerchantBaseDetailsActivity.this, ModificationBaseMerchantOLActivity.class);
                                        startActivity(intent);
                                    } else if (bean.getUp_below().equals("2")) {
                                        Intent intent = new Intent(MerchantBaseDetailsActivity.this, ModificationBaseOfflineActivity.class);
                                        startActivity(intent);
                                    } else if (bean.getUp_below().equals("3") && !bean.getIs_supplier().equals("1")) {
                                        Intent intent = new Intent(MerchantBaseDetailsActivity.this, ModificationBaseVDtActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(!isFinishing()){
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        if(!isFinishing()){
                            builder.create().show();
                        }

                    }
                }

                break;
            case R.id.title_save_ly:
                finish();
                break;
        }
    }

    /**
     * Runs after onCreate and again each time the screen returns to the front, such as when an
     * edit screen closes, so the details are fetched again then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loader.showDailog(loader);
        //请求参数
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        //网络请求
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    if (jsonObject.getInt("errcode") == 0) {
                        //商户信息
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MyMerchantDetailsBean.class);
                        // This refresh fills the same fields as init but leaves the mode label and
                        // the edit button's visibility as the last init response set them.
                        md_shname_text.setText(bean.getM_name());
                        md_name_text.setText(bean.getMaster_name());
                        md_class_text.setText(bean.getTypename());
                        md_phone_text.setText(StringUtils.hidePhoneNum(bean.getPhone()));

                        md_address_text.setText(((bean.getProvince_name() != null) ? bean.getProvince_name() : "") + ((bean.getCity_name() != null) ? bean.getCity_name() : "") + ((bean.getCounty_name() != null) ? bean.getCounty_name() : ""));
                        md_addetails_text.setText(bean.getSite());
                        md_addetails_text.setText(bean.getSite());
                        // Same scaling as in init: a rate of "0.25" becomes 25 and shows as "25%".
                        md_profit_text.setText((Integer.parseInt(String.valueOf((BigDecimal.valueOf(Double.parseDouble(bean.getPf_rate())).movePointRight(2).intValue()))) + "%"));
                        loader.dismissDailog();
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        loader.dismissDailog();
                        AppUtil.showLogintipDailog(MerchantBaseDetailsActivity.this);
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(MerchantBaseDetailsActivity.this, jsonObject.getString("msg"));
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
}

/*
 * Shows one merchant's details. On create and on each resume it posts the stored commparam and
 * token to the MyMerchantDetails endpoint, parses the returned data object into a
 * MyMerchantDetailsBean and writes its fields into the text views bound in init. The account type
 * decides the labels and whether the identity-card row is shown, the rate is shown as a whole
 * percent, and errcode 5 or 12 opens the login prompt. The title's back area closes the screen and
 * the edit button opens ModificationPreMerchantActivity. Because onResume repeats the request, the
 * details are reloaded when that screen closes. The Loader dialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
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

import okhttp3.FormBody;

import org.json.JSONObject;

import java.math.BigDecimal;

public class MerchantOLDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_save_text, title_save_save, mold_shname_text, mold_cardid_text, mold_class_text, mold_address_text, mold_mastername_text, mold_phone_text, mold_url_text, mold_ckr_text,
            mold_bank_text, mold_card_text, mold_profit_text, mold_line_text, mold_reward_text, mold_account_text, mold_ckr1_text, mold_card1_text;
    private LinearLayout title_save_ly, mold_cardid_ly;
    private MyApplication myApplication;
    /**
     * Holds the most recently parsed response; a successful load from either init or onResume
     * replaces it.
     */
    private MyMerchantDetailsBean bean;
    /**
     * Created in onCreate before init runs, because init shows it at once; both requests share it.
     */
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantoldetails);
        // Cast to MyApplication to read the base URL that every request puts in front of
        // Url.MyMerchantDetails.
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    /**
     * Must run after setContentView, otherwise findViewById finds none of these views; it binds
     * the views and then sends the first details request.
     */
    public void init() {
        //银行卡身份认证
        mold_cardid_ly = (LinearLayout) findViewById(R.id.mold_cardid_ly);
        mold_cardid_text = (TextView) findViewById(R.id.mold_cardid_text);
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText("商户详情");

        title_save_save = (TextView) findViewById(R.id.title_save_save);
        title_save_save.setText("修改");
        title_save_save.setOnClickListener(this);
        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        // Both listeners lead to onClick, which tells them apart by view id.
        title_save_ly.setOnClickListener(this);

        mold_shname_text = (TextView) findViewById(R.id.mold_shname_text);
        mold_class_text = (TextView) findViewById(R.id.mold_class_text);
        mold_address_text = (TextView) findViewById(R.id.mold_address_text);
        mold_ckr_text = (TextView) findViewById(R.id.mold_ckr_text);
        mold_bank_text = (TextView) findViewById(R.id.mold_bank_text);
        mold_card_text = (TextView) findViewById(R.id.mold_card_text);
        mold_profit_text = (TextView) findViewById(R.id.mold_profit_text);
        mold_line_text = (TextView) findViewById(R.id.mold_line_text);
        mold_account_text = (TextView) findViewById(R.id.mold_account_text);
        mold_ckr1_text = (TextView) findViewById(R.id.mold_ckr1_text);
        mold_card1_text = (TextView) findViewById(R.id.mold_card1_text);
        mold_url_text = (TextView) findViewById(R.id.mold_url_text);
        mold_mastername_text = (TextView) findViewById(R.id.mold_mastername_text);
        mold_phone_text = (TextView) findViewById(R.id.mold_phone_text);
        mold_reward_text = (TextView) findViewById(R.id.mold_reward_text);

        // Shown before the post and dismissed first thing in OnSuccess and in onFail.
        loader.showDailog(loader);
        // The timestamp field carries the value stored under the token key; both fields fall back
        // to empty strings when nothing is stored.
        final FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                // Dismissed before parsing, so the dialog still closes when parsing throws.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // errcode 0 means success; a response without errcode makes getInt throw into
                    // the catch below.
                    if (jsonObject.getInt("errcode") == 0) {
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MyMerchantDetailsBean.class);
                        mold_shname_text.setText(bean.getM_name());
                        mold_class_text.setText(bean.getTypename());
                        // Joins province, city and county with no separator and treats a null part
                        // as empty, e.g. null, "X", "Y" gives "XY".
                        mold_address_text.setText((bean.getProvince_name() != null ? bean.getProvince_name() : "") + (bean.getCity_name() != null ? bean.getCity_name() : "") + (bean.getCounty_name() != null ? bean.getCounty_name() : ""));
                        mold_url_text.setText(bean.getSurl());
                        mold_mastername_text.setText(bean.getMaster_name());
                        mold_phone_text.setText(bean.getPhone());
                        // isgong "0" counts as a personal account and any other value as a
                        // corporate one; a null isgong throws into the catch, and views already
                        // set keep their new text.
                        if (bean.getIsgong().equals("0")) {
                            //个人账户
                            mold_cardid_ly.setVisibility(View.VISIBLE);
                            mold_ckr1_text.setText("持卡人");
                            mold_ckr_text.setText(bean.getBank_user_name());
                            mold_account_text.setText("个人账户");
                            // The row is hidden when true_idcard is null, empty or "0"; the null
                            // test must come first with || so that equals is never called on null.
                            if (bean.getTrue_idcard() == null || bean.getTrue_idcard().equals("") | bean.getTrue_idcard().equals("0") | bean.getTrue_idcard().equals("")) {
                                mold_cardid_ly.setVisibility(View.GONE);
                            } else {
                                mold_cardid_text.setText(bean.getTrue_idcard());
                            }
                            mold_card1_text.setText("银行卡号");
                        } else {
                            // Corporate accounts always hide the identity-card row.
                            mold_cardid_ly.setVisibility(View.GONE);
                            mold_ckr1_text.setText("户名");
                            mold_ckr_text.setText(bean.getBank_user_name());
                            mold_account_text.setText("对公账户");
                            mold_card1_text.setText("账户");
                        }
                        mold_bank_text.setText(bean.getBank_name());
                        mold_card_text.setText(bean.getCard());
                        // Turns the rate string into a whole percent: "0.35" gives 35 and "35%",
                        // while "0.0055" gives 0.55, which intValue truncates to "0%". A null or
                        // non-numeric rate throws, so the online and reward fields below stay
                        // unset.
                        mold_profit_text.setText(BigDecimal.valueOf(Double.parseDouble(bean.getPf_rate())).movePointRight(2).intValue() + "%");
                        //0：线下商家  1：线上商家
                        if (bean.getUp_below().equals("1")) {
                            mold_line_text.setText("线上");
                        } else {
                            mold_line_text.setText("线下");
                        }
                        // The reward text is set only for "0" or "1"; any other value, or an empty
                        // one, leaves the view showing what it had before.
                        if (!StringUtils.parseEmpty(bean.getA_b()).equals("")) {
                            if (bean.getA_b().equals("0")) {
                                mold_reward_text.setText("跨界奖励(A)");
                            } else if (bean.getA_b().equals("1")) {
                                mold_reward_text.setText("红包奖励(B)");
                            }
                        }
                    } else if (jsonObject.getInt("errcode") == 5 | (jsonObject.getInt("errcode") == 12 ? true : false)) {
                        AppUtil.showLogintipDailog(MerchantOLDetailsActivity.this);
                    } else {
                        // Any other errcode passes the server's msg to AppUtil.showToastExit.
                        AppUtil.showToastExit(MerchantOLDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // In init a parse failure is only logged. onResume also reports it to the
                    // user.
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

    @Override
    public void onClick(View view) {
        // Opening the editor does not finish this screen, so it resumes and reloads when the
        // editor closes.
        switch (view.getId()) {
            case R.id.title_save_ly:
                finish();
                break;
            case R.id.title_save_save:
                startActivity(new Intent(MerchantOLDetailsActivity.this, ModificationPreMerchantActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate on first start as well as on every return, so the details request
        // goes out from both places; whichever response arrives last decides what the views show.
        super.onResume();
        loader.showDailog(loader);
        final FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MyMerchantDetailsBean.class);
                        mold_shname_text.setText(bean.getM_name());
                        mold_class_text.setText(bean.getTypename());
                        mold_address_text.setText((bean.getProvince_name() != null ? bean.getProvince_name() : "") + (bean.getCity_name() != null ? bean.getCity_name() : "") + (bean.getCounty_name() != null ? bean.getCounty_name() : ""));
                        mold_mastername_text.setText(bean.getMaster_name());
                        mold_phone_text.setText(bean.getPhone());
                        mold_url_text.setText(bean.getSurl());
                        // Same account-type rules as in init: "0" is personal, anything else is
                        // corporate.
                        if (bean.getIsgong().equals("0")) {
                            //个人账户
                            mold_cardid_ly.setVisibility(View.VISIBLE);
                            mold_ckr1_text.setText("持卡人");
                            mold_ckr_text.setText(bean.getBank_user_name());
                            mold_account_text.setText("个人账户");
                            if (bean.getTrue_idcard() == null || bean.getTrue_idcard().equals("") | bean.getTrue_idcard().equals("0") | bean.getTrue_idcard().equals("")) {
                                mold_cardid_ly.setVisibility(View.GONE);
                            } else {
                                mold_cardid_text.setText(bean.getTrue_idcard());
                            }
                            mold_card1_text.setText("银行卡号");
                        } else {
                            mold_cardid_ly.setVisibility(View.GONE);
                            mold_ckr1_text.setText("户名");
                            mold_ckr_text.setText(bean.getBank_user_name());
                            mold_account_text.setText("对公账户");
                            mold_card1_text.setText("账户");
                        }
                        mold_bank_text.setText(bean.getBank_name());
                        mold_card_text.setText(bean.getCard());
                        // Same truncating conversion as in init, e.g. "0.35" gives "35%".
                        mold_profit_text.setText(BigDecimal.valueOf(Double.parseDouble(bean.getPf_rate())).movePointRight(2).intValue() + "%");
                        if (!StringUtils.parseEmpty(bean.getA_b()).equals("")) {
                            if (bean.getA_b().equals("0")) {
                                mold_reward_text.setText("跨界奖励(A)");
                            } else if (bean.getA_b().equals("1")) {
                                mold_reward_text.setText("红包奖励(B)");
                            }
                        }
                    } else if (jsonObject.getInt("errcode") == 5 | (jsonObject.getInt("errcode") == 12 ? true : false)) {
                        AppUtil.showLogintipDailog(MerchantOLDetailsActivity.this);
                    } else {
                        AppUtil.showToastExit(MerchantOLDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike init, a parse failure here also reports the load failure through
                    // AppUtil.showToastExit.
                    AppUtil.showToastExit(MerchantOLDetailsActivity.this, "商户详情加载失败");
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}

/*
 * Shows three balances loaded from the LianDetails endpoint and converts them through
 * Liantransform after a payment-password prompt. The button checks the stored user's zfmm. An
 * empty or zero value sends the user to SetPasswordActivity; otherwise a password popup opens. The
 * entered password is stored in mm and sent MD5-hashed. A successful conversion reloads the
 * balances through getData. Both requests carry commparam and the stored token, read from
 * preferences.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.bean.LianDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LianActivity extends BaseActivity implements View.OnClickListener {

    private TitleLinearLayout lianTitle;
    private TextView  lianTv, lianUserTv, lianMerTv;
    private Loader loader;
    private MyApplication myApplication;
    private UserinfoBean userinfoBean;
    /**
     * The raw password from the last popup entry. It is set in inputFinish just before quanToLian
     * reads it.
     */
    private String mm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    /**
     * getData starts before userinfoBean is loaded. The bean is only read later, when the button
     * is tapped.
     */
    private void init() {
        lianTitle = (TitleLinearLayout) findViewById(R.id.lian_title);
        lianTitle.setTitleText("58链");
        lianTv = (TextView) findViewById(R.id.lian_tv);
        lianUserTv = (TextView) findViewById(R.id.lian_user_tv);
        lianMerTv = (TextView) findViewById(R.id.lian_mer_tv);
        findViewById(R.id.lian_bt).setOnClickListener(LianActivity.this);
        getData();
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lian_bt:
                // zfmm is parsed as a number: "" or "0" opens SetPasswordActivity, and "1" opens
                // the password popup.
                if (StringUtils.isEmpty(userinfoBean.getZfmm()) || Integer.parseInt(userinfoBean.getZfmm()) == 0) {
                    startActivity(new Intent(LianActivity.this, SetPasswordActivity.class));
                } else {
                    popPswad();
                }
                break;
        }
    }

    /**
     * Shows the loader and posts commparam and token. Success here is signalled by a "code" key,
     * not the "errcode" used by the red-packet screens.
     */
    private void getData() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(LianActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(LianActivity.this, "token", ""))
                .build();
        Httphelper.OkHttpPost(LianActivity.this, myApplication.getURL() + Url.LianDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        LianDetailsBean lianDetailsBean = GsonUtil.parseGson(jsonObject.getString("data"), LianDetailsBean.class);
                        // Each text is set only when its field is non-empty, so a blank value
                        // leaves the current text in place.
                        if (!StringUtils.isEmpty(lianDetailsBean.getLian58())) {
                            lianTv.setText(lianDetailsBean.getLian58());
                        }
                        if (!StringUtils.isEmpty(lianDetailsBean.getUser_volume())) {
                            lianUserTv.setText(lianDetailsBean.getUser_volume());
                        }
                        if (!StringUtils.isEmpty(lianDetailsBean.getMerchant_volume())) {
                            lianMerTv.setText(lianDetailsBean.getMerchant_volume());
                        }
                     }else {
                        // On a non-zero code the server's "msg" is toasted. The loader is
                        // dismissed after either branch.
                        AppUtil.showToastExit(LianActivity.this, jsonObject.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    // A parse error dismisses the loader and toasts a fixed parse-failure message.
                    e.printStackTrace();
                    loader.dismissDailog();
                    AppUtil.showToastExit(LianActivity.this, "数据解析失败");
                }
            }

            @Override
            public void onFail() {
                // A network failure only dismisses the loader. No message is shown and the
                // balances stay as they were.
                loader.dismissDailog();
            }
        });
    }

    /**
     * Expects mm to hold the entered password, which is sent as its MD5 hash under "zfmm".
     */
    private void quanToLian() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(LianActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(LianActivity.this, "token", ""))
                .add("zfmm", StringUtils.MD5(mm))
                .build();
        Httphelper.OkHttpPost(LianActivity.this, myApplication.getURL() + Url.Liantransform, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 0 reloads the balances through getData. Code 1 and every other code
                    // toast the server's "msg" in the same way.
                    if (jsonObject.getInt("code") == 0) {
                        loader.dismissDailog();
                        getData();
                    } else if (jsonObject.getInt("code") == 1) {
                        AppUtil.showToastExit(LianActivity.this, jsonObject.getString("msg"));
                    } else {
                        AppUtil.showToastExit(LianActivity.this, jsonObject.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                    AppUtil.showToastExit(LianActivity.this, "数据解析失败");
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    /**
     * Opens a full-width, focusable popup holding the password view, so it receives input. When
     * entry finishes, the password is stored, the popup is dismissed and the conversion starts.
     * Cancel only dismisses the popup; forget opens SetPasswordActivity.
     */
    public void popPswad() {
        View view = LayoutInflater.from(LianActivity.this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = (PasswordView) view.findViewById(R.id.pswd_view);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The anchor view only provides the window. Gravity.BOTTOM with zero offsets places the
        // popup at the bottom of that window.
        popupWindow.showAtLocation(lianMerTv, Gravity.BOTTOM, 0, 0);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                mm=passwordView.getStrPassword();
                popupWindow.dismiss();
                quanToLian();
            }
        });
        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LianActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }
}

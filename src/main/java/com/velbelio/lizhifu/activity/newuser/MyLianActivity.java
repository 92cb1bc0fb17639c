/*
 * Shows four balance counts from the server and lets the user run a conversion protected by a
 * payment password. onCreate creates the loader, and init binds the count views, calls getData and
 * loads the stored UserinfoBean. Tapping the convert button either sends the user to
 * SetPasswordActivity when no payment password is recorded, or opens the password popup. Finishing
 * input stores the password in mm and calls quanToLian, which posts its MD5 and, on success, calls
 * getData again to refresh the counts.
 */
package com.velbelio.lizhifu.activity.newuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的链
 */
public class MyLianActivity extends BaseActivity implements View.OnClickListener {


    // 定义界面上面的返回键
    private TextView title_back_text;
    private LinearLayout title_back_ly;

    private TextView lianZxTv;//资讯链
    private TextView lianTv;//58链
    private TextView quanUserTv;//用户券
    private TextView quanMerTv;//商户券


    private MyApplication myApplication;
    /**
     * Loaded in init from SharedPreferenceUtil; its zfmm value decides what the convert button
     * does.
     */
    private UserinfoBean userinfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylian);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        myApplication = (MyApplication) getApplication();
        // The loader must exist before init, because getData shows it immediately.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    // 初始化界面
    private void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);

        title_back_text.setText(getResources().getString(R.string.mylian));



        lianTv= (TextView) findViewById(R.id.lian_num_tv);
        quanUserTv= (TextView) findViewById(R.id.yhq_num_tv);
        quanMerTv= (TextView) findViewById(R.id.shq_num_tv);
        lianZxTv= (TextView) findViewById(R.id.zx_num_tv);

        findViewById(R.id.zhuanhuan_btn).setOnClickListener(this);

        // getData only enqueues the request, and userinfoBean is then assigned synchronously
        // within onCreate, so it is set before any click can be handled.
        getData();
        userinfoBean=SharedPreferenceUtil.getUserInfo(MyLianActivity.this);
    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                MyLianActivity.this.finish();
                break;
            case R.id.zhuanhuan_btn://转换
                // An empty zfmm, or one that parses to 0, is treated as having no payment password
                // set, so the user is sent to set one instead of seeing the popup.
                if (StringUtils.isEmpty(userinfoBean.getZfmm()) || Integer.parseInt(userinfoBean.getZfmm()) == 0) {
                    startActivity(new Intent(MyLianActivity.this, SetPasswordActivity.class));
                }else {
                    popPswad();
                }
                break;
            default:
                break;
        }
    }

    private Loader loader;//加载动画
    /**
     * Fetches the four counts by posting commparam and token to the getURLNEW() base plus
     * Url.MyLian, then fills the views in the callback.
     */
    private void getData() {
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam",""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token",""));
        Request request = netRequest.doPostRequest(MyLianActivity.this, new StringBuffer(myApplication.getURLNEW()).append(Url.MyLian).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(MyLianActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }
            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try{
                    JSONObject job=new JSONObject(result);
                    // "data" is read as a string and parsed again, which works whether the server
                    // sends an object or a JSON-encoded string. If it is missing, optString gives
                    // "", the parse throws, and the catch leaves all views unchanged.
                    JSONObject datajob=new JSONObject(job.optString("data"));

                    // Three counts come from the "58_lian" object. Each view is updated only when
                    // its value is non-empty; otherwise it keeps its previous text.
                    JSONObject tjob=new JSONObject(datajob.optString("58_lian"));
                    if (!StringUtils.isEmpty(tjob.optString("58lian"))) {
                        lianTv.setText(tjob.optString("58lian"));
                    }
                    if (!StringUtils.isEmpty(tjob.optString("user_volume"))) {
                        quanUserTv.setText(tjob.optString("user_volume"));
                    }

                    if (!StringUtils.isEmpty(tjob.optString("merchant_volume"))) {
                        quanMerTv.setText(tjob.optString("merchant_volume"));
                    }
                    // The fourth count comes from a separate "zx_lian" object under the "zxChain"
                    // key, with the same non-empty rule.
                    JSONObject xjob=new JSONObject(datajob.optString("zx_lian"));
                    String zxChain= xjob.optString("zxChain");
                    if (!StringUtils.isEmpty(zxChain)) {
                        lianZxTv.setText(zxChain);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFail(String errorMsg,String action) {
                // Failures only show the callback's message; the counts keep their current text.
                AppUtil.showToastExit(MyLianActivity.this, errorMsg);
            }
            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }

    /**
     * Set by the popup just before quanToLian runs. It holds the plain input until the next entry
     * overwrites it.
     */
    private String mm;//支付密码
    /**
     * Uses a different request path from getData. It builds a form body for Httphelper.OkHttpPost
     * against the getURL() base plus Url.Liantransform, and reads "code" and "msg" from the
     * response instead of "errcode".
     */
    private void quanToLian() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("zfmm", StringUtils.MD5(mm))
                .build();
        Httphelper.OkHttpPost(this, this.myApplication.getURL() + Url.Liantransform, formBody, new Httphelper.OnDataFinish() {
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("code");
                    // A code of 0 triggers getData again so the four counts reflect the
                    // conversion; any other code shows the server's "msg".
                    if (code == 0) {
                       getData();//刷新数据
                    } else {
                        AppUtil.showToastExit(MyLianActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException localJSONException) {
                    localJSONException.printStackTrace();
                }
            }

            // A failure only closes the loader, with no message to the user.
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }


    /**
     * Builds a full-width popup holding a PasswordView and shows it at the bottom of the window.
     * It is made focusable so it can take input, and its three controls are wired to submit,
     * cancel or reset the password.
     */
    public void popPswad() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = (PasswordView) popView.findViewById(R.id.pswd_view);
        final PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //设置显示的位置
        popupWindow.showAtLocation(lianZxTv, Gravity.BOTTOM, 0, 0);
        // The order here matters: the password is copied into mm before quanToLian runs, because
        // that method reads the field rather than taking a parameter.
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                mm=passwordView.getStrPassword();
                popupWindow.dismiss();
                quanToLian();

            }
        });

        // Cancel only closes the popup; no request is sent.
        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                popupWindow.dismiss();
          }
        });

        // "Forgot password" opens SetPasswordActivity without dismissing the popup.
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {//忘记支付密码
                Intent intent=new Intent(MyLianActivity.this,SetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

}

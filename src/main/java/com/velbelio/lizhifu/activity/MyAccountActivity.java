/*
 * Shows a merchant's account balance and chain holding, and lets the user convert an entered
 * amount after confirming with a payment password. init calls getData, whose success stores bean
 * and then chains into getPrice. getPrice reads bean's sh_58l, so it must run after getData has
 * set it. getPrice derives lianshu and maxlian, which gate both the convert button and the amount
 * dialog. A valid amount leads either to the password setup screen or to popPswad, whose finished
 * input calls Topay. A successful Topay restarts this activity so both requests run again.
 */
package com.velbelio.lizhifu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.relatedpayment.MerchantczActivity;
import com.velbelio.lizhifu.bean.LianPriceBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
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
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private MyApplication myApplication;
    private TextView title_back_text;
    private LinearLayout title_back_ly;

    private TextView myaccount_zxf_text;
    private TextView mylian_zxf_text;
    private TextView lianprice_text;
    private TextView lianinfo_text;
    private Button myaccount_cz_btn;
    private Button mylian_zl_btn;
    private LinearLayout myaccount_details_ly;
    private LinearLayout mylian_details_ly;

    /**
     * Merchant details stored by getData; null until that request succeeds, which is why onClick
     * falls back to an empty id.
     */
    private MyMerchantDetailsBean bean;
    private UserinfoBean userinfoBean;

    /**
     * Set only when the dialog's confirm check passes and cleared on cancel; Topay sends it as the
     * mum field.
     */
    private String enterAmount;//出资金额
    /**
     * Plain payment password taken from the password view; Topay sends only its MD5 digest.
     */
    private String mm;

    /**
     * Upper bound parsed from the price response's max_sh_lian; stays 0 until getPrice succeeds.
     */
    private double maxlian;

    private Loader loader;

    /**
     * Price times the chain holding, computed in getPrice; while it exceeds maxlian the convert
     * button is grayed and its clicks are ignored.
     */
    private double lianshu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        myApplication = (MyApplication) getApplication();
        // The loader must exist before init runs, because getData shows it straight away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("账户余额");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        myaccount_zxf_text = (TextView) findViewById(R.id.myaccount_zxf_text);
        mylian_zxf_text = (TextView) findViewById(R.id.mylian_zxf_text);
        myaccount_cz_btn = (Button) findViewById(R.id.myaccount_cz_btn);
        // This field holds the view with id mylian_cz_btn, which is the id onClick switches on.
        mylian_zl_btn = (Button) findViewById(R.id.mylian_cz_btn);
        lianprice_text = (TextView) findViewById(R.id.lian_price_tv);
        lianinfo_text = (TextView) findViewById(R.id.lianprice_info);
        myaccount_details_ly = (LinearLayout) findViewById(R.id.myaccount_details_ly);
        mylian_details_ly = (LinearLayout) findViewById(R.id.mylian_details_ly);

        myaccount_details_ly.setOnClickListener(this);
        mylian_details_ly.setOnClickListener(this);
        myaccount_cz_btn.setOnClickListener(this);
        mylian_zl_btn.setOnClickListener(this);
        title_back_ly.setOnClickListener(this);
        // Read once here; the confirm button later checks its zfmm to choose between setting a
        // password and entering one.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        getData();
    }


    /**
     * Fetches today's chain price and limit; called from getData's success path, since it
     * multiplies by the sh_58l of the bean that call stored.
     */
    private void getPrice() {
        loader.showDailog(loader);

        // Both requests send commparam and the stored token as timestamp, each defaulting to an
        // empty string when nothing is saved.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Lian_price, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        LianPriceBean bean = GsonUtil.parseGson(jsonObject.getString("data"), LianPriceBean.class);

                        DecimalFormat format = new DecimalFormat("#0.00");
                        String price = format.format(Double.parseDouble(bean.getPrice()));
                        String string = new StringBuffer("今日链参考价值").append(price).append("元").toString();
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(string);
                        // The fixed prefix is seven characters long, so the span starting at 7
                        // colours the formatted price and the trailing unit red; a price of 3.5 is
                        // shown as 3.50.
                        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 7, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        lianprice_text.setText(stringBuilder);
                        lianinfo_text.setText(bean.getIntro());
                        maxlian = Double.parseDouble(bean.getMax_sh_lian());
                        // Example: price 2 and a holding of 10 give lianshu 20; with maxlian 50
                        // the button stays enabled and the dialog later offers 30.00.
                        lianshu = Double.parseDouble(bean.getPrice()) * Double.parseDouble(MyAccountActivity.this.bean.getSh_58l());
                        if (lianshu > maxlian) {
                            mylian_zl_btn.setBackgroundColor(Color.GRAY);
                        }
                    } else if (jsonObject.getInt("code") == 5 | jsonObject.getInt("code") == 12) {
                        AppUtil.showLogintipDailog(MyAccountActivity.this);
                    } else {
                        AppUtil.showToastExit(MyAccountActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(MyAccountActivity.this, "网络请求失败");
            }
        });


    }

    /**
     * Loads the merchant's balance and chain holding, then on success starts getPrice, so the two
     * requests run one after the other.
     */
    public void getData() {
        loader.showDailog(loader);

        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint reports status under errcode, while getPrice and Topay read
                    // code.
                    if (jsonObject.getInt("errcode") == 0) {//请求成功
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MyMerchantDetailsBean.class);
                        myaccount_zxf_text.setText(bean.getBalance());
                        mylian_zxf_text.setText(bean.getSh_58l());
                        // getPrice shows the loader again after this callback has already
                        // dismissed it.
                        getPrice();
                    } else if (jsonObject.getInt("errcode") == 12 | jsonObject.getInt("errcode") == 5) {
                        AppUtil.showLogintipDailog(MyAccountActivity.this);
                    } else {
                        AppUtil.showToastExit(MyAccountActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(MyAccountActivity.this, "网络请求失败");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.myaccount_cz_btn:
                Intent czIntent = new Intent(this, MerchantczActivity.class);
                // bean is null until getData succeeds, so an early tap passes an empty sid instead
                // of failing.
                czIntent.putExtra("sid", bean != null && !StringUtils.isEmpty(bean.getMerchant_id()) ? bean.getMerchant_id() : "");
                startActivity(czIntent);
                break;
            case R.id.mylian_cz_btn:
                // Before getPrice finishes, both values are 0, so this check does not block the
                // dialog.
                if (lianshu > maxlian) {
                    return;
                }
                showEnterAmountDialog();
                break;
            case R.id.myaccount_details_ly:
                startActivity(new Intent(this, CzdetailsActivity.class));
                break;
            case R.id.mylian_details_ly:
                Intent intent = new Intent(this, ZldetailsAcitivity.class);
                // Same empty-id fallback as the top-up button, sent under the extra name merid.
                intent.putExtra("merid", (bean != null && !StringUtils.isEmpty(bean.getMerchant_id())) ? bean.getMerchant_id() : "");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 出资金额对话框
     */
    private void showEnterAmountDialog() {
        LinearLayout addmoney = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_addmoney, null);
        final Dialog addmoneyDialog = new AlertDialog.Builder(this).create();
        addmoneyDialog.setCanceledOnTouchOutside(false);//点击其他区域是否消失
        addmoneyDialog.show();
        addmoneyDialog.getWindow().setContentView(addmoney);
        // An AlertDialog window can carry these flags, which keep an EditText in custom content
        // from taking focus and the soft keyboard; clearing them lets the amount field take input.
        addmoneyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden and the window resizes when it opens.
        addmoneyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Button dialog_enter_btn = (Button) addmoney.findViewById(R.id.dialog_enter_btn);
        Button dialog_cancle_btn = (Button) addmoney.findViewById(R.id.dialog_cancle_btn);//取消
        final EditText edt = (EditText) addmoney.findViewById(R.id.dialog_add_edit);
        TextView dialog_add_cankao = (TextView) addmoney.findViewById(R.id.dialog_add_cankao);

        // The hint shows maxlian minus lianshu to two decimals; for example 50 and 20 give 30.00.
        if (lianshu <= maxlian){
            dialog_add_cankao.setVisibility(View.VISIBLE);
            DecimalFormat format=new DecimalFormat("0.00");
            String lian= format.format(maxlian-lianshu);
            dialog_add_cankao.setText("当前可转链参考金额："+lian);
        }else{
            dialog_add_cankao.setVisibility(View.GONE);
        }

        // Number keyboard with a decimal point; no sign flag is set, so negative amounts cannot be
        // typed.
        edt.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        edt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                selectionStart = edt.getSelectionStart();
                selectionEnd = edt.getSelectionEnd();

                // After each edit the whole text is rechecked; if it no longer matches, the
                // character just before the cursor is removed. Example: typing 4 after 1.23 gives
                // 1.234 with the cursor at 5, so index 4 is deleted, restoring 1.23.
                if (!isOnlyPointNumber(edt.getText().toString())) {
                    // With the cursor at 0 or 1 nothing is deleted, so an entry such as a lone
                    // point stays, and the confirm check rejects it later.
                    if (selectionStart > 1) {
                        AppUtil.showToastExit(MyAccountActivity.this, "您输入的数字保留在小数点后两位");
                        // Deleting from the Editable runs this watcher again with the shortened
                        // text.
                        s.delete(selectionStart - 1, selectionEnd);//删除最后输入的一位
                    }
                }
            }
        });

        dialog_enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(edt.getText().toString())) {
                    AppUtil.showToastExit(MyAccountActivity.this, "输入金额不能为空");
                } else if (!StringUtils.isEmpty(edt.getText().toString()) && (!isOnlyPointNumber(edt.getText().toString()) || Double.parseDouble(edt.getText().toString()) < 2)) {
                    AppUtil.showToastExit(MyAccountActivity.this, "输入金额必须大于等于2");
                } else {
                    enterAmount = edt.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
                    // The dialog closes before either next step, and enterAmount is kept for
                    // Topay.
                    addmoneyDialog.dismiss();

                    // An empty zfmm or a value of 0 means no payment password is set, so the user
                    // is sent to set one and the conversion stops here; otherwise the password
                    // popup opens.
                    if (StringUtils.isEmpty(userinfoBean.getZfmm()) || Integer.parseInt(userinfoBean.getZfmm()) == 0) {//没有设置密码
                        Intent mmintent = new Intent(MyAccountActivity.this, SetPasswordActivity.class);
                        startActivity(mmintent);
                    } else {
                        popPswad();
                    }
                }
            }
        });

        dialog_cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addmoneyDialog.dismiss();
                // Cancelling clears any amount kept from an earlier confirm.
                enterAmount = "";
            }
        });
    }

    /**
     * 判断字符串是否是数字（小数点后两位）
     */
    public static boolean isOnlyPointNumber(String str) {
        // Requires one or more digits, an optional point and at most two decimals: 12, 12. and
        // 12.34 match, while .5, 12.345 and the empty string do not.
        return Pattern.compile("^\\d+\\.?\\d{0,2}$").matcher(str).matches();
    }

    /**
     * Posts the stored amount and hashed password; it is called from popPswad once input finishes,
     * after mm and, through the dialog, enterAmount have been set.
     */
    public void Topay() {
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("mum", enterAmount)
                .add("zfmm", StringUtils.MD5(mm))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Merchan_TurnLian, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    final JSONObject object = new JSONObject(result);
                    // Success shows the message and restarts the screen through refresh; any other
                    // code only shows the message.
                    if (object.getInt("code") == 0) {
                        AppUtil.showToastExit(MyAccountActivity.this, object.getString("msg"));
                        refresh();
                    } else {
                        AppUtil.showToastExit(MyAccountActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * 弹出支付密码框
     */
    public void popPswad() {
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = (PasswordView) pop.findViewById(R.id.pswd_view);
        // The popup is focusable so the password view gets input and a tap outside closes it;
        // showAtLocation uses the button only to reach its window and pins the popup to the bottom
        // edge.
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);//设置点击其他区域消失
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(myaccount_cz_btn, Gravity.BOTTOM, 0, 0);

        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Reads the password, posts it, then closes the popup; the request carries on
                // after the dismiss.
                mm = passwordView.getStrPassword();
                Topay();
                popupWindow.dismiss();
            }
        });

        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //忘记密码
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            // Opens the password setup screen without closing the popup.
            @Override
            public void onClick(View v) {
                //忘记密码
                Intent intent = new Intent(MyAccountActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Finishes this instance and starts a new one, so onCreate reruns getData and getPrice and the
     * balance and limit are reloaded.
     */
    private void refresh() {
        finish();
        Intent intent = new Intent(this, MyAccountActivity.class);
        startActivity(intent);
    }
}

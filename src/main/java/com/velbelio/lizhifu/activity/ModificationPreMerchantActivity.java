/*
 * Screen where a merchant's profit-share rate is viewed and changed, guarded by an SMS
 * verification code. getData loads the merchant details into bean whenever the screen resumes, and
 * later clicks depend on that bean. Tapping the profit row fetches the allowed rates and shows a
 * picker. Choosing a rate opens a full-screen popup where the user requests a code and submits it
 * with the chosen rate. A static counter and a static handler, fed once per second by a background
 * thread, run the 60-second resend countdown on the code button.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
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
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.wheelview.ChangeProfitPopwindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click in the page and in the code popup goes to the single onClick below, switched on view
 * id.
 */
public class ModificationPreMerchantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type code passed to showPopWindow to choose the verification-code popup, the only type it
     * builds.
     */
    private static final int YZM = 2;
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private LinearLayout modification_profit_ly;
    private LinearLayout modification_base_ly;
    private TextView modification_profit_text;
    /**
     * Stays null until the first successful getData reply, so clicks on the base row do nothing
     * before then.
     */
    private MyMerchantDetailsBean bean;
    private Loader loader;
    private LinearLayout chooses_pop_blank;
    private PopupWindow popupWindow;
    private LinearLayout pyzm_back_ly;
    private TextView pyzm_note_text;
    private Button pyzm_yzm_btn;
    private EditText pyzm_yzm_edt;
    private Button pyzm_submit_btn;
    /**
     * Countdown seconds shared by the thread and the handler; only the handler decrements it, and
     * daoJiShi resets it to 60.
     */
    private static int Time = 60;
    /**
     * Static so the static DaoJiShiThread can post to it without holding the activity.
     */
    private static Handler mHandler;
    private DaoJiShiThread daoJiShiThread;
    private TextView modification_base_text;
    /**
     * Display strings ("v") of the allowed rates, in server order, which is the order the picker
     * shows.
     */
    private ArrayList<String> profitList = new ArrayList<>();
    /**
     * Maps each display string to its rate id ("k"); a repeated display string keeps the last id
     * read.
     */
    private Map<String,String> profitIdList = new HashMap<>();
    private UserinfoBean userinfoBean;
    /**
     * Rate id picked in the picker; it is sent as pf_rate and also parsed as a decimal for the
     * percent label.
     */
    private String profit;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationmerchant);
        myApplication = (MyApplication) getApplication();
        userinfoBean = SharedPreferenceUtil.getUserInfo(ModificationPreMerchantActivity.this);

        // The loader must exist before init, because init calls getData, which shows it straight
        // away.
        if (loader == null) {
            loader = new Loader(ModificationPreMerchantActivity.this, R.style.loader);
        }
        init();


    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("商户详情");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        modification_profit_text = (TextView) findViewById(R.id.modification_profit_text);
        modification_base_ly = (LinearLayout) findViewById(R.id.modification_base_ly);
        modification_profit_ly = (LinearLayout) findViewById(R.id.modification_profit_ly);
        modification_base_text = (TextView) findViewById(R.id.modification_base_text);
        title_back_ly.setOnClickListener(this);
        modification_base_ly.setOnClickListener(this);
        modification_profit_ly.setOnClickListener(this);
        // getData only starts an asynchronous request, so the handler created below is ready
        // before any reply or countdown arrives.
        getData();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is handled, matching the value daoJiShi passes to the thread.
                if (msg.what == 1) {
                    try {
                        // Trace: after a reset to 60 the first message makes it 59 and shows
                        // "59s"; the sixtieth makes it 0 and re-enables the button.
                        Time--;
                        if (Time > 0) {
                            //每隔1000ms进行递减显示
                            pyzm_yzm_btn.setText(Time + "s");
                            pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                            pyzm_yzm_btn.setClickable(false);
                        } else if (Time == 0) {
                            //倒计时结束，提示重新获取验证码
                            pyzm_yzm_btn.setText("重新获取验证码");
                            pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bg);
                            pyzm_yzm_btn.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.modification_base_ly:
                if (bean != null) {
                    // Status "3" means an edit is already under review, so the base-info screen
                    // opens only for an empty or any other status.
                    if (StringUtils.isEmpty(bean.getApply_merchant_status()) || !bean.getApply_merchant_status().equals("3")) {
                        startActivity(new Intent(this, MerchantBaseDetailsActivity.class));
                    } else {
                        AppUtil.showToastExit(this, "修改信息已提交，请等待审核！");
                    }
                }

                break;
            case R.id.modification_profit_ly:
                try {
                    FormBody body = new FormBody.Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "token", ""))
                            .add("class",bean != null && !StringUtils.isEmpty(bean.getTypeid()) ? bean.getTypeid() : "")
                            .build();

                    Httphelper.OkHttpPost(ModificationPreMerchantActivity.this, myApplication.getURL() + Url.Profit, body, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                int errcode = object.getInt("errcode");
                                if (errcode == 0) {
                                    JSONObject object1 = object.getJSONObject("data");
                                    JSONArray array1 = null;
                                    // Picks which rate list to offer: up_below "1" takes list "6";
                                    // otherwise is58 "0" takes "6" and any other is58 takes "0".
                                    // Example: up_below "2" with is58 "1" gives list "0". This
                                    // reads bean without a null check, so a reply before details
                                    // load throws and ends in the catch below.
                                    if (bean.getUp_below().equals("1")) {
                                        array1 = object1.getJSONArray("6");
                                    } else {
                                        if (bean.getIs58().equals("0")) {
                                            array1 = object1.getJSONArray("6");
                                        } else {
                                            array1 = object1.getJSONArray("0");
                                        }
                                    }
                                    // Both collections are cleared so a second tap on the row does
                                    // not append to the previous list.
                                    profitList.clear();
                                    profitIdList.clear();
                                    for (int i = 0; i < array1.length(); i++) {
                                        JSONObject object2 = array1.getJSONObject(i);
                                        profitList.add(object2.getString("v"));
                                        profitIdList.put(profitList.get(i),object2.getString("k"));
                                    }
                                    ChangeProfitPopwindow window = new ChangeProfitPopwindow(ModificationPreMerchantActivity.this, profitList, "让利比例");
                                    // Preselects the first rate; an empty list throws here and the
                                    // picker is not shown.
                                    window.setclass(profitList.get(0));
                                    window.showAtLocation(modification_profit_ly, Gravity.BOTTOM, 0, 0);
                                    window.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                                        @Override
                                        public void onClick(String s) {
                                            // The picker returns the display string, which is
                                            // turned back into the id to submit.
                                            profit = profitIdList.get(s);
                                            if (!isFinishing()) {
                                                showPopWindow(YZM);
                                            }

                                        }
                                    });


                                } else if ((object.getInt("errcode") == 5) | (object.getInt("errcode") == 12)) {
                                    AppUtil.showLogintipDailog(ModificationPreMerchantActivity.this);
                                } else {
                                    AppUtil.showToastExit(ModificationPreMerchantActivity.this, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFail() {
                            loader.dismissDailog();
                            AppUtil.showToastExit(ModificationPreMerchantActivity.this, getResources().getString(R.string.server_noback));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pyzm_back_ly:
                // Clearing the field lets the success path of a later submit see that no popup is
                // open.
                if (!isFinishing() && popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            case R.id.pyzm_yzm_btn:
                // The loader is shown before the request and dismissed in both the success and
                // failure callbacks.
                loader.showDailog(loader);
                FormBody formBody = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "token", ""))
                        .add("tel", StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("type", "4")
                        .add("sign", StringUtils.MD5(userinfoBean.getPhone() + Url.secret))
                        .build();
                Httphelper.OkHttpPost(ModificationPreMerchantActivity.this, myApplication.getURL() + Url.Sms, formBody, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {
                        loader.dismissDailog();
                        try {
                            JSONObject object = new JSONObject(result);
                            int errcode = object.getInt("errcode");
                            String msg = object.getString("msg");
                            if (errcode == 0) {
                                AppUtil.showToastExit(ModificationPreMerchantActivity.this, msg);

                                // The countdown starts only when the server accepts the request
                                // (errcode 0); on any other code only the message is shown.
                                daoJiShi();
                            } else {
                                AppUtil.showToastExit(ModificationPreMerchantActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();

                    }
                });
                break;
            case R.id.pyzm_submit_btn:
                // Only an empty field is rejected here; the length rule is applied by the text
                // watcher in showPopWindow.
                if (pyzm_yzm_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ModificationPreMerchantActivity.this, "请输入验证码");
                } else {
                    loader.showDailog(loader);
                    FormBody fb = new FormBody.Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "token", ""))
                            .add("mid", bean.getMerchant_id())
                            .add("pf_rate", profit)
                            .add("tel", StringUtils.toBase64_encdoe(userinfoBean.getPhone().substring(0, 11)))
                            .add("yzm", pyzm_yzm_edt.getText().toString())
                            .build();

                    Httphelper.OkHttpPost(this, myApplication.getURL() + Url.ModificationBank, fb, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String result) {
                            loader.dismissDailog();
                            try {
                                JSONObject object = new JSONObject(result);
                                int errcode = object.getInt("errcode");
                                if (errcode == 0) {
                                    if (!isFinishing()) {
                                        popupWindow.dismiss();
                                    }
                                    popupWindow = null;
                                    // The rate is shown as a whole percent: "0.25" becomes 25.00
                                    // after moving the point two places, shown as "25%"; digits
                                    // past two decimal places are dropped, so "0.005" shows "0%".
                                    modification_profit_text.setText(BigDecimal.valueOf(Double.parseDouble(profit)).movePointRight(2).intValue()+"%");
                                    CustomDialog.Builder builder = new CustomDialog.Builder(ModificationPreMerchantActivity.this);
                                    builder.setMessage("让利比例修改成功");
                                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!isFinishing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    if (!isFinishing()){
                                        builder.create().show();
                                    }
                                } else {
                                    AppUtil.showToastExit(ModificationPreMerchantActivity.this, object.getString("msg"));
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
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On a first launch this runs right after the getData call made through onCreate's init,
        // so details are requested twice; returning from the base-info screen also reloads them,
        // which refreshes the review status.
        getData();
    }

    /**
     * Builds a new popup and new view fields on each call, so the pyzm_ fields always refer to the
     * popup shown last.
     */
    private void showPopWindow(int type) {
        if (type == YZM) {
            View layout = LayoutInflater.from(this).inflate(R.layout.pop_yzm, null);
            pyzm_note_text = (TextView) layout.findViewById(R.id.pyzm_note_text);
            // Masks the middle of an 11-digit number, for example 13812345678 becomes 138****5678;
            // a number shorter than 11 characters throws here.
            String phone = userinfoBean.getPhone().substring(0, 3) + "****" + userinfoBean.getPhone().substring(7, 11);
            pyzm_note_text.setText("          为保证账户信息安全，请输入手机号" + phone + "收到的验证码，验证通过后修改。");
            pyzm_back_ly = (LinearLayout) layout.findViewById(R.id.pyzm_back_ly);
            pyzm_yzm_btn = (Button) layout.findViewById(R.id.pyzm_yzm_btn);
            pyzm_submit_btn = (Button) layout.findViewById(R.id.pyzm_submit_btn);
            pyzm_yzm_edt = (EditText) layout.findViewById(R.id.pyzm_yzm_edt);
            pyzm_back_ly.setOnClickListener(this);
            pyzm_yzm_btn.setOnClickListener(this);
            pyzm_submit_btn.setOnClickListener(this);
            // Must come after setOnClickListener, because setting a listener makes the view
            // clickable again.
            pyzm_submit_btn.setClickable(false);
            pyzm_yzm_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Submit is enabled only once the code has at least 6 characters and is
                    // disabled again if it gets shorter.
                    if (pyzm_yzm_edt.getText().toString().length() > 5) {
                        pyzm_submit_btn.setBackgroundResource(R.drawable.btn_bg);
                        pyzm_submit_btn.setClickable(true);
                    } else {
                        pyzm_submit_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                        pyzm_submit_btn.setClickable(false);
                    }
                }
            });
            // Full screen and focusable so the code field can take keyboard input; ADJUST_RESIZE
            // resizes the popup when the keyboard opens.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(modification_profit_ly, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Resets the shared counter to 60 and starts a new thread that feeds the handler once per
     * second.
     */
    public void daoJiShi() {
        if (Time != 60) {
            Time = 60;
        }
        daoJiShiThread = new DaoJiShiThread(1);
        daoJiShiThread.start();
    }

    /**
     * Requests the merchant's details, fills bean, and updates the rate and review-status labels;
     * error codes 5 and 12 lead to the login prompt.
     */
    public void getData() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationPreMerchantActivity.this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MyMerchantDetails, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(result);
                    int errcode = object.getInt("errcode");
                    if (errcode == 0) {
                        bean = GsonUtil.parseGson(object.getString("data"), MyMerchantDetailsBean.class);
                        // pf_rate is a decimal fraction shown as a whole percent, with the same
                        // truncation as after a successful submit.
                        modification_profit_text.setText(BigDecimal.valueOf(Double.parseDouble(bean.getPf_rate())).movePointRight(2).intValue() + "%");
                        if (bean.getApply_merchant_status().equals("3")) {
                            modification_base_text.setText("信息审核中");
                        } else {
                            modification_base_text.setText("");
                        }
                    } else if ((object.getInt("errcode") == 5) | (object.getInt("errcode") == 12)) {
                        AppUtil.showLogintipDailog(ModificationPreMerchantActivity.this);
                    } else {
                        AppUtil.showToastExit(ModificationPreMerchantActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(ModificationPreMerchantActivity.this, getResources().getString(R.string.server_noback));
            }
        });
    }


    /**
     * Static nested class, so it holds no reference to the activity; it reads the static Time and
     * posts to the static mHandler.
     */
    private static class DaoJiShiThread extends Thread {
        private int what;

        public DaoJiShiThread() {

        }

        public DaoJiShiThread(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            // Time is decremented by the handler, which ends this loop
            while (Time > 0) {
                Message msg = new Message();
                msg.what = what;
                // The count is attached to the message, but the handler uses only what and
                // decrements Time itself.
                msg.obj = Time;
                mHandler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every queued countdown message from the static handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}

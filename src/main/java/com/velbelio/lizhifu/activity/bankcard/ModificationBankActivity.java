/*
 * Lets the user edit the bank account on a merchant record and submit it after confirming with an
 * SMS code. The isgong intent extra picks the form. "0" shows cardholder, card number and ID-card
 * fields, and any other value shows only account name and account number. Fields are prefilled
 * from the bean extra when its isgong matches. One onClick serves the title bar, the bank picker
 * and the buttons inside the code popup. The bank request fills bankList and bankIdList, save
 * validates and opens the popup, the send button requests an SMS and starts the countdown, and
 * submit posts the form, turning the shown bank name into a code through bankIdList.
 */
package com.velbelio.lizhifu.activity.bankcard;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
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
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.wheelview.ChangeBankPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModificationBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used by onClick to hide the soft keyboard before any click is handled.
     */
    private InputMethodManager imm;
    /**
     * pyzm_note_text belongs to the code popup and is only assigned once showPopwindow has run.
     */
    private TextView title_save_text,title_save_save,bank_text,pyzm_note_text,
            bank_card_text,bank_ckr1_text;
    private LinearLayout bank_ly,title_save_ly,pyzm_back_ly,bank_idcard_ly;
    /**
     * Both buttons live in the popup view, so they are null until showPopwindow inflates it and
     * are replaced on each later call.
     */
    private Button pyzm_yzm_btn,pyzm_submit_btn;
    private EditText bank_ckr_edt,bank_card_edt,pyzm_yzm_edt,bank_idcard_edt;
    private Loader loader;
    /**
     * Bank names in server order, shown by the wheel picker and rebuilt on every successful
     * bank-list load.
     */
    private ArrayList<String> bankList = new ArrayList<>();
    /**
     * Maps bank name to server id; a repeated name keeps the last id. Submit uses it only when it
     * is non-empty, otherwise it falls back to the bean's bank_code.
     */
    private Map<String, String> bankIdList = new HashMap<String, String>();
    private PopupWindow popupWindow;
    /**
     * Merchant record passed in the intent; it may be null for prefill, but submit calls
     * bean.getMerchant_id(), so a submit needs it present.
     */
    private MyMerchantDetailsBean bean;
    private UserinfoBean userinfoBean;
    /**
     * Rebuilt on each submit from the current field values, so it never carries an earlier
     * attempt's values.
     */
    private FormBody formBody;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationbank);
        myApplication = (MyApplication) getApplication();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userinfoBean = SharedPreferenceUtil.getUserInfo(ModificationBankActivity.this);
        // Read before init() because init uses it to prefill the fields.
        bean = (MyMerchantDetailsBean) getIntent().getSerializableExtra("bean");
        if (loader == null){
            loader = new Loader(ModificationBankActivity.this, R.style.loader);
        }
        init();
    }

    public void init(){
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText("银行账户修改");
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        title_save_save.setText("完成");
        bank_text = (TextView) findViewById(R.id.bank_text);
        bank_ly = (LinearLayout) findViewById(R.id.bank_ly);
        bank_ckr_edt = (EditText) findViewById(R.id.bank_ckr_edt);
        bank_card_edt = (EditText) findViewById(R.id.bank_card_edt);
        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        bank_ckr1_text = findViewById(R.id.bank_ckr1_text);
        bank_card_text = findViewById(R.id.bank_card_text);
        bank_idcard_ly = findViewById(R.id.bank_idcard_ly);
        bank_idcard_edt = findViewById(R.id.bank_idcard_edt);
        // The intent must carry an isgong extra, since equals is called on it directly; "0"
        // selects the form with cardholder and ID-card fields.
        if (getIntent().getStringExtra("isgong").equals("0")){
            bank_ckr1_text.setText("持卡人");
            bank_card_text.setText("银行卡号");
            bank_idcard_ly.setVisibility(View.VISIBLE);
            if (bean != null){
                // Prefill only when the stored record is of the same isgong type, so opening the
                // other type starts with empty fields.
                if (!StringUtils.isEmpty(bean.getIsgong()) && bean.getIsgong().equals(getIntent().getStringExtra("isgong"))){
                    if (!StringUtils.isEmpty(bean.getBank_user_name()))
                        bank_ckr_edt.setText(bean.getBank_user_name());
                    if (!StringUtils.isEmpty(bean.getCard()))
                        bank_card_edt.setText(bean.getCard());
                    if (!StringUtils.isEmpty(bean.getTrue_idcard()))
                        bank_idcard_edt.setText(bean.getTrue_idcard());
                    if (!StringUtils.isEmpty(bean.getBank_name()))
                        bank_text.setText(bean.getBank_name());
                }
            }
        }else {
            bank_ckr1_text.setText("户名");
            bank_card_text.setText("账号");
            bank_idcard_ly.setVisibility(View.GONE);
            if (bean != null){
                // Same match check as the "0" branch, but the name comes from gong_user_name and
                // there is no ID-card field to fill.
                if (!StringUtils.isEmpty(bean.getIsgong()) && bean.getIsgong().equals(getIntent().getStringExtra("isgong"))){
                    if (!StringUtils.isEmpty(bean.getGong_user_name()))
                        bank_ckr_edt.setText(bean.getGong_user_name());
                    if (!StringUtils.isEmpty(bean.getCard()))
                        bank_card_edt.setText(bean.getCard());
                    if (!StringUtils.isEmpty(bean.getBank_name()))
                        bank_text.setText(bean.getBank_name());
                }
            }
        }
        // setOnClickListener makes a view clickable, so the setClickable(false) below must come
        // after it for the save button to start disabled.
        title_save_save.setOnClickListener(ModificationBankActivity.this);
        bank_ly.setOnClickListener(ModificationBankActivity.this);
        // Greyed text and no clicks mark "nothing changed yet"; the watchers and the bank picker
        // are the only things that re-enable it.
        title_save_save.setTextColor(getResources().getColor(R.color.textaddress));
        title_save_save.setClickable(false);
        title_save_ly.setOnClickListener(ModificationBankActivity.this);
        // Lengths are taken after prefill and before the watchers are attached, so the prefill
        // setText calls never enable save. A 6-character prefilled name enables save at 5 or 7
        // characters, but not when it is replaced by another 6-character name.
        final int name = bank_ckr_edt.getText().toString().length();
        final int card_number = bank_card_edt.getText().toString().length();
        final int idcard_number = bank_idcard_edt.getText().toString().length();
        bank_ckr_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling is one-way: going back to the original length does not disable save
                // again.
                if (bank_ckr_edt.getText().length() != name){
                    title_save_save.setTextColor(getResources().getColor(R.color.white));
                    title_save_save.setClickable(true);
                }
            }
        });




        bank_idcard_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same length test as the name field. The ID-card row is hidden for non-"0" forms,
                // so in practice this only fires on the "0" form.
                if (bank_idcard_edt.getText().length() != idcard_number){
                    title_save_save.setTextColor(getResources().getColor(R.color.white));
                    title_save_save.setClickable(true);
                }
            }
        });



        bank_card_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the card or account number, compared with its length right after
                // prefill.
                if (bank_card_edt.getText().length() != card_number){
                    title_save_save.setTextColor(getResources().getColor(R.color.white));
                    title_save_save.setClickable(true);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Uses the clicked view's window token, which works for views in the activity and in the
        // popup alike.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()){
            case R.id.title_save_ly:
                finish();
                break;
            case R.id.title_save_save:
                // Checks run in order and the first failing one shows its toast and stops. Only
                // when all pass does the code popup open, so no request is sent from here.
                if (getIntent().getStringExtra("isgong").equals("0")){
                    if (bank_ckr_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请输入持卡人");
                    }else if (StringUtils.specificSymbol(bank_ckr_edt.getText().toString())){
                        AppUtil.showToastExit(ModificationBankActivity.this,"持卡人不能包含特殊字符");
                    }else if (bank_idcard_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请输入身份证号");
                    }else if (bank_card_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请输入银行卡号");
                    }else if (bank_text.getText().toString().equals("请选择")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请选择开户银行");
                    }else {
                        showPopwindow();
                    }
                }else {
                    // Same checks as the "0" form, minus the ID-card step.
                    if (bank_ckr_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请输入户名");
                    }else if (StringUtils.specificSymbol(bank_ckr_edt.getText().toString())){
                        AppUtil.showToastExit(ModificationBankActivity.this,"户名不能包含特殊字符");
                    }else if (bank_card_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请输入账号");
                    }else if (bank_text.getText().toString().equals("请选择")){
                        AppUtil.showToastExit(ModificationBankActivity.this,"请选择开户银行");
                    }else {
                        showPopwindow();
                    }
                }
                break;
            case R.id.bank_ly:
                // The loader is dismissed in both callbacks, so it closes on success, server error
                // or network failure.
                loader.showDailog(loader);
                FormBody forms = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this,"commparam",""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this,"token",""))
                        .build();
                Httphelper.OkHttpPost(ModificationBankActivity.this, myApplication.getURL() + Url.BankData, forms, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String string) {
                        loader.dismissDailog();
                        try {
                            JSONObject object = new JSONObject(string);
                            if (object.getInt("errcode") == 0){
                                JSONArray jsonArray = object.getJSONArray("data");
                                // rebuild the bank list so repeated loads don't duplicate entries
                                bankList.clear();
                                bankIdList.clear();
                                for (int i=0;i < jsonArray.length();i++){
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    bankList.add(object1.getString("name"));
                                    // bankList.get(i) is the name just added, since the list was
                                    // cleared before the loop; bankIdList is keyed by that name.
                                    bankIdList.put(bankList.get(i),object1.getString("id"));
                                }
                                // An empty data array makes bankList.get(0) below throw. The catch
                                // at the end absorbs it, and no wheel is shown.
                                ChangeBankPopwindow myWheelView=new ChangeBankPopwindow(ModificationBankActivity.this,bankList,"选择银行");
                                // Preselects the first bank in the wheel.
                                myWheelView.setclass(bankList.get(0));
                                myWheelView.showAtLocation(bank_ly,Gravity.BOTTOM, 0, 0);
                                myWheelView.setclasskListener(new ChangeBankPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String classc) {
                                        // Picking a bank counts as a change, so save is enabled
                                        // even if no text field was edited.
                                        title_save_save.setTextColor(getResources().getColor(R.color.white));
                                        title_save_save.setClickable(true);
                                        bank_text.setText(classc);
                                    }
                                });
                            }else {
                                // Non-zero errcode shows the server's msg and leaves the current
                                // bank text unchanged.
                                AppUtil.showToastExit(ModificationBankActivity.this,object.getString("msg"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
                break;
            // Only reachable after showPopwindow, because the button belongs to the popup view.
            case R.id.pyzm_yzm_btn:
                //发送短信验证码
                loader.showDailog(loader);
                FormBody formBody1 = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this,"commparam",""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this,"token",""))
                        .add("tel", StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("type", "4")
                        .add("sign", StringUtils.MD5(userinfoBean.getPhone().substring(0,11)+Url.secret))
                        .build();
                Httphelper.OkHttpPost(ModificationBankActivity.this, myApplication.getURL() + Url.Sms, formBody1, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String string) {
                        loader.dismissDailog();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int errcode = jsonObject.getInt("errcode");
                            String msg = jsonObject.getString("msg");
                            // The countdown starts only on errcode 0, so a refused request leaves
                            // the button usable right away.
                            if (errcode == 0) {
                                // 发送验证码成功
                                AppUtil.showToastExit(ModificationBankActivity.this, msg);
                                //短信限制60倒计时
                                daoJiShi();
                            } else {
                                AppUtil.showToastExit(ModificationBankActivity.this, msg);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
                break;
            case R.id.pyzm_back_ly:
                // Dismisses only the most recent popup, since each showPopwindow call replaces
                // this field.
                popupWindow.dismiss();
                break;
            case R.id.pyzm_submit_btn:
                // The submit button is only clickable with 6 or more characters, so this empty
                // check only guards the case where the click still gets through.
                if (pyzm_yzm_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(ModificationBankActivity.this, "请输入验证码");
                } else {
                    if (getIntent().getStringExtra("isgong").equals("0")){
                        formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this, "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this, "token", ""))
                                .add("mid", bean.getMerchant_id())
                                .add("card",bank_card_edt.getText().toString())
                                .add("bank_code",bankIdList.size() > 0 ? bankIdList.get(bank_text.getText().toString()) : bean.getBank_code())
                                .add("isgong",getIntent().getStringExtra("isgong"))
                                .add("bank_user_name",bank_ckr_edt.getText().toString())
                                .add("true_idcard",bank_idcard_edt.getText().toString())
                                .add("tel",StringUtils.toBase64_encdoe(userinfoBean.getPhone().substring(0,11)))
                                .add("yzm",pyzm_yzm_edt.getText().toString())
                                .build();
                    }else {
                        formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this, "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(ModificationBankActivity.this, "token", ""))
                                .add("mid", bean.getMerchant_id())
                                .add("card",bank_card_edt.getText().toString())
                                .add("bank_code",bankIdList.size() > 0 ? bankIdList.get(bank_text.getText().toString()) : bean.getBank_code())
                                .add("isgong",getIntent().getStringExtra("isgong"))
                                .add("gong_user_name",bank_ckr_edt.getText().toString())
                                .add("tel",StringUtils.toBase64_encdoe(userinfoBean.getPhone().substring(0,11)))
                                .add("yzm",pyzm_yzm_edt.getText().toString())
                                .build();
                    }
                    // No loader is shown for this request. On errcode 0 the popup closes and the
                    // activity finishes; otherwise the popup stays open with the server message.
                    Httphelper.OkHttpPost(ModificationBankActivity.this, myApplication.getURL() + Url.ModificationBank, formBody, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String string) {
                            try {
                                JSONObject object = new JSONObject(string);
                                if (object.getInt("errcode") == 0){
                                    popupWindow.dismiss();
                                    AppUtil.showToastExit(ModificationBankActivity.this,"修改成功");
                                    finish();
                                }else {
                                    AppUtil.showToastExit(ModificationBankActivity.this,object.getString("msg"));
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Empty: a network failure leaves the popup open with no message.
                        @Override
                        public void onFail() {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    private void showPopwindow() {
        // A fresh view and popup are built on every call, so the field references below always
        // point at the popup currently shown.
        View menuView = LayoutInflater.from(ModificationBankActivity.this).inflate(R.layout.pop_yzm, null);
        pyzm_note_text = (TextView) menuView.findViewById(R.id.pyzm_note_text);
        // Masks the middle four digits and needs a phone of at least 11 characters: "12345678901"
        // becomes "123****8901".
        String phone = userinfoBean.getPhone().substring(0,3)+"****"+userinfoBean.getPhone().substring(7,11);
        pyzm_note_text.setText("          为保证账户信息安全，请输入手机号"+phone+"收到的验证码，然后点击提交。");
        pyzm_back_ly = (LinearLayout) menuView.findViewById(R.id.pyzm_back_ly);
        pyzm_yzm_btn = (Button) menuView.findViewById(R.id.pyzm_yzm_btn);
        pyzm_submit_btn = (Button) menuView.findViewById(R.id.pyzm_submit_btn);
        pyzm_yzm_edt = (EditText) menuView.findViewById(R.id.pyzm_yzm_edt);
        pyzm_back_ly.setOnClickListener(this);
        pyzm_yzm_btn.setOnClickListener(this);
        pyzm_submit_btn.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the button clickable again.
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
                // More than 5 means 6 or more characters: 5 typed keeps submit disabled, and the
                // sixth enables it. Deleting back below 6 disables it again.
                if (pyzm_yzm_edt.getText().toString().length() > 5){
                        pyzm_submit_btn.setBackgroundResource(R.drawable.btn_bg);
                        pyzm_submit_btn.setClickable(true);
                }else {
                    pyzm_submit_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    pyzm_submit_btn.setClickable(false);
                }
            }
        });
        // Full-screen and focusable, so the code field can take keyboard input and the window
        // resizes for it.
        popupWindow=new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(bank_text, Gravity.CENTER,0,0);
    }

    /**
     * 倒计时
     */
    private int Time = 60;
    /**
     * Incremented on the main thread and read by each countdown thread, so an older loop sees the
     * new value and exits.
     */
    private volatile int countdownId;
    /**
     * Restarts the countdown at 60. The thread posts one message per second, and the handler does
     * the decrement on the main thread, so the loop stops once the handler has brought Time to 0
     * or a newer countdown has replaced it.
     */
    public void daoJiShi(){
        // A new request mid-countdown restarts from 60 instead of continuing the old count.
        if (Time != 60){
            Time = 60;
        }
        final int id = ++countdownId;
        new Thread(){
            @Override
            public void run() {
                //设置一分钟之内不可获取新的验证码
                while ((Time > 0 ? true : false) && id == countdownId){
                    Message message = new Message();
                    message.what = 1;
                    message.obj = Time;
                    mHandler.sendMessage(message);
                    try {
                        // An interrupt is only printed; the loop keeps running until its condition
                        // fails.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper, where touching the popup's button is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int x = msg.what;
            if (x == 1){
                // The first message turns 60 into 59 and shows "59s"; the sixtieth brings it to 0
                // and restores the button.
                Time-- ;
                if (Time > 0){
                    pyzm_yzm_btn.setText(Time + "s");
                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    pyzm_yzm_btn.setClickable(false);
                }else if (Time == 0) {
                    pyzm_yzm_btn.setText("重新获取验证码");
                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bg);
                    pyzm_yzm_btn.setClickable(true);
                }
            }
        }
    };
}

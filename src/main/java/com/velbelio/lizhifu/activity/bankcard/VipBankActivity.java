/*
 * Lets the user bind a bank card or change the one already bound, confirmed by an SMS code. init
 * reads the stored user info: with no card the form is open and the mode is "add", otherwise
 * getData fills the form from the server, the fields stay locked, and one press of the save button
 * unlocks them ("up" mode). When the form passes its checks, a popup asks for an SMS code;
 * requesting one starts a 60-second countdown on a background thread that reports through
 * mHandler. The bank chooser fills bankList and bankIdList, and the submit step uses them to send
 * the chosen bank's id.
 */
package com.velbelio.lizhifu.activity.bankcard;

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
import com.velbelio.lizhifu.bean.UserBankBean;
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
import com.velbelio.lizhifu.view.wheelview.ChangeBankPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBankActivity  extends BaseActivity implements View.OnClickListener, TextWatcher{
    private LinearLayout title_save_ly,vip_bank_ly,pyzm_back_ly;
    private TextView title_save_text, title_save_save, vip_bank_text, pyzm_note_text;
    private MyApplication myApplication;
    private UserinfoBean userinfoBean;
    private EditText vip_ckr_edt, vip_cardId_edt, vip_bankcard_edt,pyzm_yzm_edt;
    private Loader loader;
    private UserBankBean bankBean;
    private PopupWindow popupWindow;
    private Button pyzm_yzm_btn,pyzm_submit_btn;
    /**
     * sign is the form state: 0 means no card is bound and the form is open, 1 means a bound card
     * is shown locked, 2 means the bound card is being edited. ckr, icard and bcard hold the
     * lengths of the holder, ID-card and bank-card fields at the moment editing began, so
     * afterTextChanged can tell whether anything changed.
     */
    private int sign=0,ckr,icard,bcard;
    /**
     * Sent as the "type" field on submit ("add" or "up"), and checked after a successful submit to
     * decide whether AppUtil.getUserinfo is called.
     */
    private String type = "add";
    /**
     * Seconds left in the SMS countdown. Only mHandler decrements it, and the countdown thread
     * reads it to know when to stop.
     */
    private int Time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipbank);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        // Read once here. The getAddbank value below picks the mode for the whole life of the
        // screen.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText("银行卡信息");
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        vip_bank_ly = (LinearLayout) findViewById(R.id.vip_bank_ly);
        vip_ckr_edt = (EditText) findViewById(R.id.vip_ckr_edt);
        vip_cardId_edt = (EditText) findViewById(R.id.vip_cardId_edt);
        vip_bankcard_edt = (EditText) findViewById(R.id.vip_bankcard_edt);
        vip_bank_text = (TextView) findViewById(R.id.vip_bank_text);

        title_save_ly.setOnClickListener(this);
        title_save_save.setOnClickListener(this);
        vip_bank_ly.setOnClickListener(this);
        if (userinfoBean.getAddbank().equals("0")) {//无银行卡
            type = "add";
            sign=0;
            title_save_save.setText("完成");
        } else {
            title_save_save.setText("修改");
            sign=1;
            type="up";
            //有银行卡
            vip_ckr_edt.setFocusable(false);
            vip_cardId_edt.setFocusable(false);
            vip_bankcard_edt.setFocusable(false);
            vip_bank_ly.setClickable(false);
            vip_ckr_edt.setOnClickListener(this);
            vip_cardId_edt.setOnClickListener(this);
            vip_bankcard_edt.setOnClickListener(this);
            getData();
        }

        // The watchers are attached in both modes, but afterTextChanged acts only in state 2, so
        // getData filling the fields in state 1 does not re-enable the save button.
        vip_ckr_edt.addTextChangedListener(this);
        vip_cardId_edt.addTextChangedListener(this);
        vip_bankcard_edt.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_save_ly:
                finish();
                break;
            case R.id.title_save_save:
                // First press on a bound card: snapshot the three field lengths, enter state 2,
                // grey out and disable the button, and enable the bank chooser. The button comes
                // back when a field length changes (afterTextChanged) or a bank is picked.
                if(sign==1){
                    sign=2;
                    ckr=vip_ckr_edt.getText().toString().length();
                    icard=vip_cardId_edt.getText().toString().length();
                    bcard=vip_bankcard_edt.getText().toString().length();
                    title_save_save.setText("完成");
                    title_save_save.setTextColor(getResources().getColor(R.color.textaddress));
                    title_save_save.setClickable(false);
                    vip_bank_ly.setClickable(true);
                    vip_ckr_edt.setFocusable(true);  //可编辑
                    vip_ckr_edt.setFocusableInTouchMode(true);
                    vip_ckr_edt.requestFocus();
                    vip_ckr_edt.findFocus();
                }else{

                    // In state 0 or 2 the checks run in order and only the first failure is shown.
                    // "请选择" is the bank label's placeholder, so an unchanged label means no bank
                    // was picked. Only when every check passes does the SMS popup open.
                    if (vip_ckr_edt.getText().toString().equals("")) {
                        AppUtil.showToastExit(VipBankActivity.this, "请输入持卡人");
                    } else if(specificSymbol(vip_ckr_edt.getText().toString())){
                        AppUtil.showToastExit(this, "持卡人不能包含特殊字符");
                    } else if (vip_cardId_edt.getText().toString().equals("")) {
                        AppUtil.showToastExit(VipBankActivity.this, "请输入身份证号码");
                    } else if (vip_bankcard_edt.getText().toString().equals("")) {
                        AppUtil.showToastExit(VipBankActivity.this, "请输入银行卡号");
                    }  else if (vip_bank_text.getText().toString().equals("请选择")) {
                        AppUtil.showToastExit(VipBankActivity.this, "请选择开户银行");
                    } else {
                        showPopwindow();
                    }
                }
                break;
            case R.id.vip_bank_ly:
                // Loads the bank list on every tap and opens a bottom chooser over it.
                loader.showDailog(loader);
                FormBody bodybank = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(VipBankActivity.this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(VipBankActivity.this, "token", "")).build();
                Httphelper.OkHttpPost(this, myApplication.getURL() + Url.BankData, bodybank, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String data) {
                        loader.dismissDailog();
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.getInt("errcode") == 0) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                // avoid duplicate entries when the bank list is loaded again
                                bankList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    bankList.add(jsonObject.getString("name"));
                                    // Index i is valid only because bankList was just cleared, so
                                    // entry i is the name added in this pass. Names are the map
                                    // keys, so a repeated name keeps the id of its last
                                    // occurrence.
                                    bankIdList.put(bankList.get(i),jsonObject.getString("id"));
                                }
                                ChangeBankPopwindow changeBankPopwindow = new ChangeBankPopwindow(VipBankActivity.this,bankList,"选择银行");
                                // Preselects this name in the wheel before it is shown.
                                changeBankPopwindow.setclass("中国工商银行");
                                changeBankPopwindow.showAtLocation(vip_bank_ly, Gravity.BOTTOM, 0, 0);
                                changeBankPopwindow.setclasskListener(new ChangeBankPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String bankName) {
                                        // Picking a bank counts as a change, so the save button is
                                        // re-enabled even if no text field changed.
                                        vip_bank_text.setText(bankName);
                                        title_save_save.setTextColor(getResources().getColor(R.color.white));
                                        title_save_save.setClickable(true);
                                    }
                                });
                            } else {
                                AppUtil.showToastExit(VipBankActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                        AppUtil.showToastExit(VipBankActivity.this, "网络异常，请稍后重试");
                    }
                });
                break;
            case R.id.pyzm_back_ly://取消
                popupWindow.dismiss();
                break;
            case R.id.pyzm_yzm_btn://验证码
                loader.showDailog(loader);
                // tel is the Base64 of the full phone, and sign is the MD5 of the phone's first 11
                // characters followed by Url.secret. A phone shorter than 11 characters makes
                // substring throw before any request is sent.
                FormBody body = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(VipBankActivity.this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(VipBankActivity.this, "token", ""))
                        .add("tel", StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("type", "4")
                        .add("sign", StringUtils.MD5(userinfoBean.getPhone().substring(0,11)+Url.secret)).build();
                Httphelper.OkHttpPost(VipBankActivity.this, myApplication.getURL() + Url.Sms, body, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String data) {
                        loader.dismissDailog();
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.getInt("errcode") == 0) {
                                AppUtil.showToastExit(VipBankActivity.this, object.getString("msg"));
                                // The countdown starts only when the server reports errcode 0.
                                daoJiShi();
                            } else {
                                AppUtil.showToastExit(VipBankActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                        AppUtil.showToastExit(VipBankActivity.this, "网络异常，请稍后重试");
                    }
                });
                break;
            case  R.id.pyzm_submit_btn://提交修改
                // The submit button is clickable only after more than 5 characters are typed, but
                // this empty check still guards the click.
                if(pyzm_yzm_edt.getText().toString().equals("")){
                    AppUtil.showToastExit(VipBankActivity.this, "请输入验证码");
                }else{
                    loader.showDailog(loader);
                    FormBody body1 = new FormBody.Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                            .add("bank_name", bankIdList.size()>0?bankIdList.get(vip_bank_text.getText().toString()):bankBean.getBank_code())
                            .add("bank_user_name", vip_ckr_edt.getText().toString())
                            .add("true_idcard", vip_cardId_edt.getText().toString())
                            .add("card", vip_bankcard_edt.getText().toString())
                            .add("yzm", pyzm_yzm_edt.getText().toString())
                            .add("tel",  StringUtils.toBase64_encdoe(userinfoBean.getPhone().substring(0,11)))
                            .add("type", type)
                            .build();
                    Httphelper.OkHttpPost(VipBankActivity.this, myApplication.getURL() + Url.UserAddBank, body1, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String data) {
                            loader.dismissDailog();
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("errcode") == 0) {
                                    // On success only add mode calls AppUtil.getUserinfo. Both
                                    // modes then close the popup, show the toast and finish the
                                    // activity.
                                    if(type.equals("add")){
                                        AppUtil.getUserinfo(VipBankActivity.this);
                                    }
                                    popupWindow.dismiss();
                                    AppUtil.showToastExit(VipBankActivity.this, "银行卡绑定成功");
                                    finish();
                                } else {
                                    AppUtil.showToastExit(VipBankActivity.this, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            loader.dismissDailog();
                            AppUtil.showToastExit(VipBankActivity.this, "网络异常，请稍后重试");
                        }
                    });
                }
                break;
            // In state 1 taps do nothing. In state 2 the tapped field becomes editable and takes
            // focus.
            case  R.id.vip_cardId_edt:
                //有银行卡
                if (sign==2){
                    vip_cardId_edt.setFocusable(true);  //可编辑
                    vip_cardId_edt.setFocusableInTouchMode(true);
                    vip_cardId_edt.requestFocus();
                    vip_cardId_edt.findFocus();
                }
                break;
            case  R.id.vip_bankcard_edt:
                //有银行卡
                if(sign==2){
                    vip_bankcard_edt.setFocusable(true);  //可编辑
                    vip_bankcard_edt.setFocusableInTouchMode(true);
                    vip_bankcard_edt.requestFocus();
                    vip_bankcard_edt.findFocus();
                }
                break;
                default:break;
        }
    }

    /**
     * Builds a fresh popup each time, replacing popupWindow and the pyzm_ views that onClick and
     * the countdown use. The phone is masked as its first 3 characters, "****", then characters 7
     * to 10, e.g. 13812345678 becomes 138****5678. This needs at least 11 characters.
     */
    private void showPopwindow(){
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_yzm, null);
        pyzm_note_text=(TextView) view.findViewById(R.id.pyzm_note_text);
        String phone=userinfoBean.getPhone().substring(0,3)+"****"+userinfoBean.getPhone().substring(7,11);
        pyzm_note_text.setText("          为保证账户信息安全，请输入手机号"+phone+"收到的验证码，然后点击提交。");
        pyzm_back_ly=(LinearLayout) view.findViewById(R.id.pyzm_back_ly);
        pyzm_yzm_btn=(Button)view.findViewById(R.id.pyzm_yzm_btn);
        pyzm_submit_btn=(Button)view.findViewById(R.id.pyzm_submit_btn);
        pyzm_yzm_edt=(EditText)view.findViewById(R.id.pyzm_yzm_edt);
        pyzm_back_ly.setOnClickListener(this);
        pyzm_yzm_btn.setOnClickListener(this);
        pyzm_submit_btn.setOnClickListener(this);
        // Submit stays disabled until the code has at least 6 characters (length > 5). At 6
        // characters it becomes clickable with the active background, and dropping back to 5
        // disables it again.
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
                if (pyzm_yzm_edt.getText().toString().length()>5) {
                    pyzm_submit_btn.setBackgroundResource(R.drawable.btn_bg);
                    pyzm_submit_btn.setClickable(true);
                } else{
                    pyzm_submit_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    pyzm_submit_btn.setClickable(false);
                }
            }
        });

        // A full-screen, focusable popup lets the code field take the keyboard, and ADJUST_RESIZE
        // resizes the popup instead of covering it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(title_save_text, Gravity.CENTER, 0, 0);
    }


    //倒计时
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // these UI updates run on the main thread. Each what=1 message decrements Time. From 60,
        // the first message shows "59s" and the sixtieth brings it to 0, restoring the button text
        // and making it clickable again.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Time--;
                if (Time > 0) {
                    pyzm_yzm_btn.setText(Time + "s");
                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    pyzm_yzm_btn.setClickable(false);
                } else if (Time == 0) {
                    pyzm_yzm_btn.setText("重新获取验证码");
                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bg);
                    pyzm_yzm_btn.setClickable(true);
                }
            }
        }
    };


    public void daoJiShi() {
        // Resets the count so a second request after expiry starts again from 60.
        if (Time != 60) {
            Time = 60;
        }
        new Thread() {
            public void run() {
                // The loop never changes Time itself. It posts one message, sleeps about a second,
                // and stops once the handler has counted Time down to 0.
                while (Time > 0) {
                    Message m = new Message();
                    m.what = 1;
                    m.obj = Time;
                    mHandler.sendMessage(m);

                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public boolean specificSymbol(String str) {
        // The class covers ASCII punctuation, full-width Chinese punctuation and the space
        // character.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Returns true if any character of str is in the class. Letters, digits and Chinese
        // characters never match, so "张三" gives false while "张 三" gives true because of the space.
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Both are filled by the bank chooser response. A non-empty bankIdList is what tells the
     * submit step that the chooser was loaded at least once.
     */
    private ArrayList<String> bankList = new ArrayList<>();
    private Map<String,String> bankIdList = new HashMap<>();
    /**
     * Called only when a card is already bound. It fills the three fields and the bank label from
     * the server record and keeps the record in bankBean for the bank_code fallback on submit.
     */
    public void getData(){
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(VipBankActivity.this, myApplication.getURL() + Url.UserBank, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("errcode") == 0) {
                        // On a non-zero errcode the fields keep whatever they had and bankBean
                        // stays unset.
                        bankBean = GsonUtil.parseGson(object.getString("data"), UserBankBean.class);
                        vip_ckr_edt.setText(bankBean.getBank_user_name());
                        vip_cardId_edt.setText(bankBean.getTrue_idcard());
                        vip_bankcard_edt.setText(bankBean.getCard());
                        vip_bank_text.setText(bankBean.getBank_name());
                    } else {
                        AppUtil.showToastExit(VipBankActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(VipBankActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Shared by the holder, ID-card and bank-card fields. In state 2 it compares current lengths
     * with the snapshot taken when editing began: a holder name snapshotted at length 2 and edited
     * to length 3 enables the save button. A same-length replacement does not enable it. Once
     * enabled, the button is not disabled again if the lengths return to the snapshot.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        //有银行卡
         if(sign==2){
            if (vip_ckr_edt.getText().toString().length() != ckr || vip_bankcard_edt.getText().toString().length() != bcard||vip_cardId_edt.getText().toString().length() != icard) {
                title_save_save.setTextColor(getResources().getColor(R.color.white));
                title_save_save.setClickable(true);
            }
        }

    }
}

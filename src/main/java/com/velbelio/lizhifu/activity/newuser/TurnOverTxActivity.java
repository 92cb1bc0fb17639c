/*
 * Shows a withdrawal screen for a balance and takes the user through sending a withdrawal request.
 * On creation it reads the cached user info, binds the labels and posts to Url.Cashnew. The reply
 * fills the labels and stores the amounts and withdraw flags in fields that later steps read.
 * Tapping the withdraw button runs a chain of gates: the server's is_withdraw flag, then
 * certification status, then a bank card picker for users whose roleid is not "25", then a
 * payment-password check, and last a password popup whose completion posts to Url.YongjinTX. Every
 * onResume fetches user info again, so status and password flags catch up with changes made on the
 * certification or password screens.
 */
package com.velbelio.lizhifu.activity.newuser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.activity.personalsetting.PublicAccountCertificationActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.fragment.BankListFDailogFragment;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches on the view id between the back row and
 * the withdraw button.
 */
public class TurnOverTxActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout title_save_ly;
    private TextView title_save_text;

    /**
     * Filled by queryTx, in declared order, from the data keys available, pending, finished, the
     * top-level msg, unavailable, unsettled, sxf, tax_amount and true_cash_amount.
     */
    private TextView turnover_ktx_text, turnover_txz_text, turnover_ttamount_text, turnover__note_text, turnover_xykt_text, turnover_djs_text, turnover_txsxf_text, turnover_ylzdje_text, turnover_sjtxje_text;//可提现，提现中，已提成金额的显示,税筹收益
    private Loader loader;
    private Button turnover_tx_btn;

    /**
     * State handed between steps: mm holds the typed password until sendTX reads it, and status is
     * the authen status. juanNum keeps the raw "available" value that is sent as the amount.
     * ktCash is the formatted final amount given to the bank list dialog, and bank_card_id is set
     * by the picker or forced to "0". is_withdraw and tips come from the last successful query.
     */
    private String mm, status,juanNum,ktCash,bank_card_id,is_withdraw,tips;
    private MyApplication myApplication;

    private UserinfoBean userinfoBean;
    private BankListFDailogFragment bankListFDailogFragment;
    /**
     * One list instance is reused across bank list fetches and is cleared before each fill. It is
     * created as an ArrayList so the later cast for the Bundle holds.
     */
    private List<FourEleBankcardBean> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnovertx);
        StatusBarCompat.setStatusBarColor(TurnOverTxActivity.this,getResources().getColor(R.color.white));
        myApplication = (MyApplication) getApplication();
        if (loader == null)
            loader = new Loader(this, R.style.loader);

        init();

    }

    public void init() {
        // The cached copy is read here so status and userinfoBean are usable before getUserinfo in
        // onResume returns. The cache is rewritten whenever that call succeeds.
        userinfoBean= SharedPreferenceUtil.getUserInfo(this);
        status=userinfoBean.getAuthen_info().getStatus();

        title_save_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_save_ly.setOnClickListener(this);
        title_save_text = (TextView) findViewById(R.id.title_back_text);
        title_save_text.setText(getResources().getString(R.string.turnovertitle));

        turnover_ktx_text = (TextView) findViewById(R.id.turnover_ktx_text);
        turnover_txz_text = (TextView) findViewById(R.id.turnover_txz_text);
        turnover_ttamount_text = (TextView) findViewById(R.id.turnover_ttamount_text);
        turnover_tx_btn = (Button) findViewById(R.id.turnover_tx_btn);
        turnover__note_text = (TextView) findViewById(R.id.turnover__note_text);
        turnover_xykt_text = (TextView) findViewById(R.id.turnover_xykt_text);
        turnover_djs_text = (TextView) findViewById(R.id.turnover_djs_text);
        turnover_txsxf_text = (TextView) findViewById(R.id.turnover_txsxf_text);
        turnover_ylzdje_text = (TextView) findViewById(R.id.turnover_ylzdje_text);
        turnover_sjtxje_text = (TextView) findViewById(R.id.turnover_sjtxje_text);

        turnover_tx_btn.setOnClickListener(this);

        // Runs last because its callback writes into the views bound above.
        queryTx();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.turnover_tx_btn:
                toTX();
                break;
            default:
                break;
        }
    }


    /**
     * 访问网络查询提现页面的数据
     */
    public void queryTx() {
        // The loader is shown only while the activity is alive. Both callbacks dismiss it, so it
        // never outlives the request.
        if (!this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))

                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();

        Httphelper.OkHttpPost(this, new StringBuffer().append(myApplication.getURL()).append(Url.Cashnew).toString(), formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                Trace.e("yongjin",json);
                // The loader is dismissed before parsing, so a JSONException further down cannot
                // leave it on screen.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // When "available" is empty the label falls back to 0.00, but juanNum
                        // below still takes the raw value, so the amount sent can differ from what
                        // is shown.
                        if (!StringUtils.isEmpty(data.getString("available"))) {
                            turnover_ktx_text.setText(data.getString("available"));
                        }else{
                            turnover_ktx_text.setText("0.00");
                        }
                        juanNum = data.getString("available");

                        // A JSON null comes back from getString as the text "null", so the inner
                        // test treats both "" and "null" as zero. The same pattern repeats for the
                        // next three keys. A key that is missing throws JSONException instead,
                        // which stops filling at that point and leaves the later labels unchanged.
                        if (data.getString("pending")!=null) {
                            if (!data.getString("pending").equals("")&&!data.getString("pending").equals("null")) {
                                turnover_txz_text.setText(data.getString("pending"));
                            }else {
                                turnover_txz_text.setText("0.00");
                            }
                        }else{
                            turnover_txz_text.setText("0.00");

                        }

                        if (data.getString("finished")!=null) {
                            if (!data.getString("finished").equals("")&&!data.getString("finished").equals("null")) {
                                turnover_ttamount_text.setText(data.getString("finished"));
                            }else {
                                turnover_ttamount_text.setText("0.00");
                            }
                        }else {
                            turnover_ttamount_text.setText("0.00");
                        }

                        if (data.getString("unavailable")!=null) {
                            if (!data.getString("unavailable").equals("")&&!data.getString("unavailable").equals("null")) {
                                turnover_xykt_text.setText(data.getString("unavailable"));
                            }else {
                                turnover_xykt_text.setText("0.00");
                            }
                        }else {
                            turnover_xykt_text.setText("0.00");
                        }

                        if (data.getString("unsettled")!=null) {
                            if (!data.getString("unsettled").equals("")&&!data.getString("unsettled").equals("null")) {
                                turnover_djs_text.setText(data.getString("unsettled"));
                            }else {
                                turnover_djs_text.setText("0.00");
                            }
                        }else {
                            turnover_djs_text.setText("0.00");
                        }
                        // The note label shows the response's top-level msg, not a field inside
                        // data.
                        turnover__note_text.setText(jsonObject.getString("msg"));

                        // Deductions are shown with a leading minus, e.g. sxf "2.00" shows
                        // "-2.00". An empty value shows "0.00" with no sign.
                        if (!StringUtils.isEmpty(data.getString("sxf"))){
                            turnover_txsxf_text.setText("-"+data.getString("sxf"));
                        }else{
                            turnover_txsxf_text.setText("0.00");
                        }

                        if (!StringUtils.isEmpty(data.getString("tax_amount"))) {
                            turnover_ylzdje_text.setText("-"+data.getString("tax_amount"));
                        }else{
                            turnover_ylzdje_text.setText("0.00");

                        }
                        turnover_sjtxje_text.setTextColor(getResources().getColor(R.color.hont_orange));
                        if (!StringUtils.isEmpty(data.getString("true_cash_amount"))) {
                            turnover_sjtxje_text.setText(AppUtil.twoDigits(data.getString("true_cash_amount")));
                        }else{
                            turnover_sjtxje_text.setText("0.00");
                        }

                        // The label text just written is parsed back, so it must be numeric. For
                        // example, "0.00" parses to 0, which is not above 0, so the button keeps
                        // its plain caption. Any positive amount is appended after the ￥ sign.
                        if (Float.parseFloat(turnover_sjtxje_text.getText().toString())>0) {
                            turnover_tx_btn.setText(new StringBuffer("确定提现￥").append(AppUtil.twoDigits(turnover_sjtxje_text.getText().toString())).toString());
                        }else{
                            turnover_tx_btn.setText("确定提现");
                        }

                        // ktCash is taken from the final label, not the raw field, so it matches
                        // what the button displays.
                        ktCash=AppUtil.twoDigits(turnover_sjtxje_text.getText().toString());


                        // is_withdraw and tips are only overwritten when non-empty, so a refresh
                        // that returns empty keeps the earlier values.
                        if (!StringUtils.isEmpty(data.getString("is_withdraw"))) {
                            is_withdraw=data.getString("is_withdraw");
                        }

                        if (!StringUtils.isEmpty(data.getString("tips"))) {
                            tips=data.getString("tips");
                        }

                    } else {
                        // Any non-zero errcode leaves the labels as they were and only shows msg.
                        AppUtil.showToastExit(TurnOverTxActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();

            }
        });
    }

    public void toTX(){
        // Only "0" and "1" lead anywhere. Any other value, or null before queryTx has answered,
        // makes the tap do nothing.
        if (!StringUtils.isEmpty(is_withdraw)&&is_withdraw.equals("0")){
            AppUtil.showToastExit(TurnOverTxActivity.this,tips);
        }else if (!StringUtils.isEmpty(is_withdraw)&&is_withdraw.equals("1")){
            showcerfiDialog();
        }

    }

    /**
     * 提现的时候选择输入密码
     */
    public void popPswad() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = (PasswordView) view.findViewById(R.id.pswd_view);
        // MATCH_PARENT in both directions makes the popup cover the whole window. Being focusable
        // lets the password view take key input.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // showAtLocation uses the button only to reach its window. Placement comes from the
        // full-size layout and bottom gravity.
        popupWindow.showAtLocation(turnover_tx_btn, Gravity.BOTTOM, 0, 0);//1,选择父控件
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The password must be stored in mm before sendTX runs, because sendTX reads it
                // from the field rather than from a parameter.
                mm = passwordView.getStrPassword();
                popupWindow.dismiss();
                sendTX();
            }
        });

        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The forget-password link opens the password screen without dismissing the popup.
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TurnOverTxActivity.this,SetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 发送提现请求
     */
    private void sendTX() {
        if (!this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("zfmm", StringUtils.MD5(mm))
                .add("bank_card_id", bank_card_id)
                .add("amount", juanNum)
                .build();

        Httphelper.OkHttpPost(this, new StringBuffer().append(myApplication.getURL()).append(Url.YongjinTX).toString(), formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                Trace.e("yongjing",json);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("errcode") == 0) {
                        // "dialog" picks how to_user is presented. "0" shows a toast and refreshes
                        // at once, while "1" shows a modal and refreshes only after it is
                        // confirmed. Any other value shows nothing.
                        if (!StringUtils.isEmpty(jsonObject.getString("dialog"))) {
                            if (jsonObject.getString("dialog").equals("0")) {
                                queryTx();
                                AppUtil.showToastExit(TurnOverTxActivity.this,jsonObject.getString("to_user"));
                            } else if (jsonObject.getString("dialog").equals("1")) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(TurnOverTxActivity.this);
                                builder.setMessage(jsonObject.getString("to_user"));
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        queryTx();
                                    }
                                });
                                builder.create().show();
                            }
                        }

                    }else if (jsonObject.getInt("errcode")==100){
                        // For errcode 100, a certification prompt appears only when the cached
                        // authen status is "-1" or "2". Any other status leaves the reply silent.
                        if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getStatus())&&(userinfoBean.getAuthen_info().getStatus().equals("-1")||userinfoBean.getAuthen_info().getStatus().equals("2"))){
                            CustomDialog.Builder builder = new CustomDialog.Builder(TurnOverTxActivity.this);
                            builder.setMessage("提现之前请完成实名认证");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TurnOverTxActivity.this, CertificationNewActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();

                        }
                    } else {
                         int i=jsonObject.getInt("errcode");
                        // 110010：支付密码错误
                        if (i==110010){
                            CustomDialog.Builder builder=new CustomDialog.Builder(TurnOverTxActivity.this);
                            builder.setMessage("支付密码错误！");
                            builder.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Re-entry reopens the popup directly and skips the
                                    // payment-password check in showPwdpopwindow, which already
                                    // passed on the first attempt.
                                    popPswad();
                                }
                            });

                            builder.setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(TurnOverTxActivity.this,SetPasswordActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
                        }else {
                            // Other error codes show msg only when it is non-empty.
                            if (!StringUtils.isEmpty(jsonObject.getString("msg"))) {
                                AppUtil.showToastExit(TurnOverTxActivity.this, jsonObject.getString("msg"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }


    private void getTXbanklist() {
        if (!this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("status", "1")
                .build();
        // Asks for the user's bank cards. The reply decides between a card picker and a prompt to
        // add a card.
        Httphelper.OkHttpPost(TurnOverTxActivity.this, new StringBuffer(myApplication.getURL()).append(Url.MyNewBanklist).toString(), formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                Trace.e("bindnobind",json);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("errcode")==0)                         {
                        JSONArray data=jsonObject.getJSONArray("data");
                        // Clearing first stops repeated taps from appending duplicate cards to the
                        // shared list.
                        list.clear();
                        if (data.length()>0){
                            for (int i=0;i<data.length();i++){
                                // Each array element is read back as a string and parsed by Gson
                                // into a bean.
                                FourEleBankcardBean fourEleBankcardBean= GsonUtil.parseGson(data.getString(i),FourEleBankcardBean.class);
                                list.add(fourEleBankcardBean);
                            }
                            // The amount shown in the dialog is ktCash, the formatted value from
                            // the last queryTx, not juanNum.
                            final String caseh = ktCash;
                            bankListFDailogFragment=new BankListFDailogFragment();
                            Bundle bundle=new Bundle();
                            bundle.putString("amount",caseh);
                            bundle.putParcelableArrayList("list", (ArrayList)list);
                            bankListFDailogFragment.setArguments(bundle);
                            // The fragment is shown only when isStateEnable allows it. The
                            // listener below is attached either way.
                            if (isStateEnable()) {
                                bankListFDailogFragment.show(getSupportFragmentManager(),
                                        "BankListFDailogFragment");
                            }
                            bankListFDailogFragment.setOnSureDidlogListster(new BankListFDailogFragment.onSureDidlogListster() {
                                @Override
                                public void onSureClick(String mID) {
                                    // The chosen id is stored before the password flow starts,
                                    // because sendTX reads bank_card_id from the field.
                                    bank_card_id=mID;
                                    showPwdpopwindow();
                                }
                            });

                        }else{
                            // An empty card list offers to open MyBankListActivity to add a card
                            // instead of showing the picker.
                            CustomDialog.Builder builder = new CustomDialog.Builder(TurnOverTxActivity.this);
                            builder.setMessage(getResources().getString(R.string.txnobankhint));
                            builder.setPositiveButton("添加银行卡", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent=new Intent(TurnOverTxActivity.this,MyBankListActivity.class);
                                    intent.putExtra("flag","yj");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }

                    } else {
                        if (!StringUtils.isEmpty(jsonObject.getString("msg"))) {
                            AppUtil.showToastExit(TurnOverTxActivity.this, jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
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
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this fetch happens on first display and again
        // after returning from the certification or password screens. That is what lets the gate
        // checks see updated status and zfmm values.
        getUserinfo();
    }

    /**
     * 访问网络查询当前用户的信息
     */
    private void getUserinfo() {

        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.User, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                Trace.e("userinfo",json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String userinfo = data.getString("userinfo");
                        // The raw userinfo JSON is cached, so the next init reads the latest copy.
                        // userinfoBean and status are then updated together, which keeps sendTX's
                        // check and showcerfiDialog in agreement.
                        SharedPreferenceUtil.sendData(TurnOverTxActivity.this, "userinfo", userinfo);//个人信息返回之前缓存到本地
                        userinfoBean = GsonUtil.parseGson(data.getString("userinfo"), UserinfoBean.class);
                        status=userinfoBean.getAuthen_info().getStatus();

                    } else {
                        AppUtil.showToastExit(TurnOverTxActivity.this, jsonObject.optString("msg"));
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
     * 选择处理认证的状态，做不同的操作
     */
    private void showcerfiDialog(){
        // Users with roleid "25" are gated on the Authen_fgs_info status and never see the bank
        // card picker.
        if (!StringUtils.isEmpty(userinfoBean.getRoleid())&&userinfoBean.getRoleid().equals("25")){
            if (!StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus())){
                // "-1" or "2" prompts certification through PublicAccountCertificationActivity,
                // and "0" shows a waiting notice. Any status other than these and "1" does
                // nothing.
                if (userinfoBean.getAuthen_fgs_info().getStatus().equals("-1")||userinfoBean.getAuthen_fgs_info().getStatus().equals("2")){
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.puaccoutnocerf));
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent=new Intent(TurnOverTxActivity.this,PublicAccountCertificationActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();

                } else if (!StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus())&&userinfoBean.getAuthen_fgs_info().getStatus().equals("0")){
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.puaccoutcerfing));
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }else if (!StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus())&&userinfoBean.getAuthen_fgs_info().getStatus().equals("1")){
                    // bank_card_id is set to "0" right after the popup is shown. The user has not
                    // finished typing by then, so sendTX sends "0" on this path.
                    showPwdpopwindow();
                    bank_card_id="0";
                }
            }

        }else{
            // Other users are gated on the personal authen status refreshed in onResume. Only "1"
            // goes on to the bank card list, and any status not handled here does nothing.
            if (!StringUtils.isEmpty(status)&&(status.equals("-1")||status.equals("2"))){
                //未做实名认证
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.myblnocerf));
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent=new Intent(TurnOverTxActivity.this,CertificationNewActivity.class);
                        startActivity(intent);

                    }
                });
                builder.create().show();
            }else if (!StringUtils.isEmpty(status)&&status.equals("0")){
                //实名认证审核中
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.myblcerfing));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else if (!StringUtils.isEmpty(status)&&status.equals("1")){
                getTXbanklist();

            }

        }
    }
    /**
     * 判断有没有支付密码的pop
     */
    private void showPwdpopwindow(){
        // No payment password is assumed when zfmm is empty or parses to 0. The value must be
        // numeric text for Integer.parseInt.
        if (StringUtils.isEmpty(userinfoBean.getZfmm())||Integer.parseInt(userinfoBean.getZfmm())==(0)){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("检测到您尚未设置支付密码！");
            builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent=new Intent(TurnOverTxActivity.this,SetPasswordActivity.class);
                    startActivity(intent);
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else{
            // When a password exists, the popup opens, and its completion sends the withdrawal
            // request.
            popPswad();
        }
    }
}

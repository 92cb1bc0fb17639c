/*
 * Shows one bank card handed in through the launching intent and lets the user unbind it after
 * entering a payment password. The unbind button opens a confirm dialog and then checks the
 * payment-password flag zfmm. If that flag is unset, the user is sent to SetPasswordActivity.
 * Otherwise popPswad collects a password into mm, and getUnbindbank posts it as an MD5 hash
 * together with the card's id and number. onResume reloads user info from the server, so zfmm
 * reflects a password the user set in the meantime. A successful unbind closes the screen; a
 * wrong-password error code offers a retry or a reset.
 */
package com.velbelio.lizhifu.activity.bankcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 银行卡详情
 *
 */

public class MyBankcardDetailactivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private TextView title_text,bankname_tv,bankno_tv,bankuser_tv,idcard_tv,bankzh_tv;
    private TextView bankadress_tv;
    private Loader loader;
    /**
     * Card parsed from the "bean" parcelable extra. It stays null when the extra is absent, and
     * getUnbindbank reads it without a check.
     */
    private FourEleBankcardBean bean;
    private MyApplication myApplication;
    private Button unbindbank_btn;
    private UserinfoBean userinfoBean;
    /**
     * mm holds the password most recently entered in the popup. zfmm is the user's
     * payment-password flag, first from the cached user info and later from the server refresh.
     */
    private String mm,zfmm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcarddetail);
        // A single loader is shared by the unbind request's before, success and complete
        // callbacks.
        loader=new Loader(this,R.style.loader);
        initView();
    }

    private void initView() {
        // This reads the cached user info, so zfmm has a value before the onResume refresh
        // finishes.
        userinfoBean = SharedPreferenceUtil.getUserInfo(MyBankcardDetailactivity.this);
        zfmm=userinfoBean.getZfmm();
        back = (LinearLayout) findViewById(R.id.title_back_ly);
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_text.setText("银行卡详情");
        back.setOnClickListener(this);
        bankname_tv = (TextView) findViewById(R.id.bankname_tv);
        bankno_tv = (TextView) findViewById(R.id.bankno_tv);
        bankuser_tv = (TextView) findViewById(R.id.bankuser_tv);
        idcard_tv = (TextView) findViewById(R.id.idcard_tv);
        bankzh_tv=(TextView) findViewById(R.id.bankzhdetail_tv);
        bankadress_tv=(TextView) findViewById(R.id.bankadressdetail_tv);
        unbindbank_btn=(Button)findViewById(R.id.unbindbard_btn);
        unbindbank_btn.setOnClickListener(this);
        myApplication=(MyApplication)getApplication();
        if(getIntent()!=null){
            // Without the extra, every text view keeps its layout default and bean stays null.
            if(getIntent().getParcelableExtra("bean")!=null){
                bean=getIntent().getParcelableExtra("bean");
                if(!StringUtils.isEmpty(bean.getBank_name())) bankname_tv.setText(bean.getBank_name());
                // The card number, holder name and ID number go through StringUtils helpers before
                // display; the bank name and branch are shown as received.
                if(!StringUtils.isEmpty(bean.getBank_no())) bankno_tv.setText(StringUtils.Spacefourhide(bean.getBank_no()));
                if(!StringUtils.isEmpty(bean.getUser_name())) bankuser_tv.setText(StringUtils.hidename(bean.getUser_name()));
                if(!StringUtils.isEmpty(bean.getIdcard_no())) idcard_tv.setText(StringUtils.hideId(bean.getIdcard_no()));
                // The address joins province and city with no separator, so province "A" and city
                // "B" show "AB". When the province is empty, nothing is shown, even if a city
                // exists.
                if(!StringUtils.isEmpty(bean.getProvince())) bankadress_tv.setText(new StringBuilder(bean.getProvince()).append(!StringUtils.isEmpty(bean.getCity())?bean.getCity():""));
                if(!StringUtils.isEmpty(bean.getZ_bank_name())) bankzh_tv.setText(bean.getZ_bank_name());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.unbindbard_btn:
                showHintDailog();
                break;
        }
    }
    private void showHintDailog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(MyBankcardDetailactivity.this);
        builder.setMessage(getResources().getString(R.string.unbindbankhint));
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty flag or one that parses to 0 counts as "no payment password".
                        // For example, "0" shows the set-password prompt, while "1" opens the
                        // password popup.
                        if(StringUtils.isEmpty(zfmm) || (!StringUtils.isEmpty(zfmm)&&Integer.parseInt(zfmm)==0)){
                            final CustomDialog.Builder builder4 = new CustomDialog.Builder(MyBankcardDetailactivity.this);
                            builder4.setMessage("检测到您尚未设置支付密码！");
                            // In this dialog, the negative button leads to SetPasswordActivity and
                            // the positive button only closes it, the reverse of the confirm
                            // dialog above.
                            builder4.setNegativeButton("去设置",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent pswd=new Intent(MyBankcardDetailactivity.this,SetPasswordActivity.class);
                                            startActivity(pswd);
                                        }
                                    });
                            builder4.setPositiveButton("取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            CustomDialog customDialog=builder4.create();
                            customDialog.show();
                        }else {
                            popPswad();
                        }
                    }

                });
        CustomDialog customDialog=builder.create();
        customDialog.show();
    }
    /**
     * Sends the unbind request. It needs mm, which popPswad sets, and bean, which comes from the
     * intent.
     */
    private void getUnbindbank(){
        loader.showDailog(loader);
        RequestParams params=new RequestParams();
        // The shared request params come from shared preferences and default to "" when nothing is
        // stored.
        params.put("commparam",(String)SharedPreferenceUtil.receiveData(this,"commparam",""));
        params.put("timestamp",(String)SharedPreferenceUtil.receiveData(this,"token",""));
        params.put("bank_id",bean.getBank_card_id());
        params.put("card",bean.getBank_no());
        // The password is sent as its MD5 hash, never as the typed text.
        params.put("paypwd",StringUtils.MD5(mm));
        // The endpoint is the application's base URL with the unbind path appended.
        Request request=netRequest.doPostRequest(this,new StringBuffer(myApplication.getURL()).append(Url.BanklistNewUnbind).toString(),params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String data) {
                // On success, the activity closes and the previous screen is shown again.
                loader.dismissDailog();
                finish();
            }

            @Override
            public void onRequestFail(String msg, String data) {
                try {
                    // If the failure body is not JSON or has no errcode, the exception is only
                    // printed and the user sees no message.
                    JSONObject o=new JSONObject(data);
                    int errocode=o.getInt("errcode");
                    // wrong payment password
                    if(errocode==110010){
                        final CustomDialog.Builder builder4 = new CustomDialog.Builder(MyBankcardDetailactivity.this);
                        builder4.setMessage("支付密码错误！");
                        builder4.setNegativeButton("重新输入",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The retry button reopens a fresh password popup, which
                                        // calls this method again when input completes.
                                        popPswad();
                                    }
                                });
                        builder4.setPositiveButton("忘记密码",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent pswd=new Intent(MyBankcardDetailactivity.this,SetPasswordActivity.class);
                                        startActivity(pswd);
                                    }
                                });
                        CustomDialog customDialog=builder4.create();
                        customDialog.show();
                    }else {
                        // Any other error code shows the server's msg as a toast.
                        AppUtil.showToastExit(MyBankcardDetailactivity.this,msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestComplete() {
                // The loader is dismissed here as well, so it also closes after a failure.
                loader.dismissDailog();
            }

        }));
    }
    /**
     * Builds a new full-screen password popup anchored at the bottom over the unbind button. Each
     * call inflates its own view and window.
     */
    public void popPswad() {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.pop_password, null, false);
        final PasswordView pswView;
        pswView = (PasswordView) popupWindow_view.findViewById(R.id.pswd_view);
        final PopupWindow popWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is focusable so the password view can receive keyboard input.
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.showAtLocation(unbindbank_btn, Gravity.BOTTOM, 0, 0);
        pswView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Once input is complete, the password is stored in mm and the popup is closed
                // before the request starts, so the same popup cannot submit twice.
                mm=pswView.getStrPassword();
                popWindow.dismiss();
                getUnbindbank();
            }
        });
        pswView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        pswView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Forget password" opens SetPasswordActivity but leaves the popup showing.
                Intent pswd=new Intent(MyBankcardDetailactivity.this,SetPasswordActivity.class);
                startActivity(pswd);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is refreshed on each resume, including the return from SetPasswordActivity, so
        // zfmm stays current.
        getUserinfo();
    }
    private void getUserinfo(){
        RequestParams params=new RequestParams();
        params.put("commparam",(String)SharedPreferenceUtil.receiveData(this,"commparam",""));
        params.put("timestamp",(String)SharedPreferenceUtil.receiveData(this,"token",""));
        Request request=netRequest.doPostRequest(this,new StringBuffer(myApplication.getURL()).append(Url.User).toString(),params);
        // The before, fail and complete callbacks are empty, so a failed refresh keeps the
        // previous zfmm.
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onRequestSuccess(String data) {
                Trace.e("userinfo",data);
                try {
                    JSONObject o=new JSONObject(data);
                    if(o.getInt("errcode")==0){
                        JSONObject object=o.getJSONObject("data");
                        // The raw userinfo JSON string is written back to shared preferences, and
                        // the same string is parsed into the bean that supplies zfmm.
                        String userinfo=object.getString("userinfo");
                        userinfoBean = GsonUtil.parseGson(object.getString("userinfo"),UserinfoBean.class);
                        zfmm=userinfoBean.getZfmm();
                        SharedPreferenceUtil.sendData(MyBankcardDetailactivity.this,"userinfo",userinfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String msg, String data) {

            }

            @Override
            public void onRequestComplete() {

            }

        }));
    }
}

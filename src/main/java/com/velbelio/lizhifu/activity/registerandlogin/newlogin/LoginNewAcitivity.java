/*
 * Runs the login screen, which offers a password panel, an SMS-code panel, WeChat sign-in and a
 * security-code popup. onClick checks the input fields and passes each request to the presenter.
 * The presenter reports back through the LoginView callbacks in this class, and a successful login
 * goes on to fetch user info, set the push alias, optionally broadcast, and close the screen. The
 * two resend countdowns share the static Time counter and the static mHandler: a worker thread
 * posts one message per second, and the handler counts down and updates a button on the main
 * thread. onResume can also start a one-time automatic password login from saved preferences.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newlogin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newforgetpwd.ForgetPasswordnewActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newsign.SignNewActivity;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Set;

/**
 * 登录页面
 */
public class LoginNewAcitivity extends BaseMVPActivity<LoginContract.LoginView, LoginContract.LoginPersent> implements LoginContract.LoginView , View.OnClickListener {
    /**
     * 密码可见不可见
     */
    private int PSWD=0;
    private ImageView pswdshow_img;
    /**
     * 微信
     */
    private IWXAPI api;
    /**
     * 关闭界面按钮
     */
    private ImageView login_close;
    /**
     * 微信整个
     */
    private LinearLayout login_wx_ly;
    /**
     * 密码登录整个布局
     */
    private LinearLayout password_ll;
    /**
     * 验证码登录整个
     */
    private  LinearLayout sendsms_ll;
    /**
     * 密码方式登录按钮
     */
    private Button loginpwd_btn;
    /**
     * 验证码方式登录按钮
     */
    private Button loginsms_btn;
    /**
     * 验证码发送按钮
     */
    private Button sendsms_btn;
    /**
     * 注册按钮
     */
    private Button login_signin_btn2;
    /**
     * 密码登录按钮
     */
    private Button login_login_btn;
    /**
     * 验证码登录按钮
     */
    private Button login_login_btn2;
    /**
     * 忘记密码
     */
    private TextView login_findpwsd_btn;
    /**
     * 密码界面的注册按钮
     */
    private Button login_signin_btn;
    /**
     * 手机号字段
     */
    private  EditText login_user_edt ,login_user_edt2;
    /**
     * 验证码
     */
    private EditText login_yzm_edt;
    /**
     * 密码
     */
    private EditText login_password_edt;
    /**
     * 安全弹窗
     */
    private PopupWindow safepopupWindow;
    /**
     * 验证码按钮
     */
    private Button pyzm_yzm_btn;
    /**
     * 安全取消
     */
    private Button pyzm_cancle_btn;
    /**
     * 安全确定
     */
    private Button pyzm_submit_btn;
    /**
     * 安全验证码
     */
    private EditText pyzm_yzm_edt;
    /**
     * 号码
     */
    private TextView yzm_phone_text;
    /**
     * 发送验证码
     */
    private static final int LOGINYZM=100;
    /**
     * 发送验证码
     */
    private static final int SQSJYZM=300;
    /**
     * 头像
     */
    private ImageView login_head;
    /**
     * 倒计时
     */
    private static int Time=60;
    /**
     * 加载动画
     */
    private Loader loader;
    /**
     * 动画
     */
    private Animation slide_left_to_left,slide_right_to_left,slide_left_to_right,slide_left_to_left_in;

    /**
     * Static so the static DaoJiShiThread can post to it without holding the activity. It is
     * assigned in initView, and the countdown threads depend on that having run.
     */
    private static Handler mHandler;
    /**
     * Holds the most recently started countdown thread. Both countdown starters replace it.
     */
    private DaoJiShiThread daoJiShiThread;
    /**
     *登录方式0:密码登录,1:短消息登录
     */
    private String loginflag="0";
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while inflating the layout or binding views is only printed, so the activity
        // stays open even if setup stopped partway.
        try {
            setContentView(R.layout.activity_loginew);
            StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white));
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Binds every view and wires clicks to onClick. It also restores the saved account, makes the
     * text fields tap-to-focus, loads the panel animations and creates the countdown handler.
     */
    @Override
    public void initView()
    {
        try {
            // The app id is registered here because onClick's WeChat branch sends its auth request
            // through this same api object.
            api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
            api.registerApp(Url.WX_APPID);
            // The loader is created only once. onResume calls it without a null check, so it
            // relies on this running first.
            if(loader==null) {
                loader=new Loader(this,R.style.loader);
            }
            password_ll=(LinearLayout)findViewById(R.id.password_ll);
            sendsms_ll=(LinearLayout) findViewById(R.id.smslogin_ll);
            // The password panel is shown first, which matches the default loginflag of "0".
            password_ll.setVisibility(View.VISIBLE);
            sendsms_ll.setVisibility(View.GONE);
            login_close=(ImageView)findViewById(R.id.login_close);
            login_close.setOnClickListener(this);

            pswdshow_img=(ImageView)findViewById(R.id.pswdshow_img);
            pswdshow_img.setOnClickListener(this);
            login_user_edt=(EditText)findViewById(R.id.login_user_edt);
            login_user_edt2=(EditText)findViewById(R.id.login_user_edt2);
            login_password_edt=(EditText)findViewById(R.id.login_password_edt);
            login_yzm_edt=(EditText)findViewById(R.id.login_yzm_edt);
            login_login_btn=(Button)findViewById(R.id.login_login_btn);
            login_login_btn2=(Button)findViewById(R.id.login_login_btn2);
            loginsms_btn=(Button)findViewById(R.id.smslogin_btn);
            loginpwd_btn=(Button)findViewById(R.id.passwordlogin_btn);
            sendsms_btn=(Button)findViewById(R.id.login_yzm_btn);
            login_findpwsd_btn=(TextView) findViewById(R.id.login_findpwsd_btn);
            login_signin_btn=(Button)findViewById(R.id.login_signin_btn);
            login_signin_btn2=(Button)findViewById(R.id.login_signin_btn2);
            login_head=(ImageView)findViewById(R.id.login_head);
            login_wx_ly=(LinearLayout)findViewById(R.id.login_wx_ly);
            login_wx_ly.setOnClickListener(this);

            loginsms_btn.setOnClickListener(this);
            loginpwd_btn.setOnClickListener(this);
            sendsms_btn.setOnClickListener(this);
            login_login_btn.setOnClickListener(this);
            login_login_btn2.setOnClickListener(this);
            login_findpwsd_btn.setOnClickListener(this);
            login_signin_btn.setOnClickListener(this);
            login_signin_btn2.setOnClickListener(this);

            // Both phone fields get the same stored username. Missing preference keys fall back to
            // an empty string.
            login_user_edt.setText((String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"username",""));
            login_user_edt2.setText((String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"username",""));
            login_password_edt.setText((String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"password",""));
            String headImgUrl=(String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"headimgurl","");
            // The round avatar loads only when a head image URL was saved. Otherwise the layout's
            // own image stays.
            if(!StringUtils.isEmpty(headImgUrl)) {
                GlideImgManager.loadCircleImage(LoginNewAcitivity.this, AppUtil.HeaderUrl(headImgUrl), login_head, R.drawable.own_head_gray,R.drawable.own_head_gray);
            }
            // These fields start non-focusable, so the first tap reaches onClick, which enables
            // focus. The focus listeners below then clear the field.
            login_user_edt.setFocusable(false);
            login_password_edt.setFocusable(false);
             login_password_edt.setOnClickListener(this);
            login_user_edt.setOnClickListener(this);

            login_user_edt2.setFocusable(false);
            login_user_edt2.setOnClickListener(this);

            // Gaining focus wipes the password field, so a restored password must be retyped once
            // the user taps into it.
            login_password_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        login_password_edt.setText("");
                    }
                }
            });
            // Clearing the username also resets the avatar to the grey placeholder, because the
            // shown picture belonged to the previously stored account.
            login_user_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        login_user_edt.setText("");
                        login_head.setImageResource(R.drawable.own_head_gray);
                    }
                }
            });
            login_user_edt2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        login_user_edt2.setText("");
                        login_head.setImageResource(R.drawable.own_head_gray);
                    }
                }
            });

            // The animations load in their own try block, so a failure here still lets the handler
            // below be created.
            try {
                slide_left_to_left= AnimationUtils.loadAnimation(LoginNewAcitivity.this, R.anim.slide_left_to_left);
                slide_right_to_left= AnimationUtils.loadAnimation(LoginNewAcitivity.this, R.anim.slide_right_to_left);
                slide_left_to_right= AnimationUtils.loadAnimation(LoginNewAcitivity.this, R.anim.slide_left_to_right);
                slide_left_to_left_in= AnimationUtils.loadAnimation(LoginNewAcitivity.this, R.anim.slide_left_to_left_in);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs on the main thread. Each message decrements Time before the button is updated.
            // After a countdown start sets Time to 60, the first message shows "59s", and the
            // sixtieth brings Time to 0, restores the prompt text and makes the button clickable
            // again.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        switch (msg.what) {
                            // This case drives the send-code button on the SMS panel.
                            case LOGINYZM:
                                Time--;
                                if(Time>0) {
                                    sendsms_btn.setText(Time + "s");
                                    sendsms_btn.setClickable(false);
                                }else if(Time==0){
                                    sendsms_btn.setText("重新获取验证码");
                                    sendsms_btn.setClickable(true);
                                }
                                break;
                            // This case drives the code button in the security popup and also
                            // swaps its background. pyzm_yzm_btn exists only after
                            // showSafewPopWindow has run.
                            case SQSJYZM:
                                Time--;
                                if(Time>0) {
                                    pyzm_yzm_btn.setText(Time + "s");
                                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                                    pyzm_yzm_btn.setClickable(false);
                                }else if(Time==0){
                                    pyzm_yzm_btn.setText("重新获取验证码");
                                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bg);
                                    pyzm_yzm_btn.setClickable(true);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One dispatcher handles the activity's views and also the three popup buttons, which register
     * this activity as their listener in showSafewPopWindow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_close:
                finish();
                break;
            // Switching panels makes all three text fields non-focusable again, so the tap, focus
            // and clear cycle repeats on the newly shown panel.
            case R.id.smslogin_btn://短信登录按钮切换
                login_user_edt.setFocusable(false);
                login_password_edt.setFocusable(false);
                login_user_edt2.setFocusable(false);
                password_ll.startAnimation(slide_left_to_left);
                password_ll.setVisibility(View.GONE);
                sendsms_ll.startAnimation(slide_right_to_left);
                sendsms_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.passwordlogin_btn://密码登录按钮切换
                login_user_edt.setFocusable(false);
                login_password_edt.setFocusable(false);
                login_user_edt2.setFocusable(false);
                password_ll.startAnimation(slide_left_to_left_in);
                password_ll.setVisibility(View.VISIBLE);
                sendsms_ll.startAnimation(slide_left_to_right);
                sendsms_ll.setVisibility(View.GONE);
                break;
            // Enabling focus and requesting it fires the field's focus listener, which clears its
            // text.
            case R.id.login_user_edt://获取焦点
                 login_user_edt.setFocusable(true);
                 login_user_edt.setFocusableInTouchMode(true);
                 login_user_edt.requestFocus();
                 login_user_edt.findFocus();
                break;
            case R.id.login_user_edt2://获取焦点
                login_user_edt2.setFocusable(true);
                login_user_edt2.setFocusableInTouchMode(true);
                login_user_edt2.requestFocus();
                login_user_edt2.findFocus();
                break;
            case R.id.login_password_edt://获取焦点
                login_password_edt.setFocusable(true);
                login_password_edt.setFocusableInTouchMode(true);
                login_password_edt.requestFocus();
                login_password_edt.findFocus();
                break;
            // Uses the SMS panel's phone field, trimmed. The countdown starts only when the
            // presenter answers with sendSmsSucess.
            case R.id.login_yzm_btn://获取验证码
                if(StringUtils.isEmpty(StringUtils.getStringByTrim(login_user_edt2.getText().toString()))){
                    AppUtil.showToastExit(LoginNewAcitivity.this,"手机号不能为空");
                    return;
                }
                presenter.SendSms(StringUtils.getStringByTrim(login_user_edt2.getText().toString()));
                break;
            // The phone is checked first, then the code. The code is sent without trimming, while
            // the phone is trimmed.
            case R.id.login_login_btn2://验证码登录
                if(StringUtils.isEmpty(StringUtils.getStringByTrim(login_user_edt2.getText().toString()))){
                    AppUtil.showToastExit(LoginNewAcitivity.this,"手机号不能为空");
                    return;
                }
                if(StringUtils.isEmpty(login_yzm_edt.getText().toString())){
                    AppUtil.showToastExit(LoginNewAcitivity.this,"验证码不能为空");
                    return;
                }

                presenter.SendSmsLogin(StringUtils.getStringByTrim(login_user_edt2.getText().toString()),login_yzm_edt.getText().toString());
                break;
            // The normal path passes an empty third argument. The popup's submit button calls the
            // same presenter method with the popup code in that position.
            case R.id.login_login_btn://密码框登录
                if(StringUtils.isEmpty(StringUtils.getStringByTrim(login_user_edt.getText().toString()))){
                    AppUtil.showToastExit(LoginNewAcitivity.this,"手机号不能为空");
                    return;
                }
                if(StringUtils.isEmpty(login_password_edt.getText().toString())){
                    AppUtil.showToastExit(LoginNewAcitivity.this,"密码不能为空");
                    return;
                }
                presenter.sendLogin(StringUtils.getStringByTrim(login_user_edt.getText().toString()),login_password_edt.getText().toString(),"");
                break;
            case R.id.login_signin_btn://注册
            case R.id.login_signin_btn2:
                startActivity(new Intent(LoginNewAcitivity.this, SignNewActivity.class));
                break;
            case R.id.login_findpwsd_btn://忘记密码
                startActivity(new Intent(LoginNewAcitivity.this, ForgetPasswordnewActivity.class));
                break;
            // Stores "jiemark" as false, then checks that the WeChat client package is installed.
            // If it is, the app sends an OAuth request with a user-info scope and a fixed state.
            // The loader is dismissed right away in both branches. The WeChat result does not
            // return here; myReceiver closes this screen when the success broadcast arrives.
            case R.id.login_wx_ly:
                loader.showDailog(loader);
                SharedPreferenceUtil.sendData(this,"jiemark",false);
                if (AppUtil.isApp(this, "com.tencent.mm")) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "life_wx_login";
                    api.sendReq(req);
                    loader.dismissDailog();
                } else {
                    AppUtil.showToastExit(this,"您还未安装微信客户端！");
                    loader.dismissDailog();
                }
                break;
            // The popup's code request uses the password panel's phone field, not the SMS panel's
            // field.
            case R.id.logindilog_yzm_btn :
                presenter.SendDailogSms(StringUtils.getStringByTrim(login_user_edt.getText().toString()));
                break;
            // Clearing the reference means the next showSafeDailog builds a fresh popup.
            case R.id.logindailog_cancle_btn:
                if (!isFinishing()) {
                    if (safepopupWindow != null) {
                        safepopupWindow.dismiss();
                        safepopupWindow = null;
                    }
                }
                break;
            // Resubmits the password login with the same phone and password plus the code typed
            // into the popup.
            case R.id.logindailog_submit_btn:
                if(StringUtils.isEmpty(pyzm_yzm_edt.getText().toString())){
                    AppUtil.showToastExit(LoginNewAcitivity.this,"验证码不能为空");
                    return;
                }
                presenter.sendLogin(StringUtils.getStringByTrim(login_user_edt.getText().toString()),login_password_edt.getText().toString(),pyzm_yzm_edt.getText().toString());
                break;
           // PSWD starts at 0, meaning hidden. Each tap flips it between 0 and 1 and switches the
           // transformation method and the eye icon.
           case R.id.pswdshow_img:
               if(PSWD==0){
                   PSWD=1;
                   login_password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  //设置显示
                   pswdshow_img.setBackgroundResource(R.drawable.pswdon);
               } else{
                   PSWD=0;
                   login_password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());  //设置隐藏
                   pswdshow_img.setBackgroundResource(R.drawable.pswdoff);
               }
               break;
            default:
                break;
        }
    }

    /**
     * Builds the presenter with this activity as its view, stores it in the inherited field, and
     * returns it.
     */
    @Override
    public LoginContract.LoginPersent initPresenter() {
        presenter=new LoginContract.LoginPersent(this);
        return presenter;
    }

    /**
     * Both loader callbacks are guarded, so they do nothing if initView never created the loader.
     */
    @Override
    public void startLoadView() {
        if (loader != null) {
            loader.showDailog(loader);
        }
    }

    @Override
    public void stopLoadView() {
        if (loader != null) {
            loader.dismissDailog();
        }
    }

    /**
     * Records password mode before the user-info request, because both user-info callbacks read
     * loginflag to decide whether to broadcast.
     */
    @Override
    public void sendLoginSucess() {
        loginflag="0";
        presenter.getUserinfo();
    }

    @Override
    public void sendLoginFail(final String msg) {
        AppUtil.showToastExit(LoginNewAcitivity.this,msg);
    }

    /**
     * SMS mode is set to "1", so the later user-info callbacks skip the LOGIN_SUCCESS broadcast.
     */
    @Override
    public void sendLoginSmsSucess(String msg) {
        loginflag="1";
        presenter.getUserinfo();
    }

    @Override
    public void sendLoginSmsFail(String msg) {
        AppUtil.showToastExit(LoginNewAcitivity.this,msg);
    }

    /**
     * The resend countdown starts only after the server confirms the code was sent.
     */
    @Override
    public void sendSmsSucess(String msg) {
        AppUtil.showToastExit(LoginNewAcitivity.this,msg);
        daoJiShi();
    }

    @Override
    public void sendSmsFail(String msg) {
        AppUtil.showToastExit(LoginNewAcitivity.this,msg);
    }

    /**
     * The push alias becomes the user id, and its result callback is empty. Only password logins
     * broadcast LOGIN_SUCCESS, and the screen closes in either mode.
     */
    @Override
    public void getUserinfoSucess(UserinfoBean bean) {
        JPushInterface.setAlias(LoginNewAcitivity.this, String.valueOf(bean.getId()), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        if(loginflag.equals("0")) {//密码登录做一些事情
            Intent intent = new Intent();
            intent.setAction("LOGIN_SUCCESS");
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Handled like success apart from the alias: the screen still broadcasts for password logins
     * and still closes, so a failed user-info fetch does not keep the user here.
     */
    @Override
    public void getUserinfoFail(String msg) {
        if(loginflag.equals("0")) {//密码登录做一些事情
            Intent intent = new Intent();
            intent.setAction("LOGIN_SUCCESS");
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void sendDailogSmsFail(final String msg) {
        AppUtil.showToastExit(LoginNewAcitivity.this,msg);
    }

    /**
     * Starts the countdown on the popup's code button instead of the SMS panel's.
     */
    @Override
    public void sendDailogSmsSucess(final String msg) {
        AppUtil.showToastExit(LoginNewAcitivity.this,msg);
        daoJiShiTwo();
    }


    /**
     * Called by the presenter. Each call inflates a new popup.
     */
    @Override
    public void showSafeDailog() {
        showSafewPopWindow();

    }
    /**
     * Dismisses any loader left showing, then listens for the WeChat success broadcast. If the
     * "fromway" preference holds "autologin", it fills the fields from the saved account, clears
     * that preference so the login runs only once, and sends a password login exactly as the
     * button does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loader.dismissDailog();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WX_LOGIN_SUCCESS");
        registerReceiver(myReceiver, filter);
        String fromway=(String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"fromway","");
        // With no "fromway" value there is nothing to auto-fill, so the method ends here.
        if(StringUtils.isEmpty(fromway)){
            return;
        }
        if(!StringUtils.isEmpty(fromway)&&fromway.equals("autologin")){
            login_user_edt.setText(StringUtils.getphoneSpace((String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"username","")));
            login_password_edt.setText((String)SharedPreferenceUtil.receiveData(LoginNewAcitivity.this,"password",""));
            SharedPreferenceUtil.clearData(LoginNewAcitivity.this,"fromway");
            presenter.sendLogin(StringUtils.getStringByTrim(login_user_edt.getText().toString()),login_password_edt.getText().toString(),"");
        }
    }
    /**
     * Removing pending messages stops queued countdown ticks from touching views after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Closes the login screen when the WeChat login success broadcast arrives.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.WX_LOGIN_SUCCESS")) {
                finish();
            }
        }
    };

    //-----------------------------------弹窗--------------------------------------//
    @SuppressLint("InflateParams")
    private void showSafewPopWindow()
    {
        // The layout is inflated without a parent. The field assignments below replace any earlier
        // popup's views, and the handler's popup branch uses them.
        View popview = LayoutInflater.from(LoginNewAcitivity.this).inflate(R.layout.pop_loginyzm, null);
        pyzm_yzm_btn=(Button)popview.findViewById(R.id.logindilog_yzm_btn);
        pyzm_cancle_btn=(Button)popview.findViewById(R.id.logindailog_cancle_btn);
        pyzm_submit_btn=(Button)popview.findViewById(R.id.logindailog_submit_btn);

        pyzm_yzm_edt=(EditText)popview.findViewById(R.id.logindailog_yzm_edt);
        yzm_phone_text=(TextView)popview.findViewById(R.id.logindailog_phone_text);
        // Shows the password panel's phone number, trimmed and masked by hidePhoneNum.
        yzm_phone_text.setText(StringUtils.hidePhoneNum(StringUtils.getStringByTrim(login_user_edt.getText().toString())));

        pyzm_cancle_btn.setOnClickListener(LoginNewAcitivity.this);
        pyzm_yzm_btn.setOnClickListener(LoginNewAcitivity.this);
        pyzm_submit_btn.setOnClickListener(LoginNewAcitivity.this);

        // The popup fills the screen and is focusable, so its code field can take input and the
        // keyboard resizes the popup.
        safepopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        safepopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        safepopupWindow.setFocusable(true);// 激活点击事件
        safepopupWindow.setTouchable(true);
        // login_login_btn supplies only the window token, and the popup is centred on screen.
        safepopupWindow.showAtLocation(login_login_btn, Gravity.CENTER, 0,0);
    }

    /**
     * Resets the shared counter to 60 and starts a thread tagged for the SMS panel button.
     * daoJiShiTwo does the same for the popup, and both use the same Time.
     */
    private void daoJiShi(){
        if(Time!=60){
            Time=60;
        }
        daoJiShiThread=new DaoJiShiThread(LOGINYZM);
        daoJiShiThread.start();
    }
    private void daoJiShiTwo(){
        if(Time!=60){
            Time=60;
        }
        daoJiShiThread=new DaoJiShiThread(SQSJYZM);
        daoJiShiThread.start();
    }

    /**
     * Static, so it keeps no reference to the activity and talks only through the static Time and
     * mHandler. The no-argument constructor leaves what at 0, which the handler's default case
     * ignores.
     */
    private static class DaoJiShiThread extends Thread{
        private int what;
        public DaoJiShiThread(){
        }
        public DaoJiShiThread(int what){
            this.what=what;
        }
        @Override
        public void run(){
            // The thread never changes Time. It posts the current value, sleeps a second, and
            // stops once the handler's decrements bring Time to 0 or below.
            while(Time>0){
                Message message=new Message();
                message.what =what;
                message.obj = Time;
                mHandler.sendMessage(message);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

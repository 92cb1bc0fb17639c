/*
 * Runs a three-step registration screen: panel one takes the phone number and SMS code, panel two
 * the password, and panel three the referrer and the final submit, with slide animations between
 * panels. Clicks go to SignPersent, and its results return through the SignView callbacks. A
 * passed code check advances to panel two, the password step advances locally after validation,
 * and a successful sign-up closes the activity. After each accepted SMS request, a background
 * thread and a static Handler share the static Time counter to run a 60-second resend countdown on
 * the SMS button.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newsign;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.base.StringUtils;

/**
 * 注册界面
 */
public class SignNewActivity extends BaseMVPActivity<SignContract.SignView, SignContract.SignPersent> implements SignContract.SignView, View.OnClickListener {
    private LinearLayout signfirst_ll, signsecond_ll, signthird_ll;
    private ImageView signfirst_iv, signsecond_iv, signthird_iv;
    private Loader loader;
    private EditText phone_et, yzm_et, pwd_et, tjr_et;
    //先判断是否有权限
    private String[] phone = {Manifest.permission.READ_PHONE_STATE};
    private Button sendsmsbtn, signfirstbtn, signsecondbtn, signthirdbtn;
    private ImageView pswdshow_img;
    /**
     * 0 while the password is masked and 1 while it is shown; the pswdshow_img click toggles it.
     */
    private int PSWD = 0;
    /**
     * Seconds left on the resend countdown. It is static so the countdown thread can read it; only
     * the handler decrements it, and daoJiShi resets it to 60.
     */
    private static int Time = 60;
    private DaoJiShiThread daoJiShiThread;
    /**
     * Static so the static nested DaoJiShiThread can post to it. It is created in initView, which
     * runs from onCreate, so ticks are handled on the main thread.
     */
    private static Handler mHandler;
    private TextView signxybtn;

    //左滑动画
    private Animation slide_left_to_left, slide_left_to_left_in, slide_right_to_left;
    //右滑动画
    private Animation slide_left_to_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signnew);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
    }

    @Override
    public void initView() {

        // On API 23 and above the phone-state permission is requested if missing; setup continues
        // without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(phone[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(phone, PermissonCode.REQUEST_CODE_PHONE);
            }
        }
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        signfirst_ll = (LinearLayout) findViewById(R.id.sign_first_ll);
        signsecond_ll = (LinearLayout) findViewById(R.id.sign_second_ll);
        signthird_ll = (LinearLayout) findViewById(R.id.sign_third_ll);
        signfirst_iv = (ImageView) findViewById(R.id.sign_first_iv);
        signsecond_iv = (ImageView) findViewById(R.id.sign_second_iv);
        signthird_iv = (ImageView) findViewById(R.id.sign_third_iv);
        pswdshow_img = (ImageView) findViewById(R.id.pswdshow_img);
        phone_et = (EditText) findViewById(R.id.signphone_et);
        yzm_et = (EditText) findViewById(R.id.signyzm_et);
        pwd_et = (EditText) findViewById(R.id.signpwd_et);
        tjr_et = (EditText) findViewById(R.id.signtjr_et);
        sendsmsbtn = (Button) findViewById(R.id.sign_yzm_btn);
        signfirstbtn = (Button) findViewById(R.id.signnext_btn);
        signsecondbtn = (Button) findViewById(R.id.signsecond_btn);
        signthirdbtn = (Button) findViewById(R.id.signthird_btn);
        signxybtn = (TextView) findViewById(R.id.signew_xy_btn);

        signfirst_iv.setOnClickListener(this);
        signsecond_iv.setOnClickListener(this);
        signthird_iv.setOnClickListener(this);
        pswdshow_img.setOnClickListener(this);
        sendsmsbtn.setOnClickListener(this);
        // Steps one and two start unclickable; the TextWatchers below enable them once their
        // fields have text.
        signfirstbtn.setClickable(false);
        signfirstbtn.setOnClickListener(this);
        signsecondbtn.setClickable(false);
        signsecondbtn.setOnClickListener(this);
        signthirdbtn.setOnClickListener(this);
        signxybtn.setOnClickListener(this);

        // Forward moves pair slide_left_to_left (outgoing panel) with slide_right_to_left
        // (incoming panel). Backward moves pair slide_left_to_right (outgoing) with
        // slide_left_to_left_in (incoming).
        slide_left_to_left = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_left);
        slide_right_to_left = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left);
        slide_left_to_right = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right);
        slide_left_to_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_left_in);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each what=1 message takes one second off Time. Starting at 60, the first message
                // shows 59s; the sixtieth drops Time to 0 and restores the retry label and
                // clickability.
                if (msg.what == 1) {
                    Time--;
                    if (Time > 0) {
                        sendsmsbtn.setText(Time + "s");
                        sendsmsbtn.setClickable(false);
                    } else if (Time == 0) {
                        sendsmsbtn.setText("重新获取验证码");
                        sendsmsbtn.setClickable(true);
                    }
                }
            }
        };

        //添加手机号/验证码同时不为空他才可以点击
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same check is made in the code field's watcher, so typing in either field
                // re-evaluates both.
                if (phone_et.getText().toString().length() > 0 && yzm_et.getText().toString().length() > 0) {
                    signfirstbtn.setClickable(true);
                    signfirstbtn.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                } else {
                    signfirstbtn.setClickable(false);
                    signfirstbtn.setBackground(getResources().getDrawable(R.drawable.login_btn_bgg));
                }
            }
        });
        yzm_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phone_et.getText().toString().length() > 0 && yzm_et.getText().toString().length() > 0) {
                    signfirstbtn.setClickable(true);
                    signfirstbtn.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                } else {
                    signfirstbtn.setClickable(false);
                    signfirstbtn.setBackground(getResources().getDrawable(R.drawable.login_btn_bgg));
                }
            }
        });
        //密码输入框不为空时候
        pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the isTruePassword rule is applied when the
                // button is clicked.
                if (pwd_et.getText().toString().length() > 0) {
                    signsecondbtn.setClickable(true);
                    signsecondbtn.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                } else {
                    signsecondbtn.setClickable(false);
                    signsecondbtn.setBackground(getResources().getDrawable(R.drawable.login_btn_bgg));
                }
            }
        });
        //处理字体不同颜色
        String picstr = getResources().getString(R.string.signnewhint);
        SpannableStringBuilder style = new SpannableStringBuilder(picstr);
        // Colors from character 8 to the end of the string, so signnewhint must have at least 8
        // characters or setSpan throws IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title)), 8, picstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signxybtn.setText(style);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back arrows: step one's arrow closes the screen, and the arrows on steps two and
            // three slide back to the previous panel.
            case R.id.sign_first_iv:
                finish();
                break;
            case R.id.sign_second_iv:
                signfirst_ll.startAnimation(slide_left_to_left_in);
                signfirst_ll.setVisibility(View.VISIBLE);
                signsecond_ll.startAnimation(slide_left_to_right);
                signsecond_ll.setVisibility(View.GONE);
                break;
            case R.id.sign_third_iv:
                signsecond_ll.startAnimation(slide_left_to_left_in);
                signsecond_ll.setVisibility(View.VISIBLE);
                signthird_ll.startAnimation(slide_left_to_right);
                signthird_ll.setVisibility(View.GONE);
                break;
            case R.id.pswdshow_img:
                if (PSWD == 0) {
                    PSWD = 1;
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswdshow_img.setBackgroundResource(R.drawable.pswdon);
                } else {
                    PSWD = 0;
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswdshow_img.setBackgroundResource(R.drawable.pswdoff);
                }
                break;
            // Only emptiness is checked before asking for an SMS; the countdown begins later, in
            // sendSmsSucess.
            case R.id.sign_yzm_btn:
                if (StringUtils.isEmpty(phone_et.getText().toString())) {
                    AppUtil.showToastExit(this, "手机号不能为空");
                    return;
                }
                presenter.SendSms(phone_et.getText().toString());
                break;
            // The code is checked on the server, and the panel changes only when verifyCodeSucess
            // is called.
            case R.id.signnext_btn:
                if (StringUtils.isEmpty(phone_et.getText().toString())) {
                    AppUtil.showToastExit(this, "手机号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(yzm_et.getText().toString())) {
                    AppUtil.showToastExit(this, "验证码不能为空");
                    return;
                }
                presenter.verifyCode(phone_et.getText().toString(), yzm_et.getText().toString());
                break;
            case R.id.signsecond_btn:
                if (StringUtils.isEmpty(pwd_et.getText().toString())) {
                    AppUtil.showToastExit(this, "密码不能为空");
                    return;
                }
                // A password that fails isTruePassword shows the mmlowerhint text and keeps the
                // user on step two.
                if (!StringUtils.isTruePassword(pwd_et.getText().toString())) {
                    AppUtil.showToastExit(this, getResources().getString(R.string.mmlowerhint));
                    return;
                }
                // No request is made here; the password is sent only with the final sign-up from
                // step three.
                signsecond_ll.startAnimation(slide_left_to_left);
                signsecond_ll.setVisibility(View.GONE);
                signthird_ll.startAnimation(slide_right_to_left);
                signthird_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.signthird_btn:
                // Sends all four fields together. The referrer is not checked, so an empty tjr_et
                // is sent as an empty string.
                presenter.sendSign(phone_et.getText().toString(), pwd_et.getText().toString(), yzm_et.getText().toString(), tjr_et.getText().toString());
                break;
            case R.id.signew_xy_btn:
                Intent merchintent = new Intent(this, CommonWebActivity.class);
                merchintent.putExtra("type", "user");
                startActivity(merchintent);
                break;
        }

    }


    @Override
    public void sendSignSucess() {
        // By this point the presenter has already saved the username, password and fromway.
        finish();
    }

    @Override
    public void sendSignFail(String msg) {
        AppUtil.showToastExit(this, msg);
    }

    @Override
    public void sendSmsSucess(String msg) {
        AppUtil.showToastExit(this, msg);
        // The countdown starts only after the server has accepted the SMS request and its msg has
        // been parsed.
        daoJiShi();
    }

    @Override
    public void sendSmsFail(String msg) {
        AppUtil.showToastExit(this, msg);
    }

    @Override
    public void verifyCodeSucess() {
        signfirst_ll.startAnimation(slide_left_to_left);
        signfirst_ll.setVisibility(View.GONE);
        signsecond_ll.startAnimation(slide_right_to_left);
        signsecond_ll.setVisibility(View.VISIBLE);

    }

    @Override
    public void VerifyCodeFail(String msg) {
        AppUtil.showToastExit(this, msg);
    }

    @Override
    public SignContract.SignPersent initPresenter() {
        presenter = new SignContract.SignPersent(this);
        return presenter;
    }

    @Override
    public void startLoadView() {
        loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread and drops any queued ticks, so the static handler no longer
        // updates this activity's button.
        if (daoJiShiThread != null) {
            daoJiShiThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Interrupts any running countdown, resets Time to 60 if an earlier countdown left it lower,
     * and starts a fresh thread that sends what=1 ticks. For example, a resend when Time is 0 sets
     * Time back to 60 before the new thread starts.
     */
    public void daoJiShi() {
        if (daoJiShiThread != null) {
            daoJiShiThread.interrupt();
        }
        if (Time == 60) {
            /*创建计时器线程*/
            daoJiShiThread = new DaoJiShiThread(1);
            daoJiShiThread.start();
        } else {
            Time = 60;
            /*创建计时器线程*/
            daoJiShiThread = new DaoJiShiThread(1);
            daoJiShiThread.start();
        }
    }

    /**
     * Posts one tick per second to mHandler while Time is above 0. It never decrements Time
     * itself, so it stops only after the handler has counted down to 0 or when it is interrupted.
     */
    private static class DaoJiShiThread extends Thread {
        private int what;

        /**
         * Leaves what at 0, and handleMessage ignores messages with that value.
         */
        public DaoJiShiThread() {
        }

        public DaoJiShiThread(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            while (Time > 0) {
                Message msg = new Message();
                msg.what = what;
                // obj carries the current Time, but handleMessage reads the static field rather
                // than obj.
                msg.obj = Time;
                mHandler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}

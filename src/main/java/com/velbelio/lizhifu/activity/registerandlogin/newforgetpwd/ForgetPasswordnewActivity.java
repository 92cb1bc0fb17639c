/*
 * Drives a two-page password reset: page one takes a phone number and SMS code, and page two takes
 * the new password. Each page's next button turns orange once its fields are non-empty. Clicks are
 * checked locally and then passed to the presenter from initPresenter. Its results come back
 * through the ForgetPwdView methods, which show toasts, slide between the pages or finish the
 * screen. A successful SMS send starts a worker thread that posts one message per second to the
 * static Handler. That Handler lowers the shared static Time and writes the remaining seconds on
 * the send button.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newforgetpwd;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.base.StringUtils;

public class ForgetPasswordnewActivity extends BaseMVPActivity<ForgetPwdContract.ForgetPwdView,ForgetPwdContract.ForgetPwdPersent> implements ForgetPwdContract.ForgetPwdView,View.OnClickListener{
    private EditText phone_et,yzm_et,pwd_et;
    private Button sendsmsbtn,forgetfirstbtn,fogetsecondbtn;

    private LinearLayout title_back_lyfirst,title_back_lysecond,fogetfirst_ll,fogetsecond_ll;
    private ImageView pswdshow_img;
    private Loader loader;
    /**
     * Seconds left before the SMS code can be requested again. The worker thread only reads it,
     * and each message handled on the main thread lowers it by one. It is static, so its value is
     * shared with the static thread class and the static Handler.
     */
    private static int Time=60;

    private Animation slide_left_to_right,slide_left_to_left, slide_right_to_left,slide_left_to_left_in;//页面切换动画

    /**
     * Assigned in initView. It must exist before daoJiShi starts the thread, or run() would post
     * to null.
     */
    private static Handler mHandler;//控制计时
    /**
     * The running countdown thread, kept so that a new countdown or onDestroy can interrupt it.
     */
    private DaoJiShiThread daoJiShiThread;


    /**
     * Countdown worker: each second it posts a message tagged with what and carrying the current
     * Time, and stops once Time is no longer positive. It never changes Time itself; it depends on
     * the Handler lowering it.
     */
    private static class DaoJiShiThread extends Thread{
        private int what;
        public DaoJiShiThread(){}
        /**
         * what must equal the Handler's case value (1), or the messages are ignored and Time never
         * falls.
         */
        public DaoJiShiThread(int what){
            this.what=what;
        }

        public void run(){
            while (Time>0){
                Message msg = new Message();
                msg.what = what;
                msg.obj=Time;
                mHandler.sendMessage(msg);
                // An interrupt during sleep, or one set just before it, makes sleep throw, and the
                // thread returns. This is how daoJiShi and onDestroy stop an old countdown.
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwdnew);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
    }

    @Override
    public void initView() {

        // On API 23+ READ_PHONE_STATE is requested at runtime if it is not granted. Setup
        // continues without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= 23){
            if (checkSelfPermission(phone[0]) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(phone, PermissonCode.REQUEST_CODE_PHONE);
            }
        }

        // startLoadView and stopLoadView both call into this one Loader.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }

        fogetfirst_ll= (LinearLayout) findViewById(R.id.forgetpwd_first_ll);
        fogetsecond_ll= (LinearLayout) findViewById(R.id.forgetpwd_second_ll);

        title_back_lyfirst= (LinearLayout) findViewById(R.id.title_back_lyfirst);
        title_back_lysecond= (LinearLayout) findViewById(R.id.title_back_lysecond);
        pswdshow_img= (ImageView) findViewById(R.id.pswdshow_img);

        phone_et= (EditText) findViewById(R.id.forgetphone_et);
        yzm_et= (EditText) findViewById(R.id.fogetyzm_et);
        pwd_et= (EditText) findViewById(R.id.forgetpwd_et);

        sendsmsbtn= (Button) findViewById(R.id.foget_yzm_btn);
        forgetfirstbtn= (Button) findViewById(R.id.forgetnext_btn);
        fogetsecondbtn= (Button) findViewById(R.id.forgetsecond_btn);

        title_back_lyfirst.setOnClickListener(this);
        title_back_lysecond.setOnClickListener(this);
        pswdshow_img.setOnClickListener(this);
        sendsmsbtn.setOnClickListener(this);

        forgetfirstbtn.setClickable(false);
        forgetfirstbtn.setOnClickListener(this);

        fogetsecondbtn.setClickable(false);
        fogetsecondbtn.setOnClickListener(this);

        slide_left_to_left = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_left);
        slide_right_to_left= AnimationUtils.loadAnimation(this,R.anim.slide_right_to_left);
        slide_left_to_right= AnimationUtils.loadAnimation(this,R.anim.slide_left_to_right);
        slide_left_to_left_in= AnimationUtils.loadAnimation(this,R.anim.slide_left_to_left_in);

        // Each what==1 message lowers Time before it is shown. Example: Time 60 gives "59s" and a
        // disabled button, and so on down; when Time 1 becomes 0, the button reads the resend text
        // and can be clicked again. The thread then sees Time 0 and exits.
        mHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Time=Time-1;
                        if (Time>0){
                            sendsmsbtn.setText(Time+"s");
                            sendsmsbtn.setClickable(false);
                        }else if (Time==0){
                            sendsmsbtn.setText("重新获取验证码");
                            sendsmsbtn.setClickable(true);

                        }
                        break;
                }
            }
        };

        // The phone and code watchers apply the same test, so editing either field re-checks both.
        // For example, a typed phone with an empty code leaves the next button gray and not
        // clickable.
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(phone_et.getText().toString().length()>0&&yzm_et.getText().toString().length()>0){
                    forgetfirstbtn.setClickable(true);
                    forgetfirstbtn.setBackground(getResources().getDrawable(R.drawable.evaluate_orange));
                }else {
                    forgetfirstbtn.setClickable(false);
                    forgetfirstbtn.setBackground(getResources().getDrawable(R.drawable.bg_evaluate_fullgray_semicircle));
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
                if(phone_et.getText().toString().length()>0&&yzm_et.getText().toString().length()>0){
                    forgetfirstbtn.setClickable(true);
                    forgetfirstbtn.setBackground(getResources().getDrawable(R.drawable.evaluate_orange));
                }else {
                    forgetfirstbtn.setClickable(false);
                    forgetfirstbtn.setBackground(getResources().getDrawable(R.drawable.bg_evaluate_fullgray_semicircle));
                }
            }
        });

        // The second-page button depends only on the password being non-empty; its format is
        // checked on click.
        pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pwd_et.getText().toString().length()>0){
                    fogetsecondbtn.setClickable(true);
                    fogetsecondbtn.setBackground(getResources().getDrawable(R.drawable.evaluate_orange));
                }else {
                    fogetsecondbtn.setClickable(false);
                    fogetsecondbtn.setBackground(getResources().getDrawable(R.drawable.bg_evaluate_fullgray_semicircle));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_lyfirst://第一个回退按钮
                finish();
                break;
            case R.id.pswdshow_img://密码显隐
                // PSWD switches between 0 (masked with PasswordTransformationMethod, pswdoff icon)
                // and 1 (plain text, pswdon icon).
                if (PSWD==0){
                    PSWD=1;
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswdshow_img.setBackgroundResource(R.drawable.pswdon);
                }else {
                    PSWD=0;
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswdshow_img.setBackgroundResource(R.drawable.pswdoff);
                }
                break;
            case R.id.foget_yzm_btn://获取验证码
                // An empty phone gives a toast and no request. Otherwise the presenter sends the
                // SMS; the countdown starts only in sendSmsSucess.
                if (StringUtils.isEmpty(phone_et.getText().toString())){
                    AppUtil.showToastExit(this,"手机号不能为空");
                }else {
                    presenter.SendSms(phone_et.getText().toString());
                }
                break;
            case R.id.forgetnext_btn://显隐隐藏
                // Checks the phone first and then the code; the first empty one shows its toast.
                // With both present verifyCode runs, and only its success moves to page two.
                if (StringUtils.isEmpty(phone_et.getText().toString())){
                    AppUtil.showToastExit(this,"手机号不能为空");
                }else {
                    if (StringUtils.isEmpty(yzm_et.getText().toString())){
                        AppUtil.showToastExit(this,"验证码不能为空");
                    }else {
                        presenter.verifyCode(phone_et.getText().toString(),yzm_et.getText().toString());
                    }
                }

                break;
            case R.id.forgetsecond_btn:
                // An empty password, or one that StringUtils.isTruePassword rejects, shows a
                // toast. Otherwise the request is sent with the phone and code still held in the
                // hidden page-one fields.
                if (StringUtils.isEmpty(pwd_et.getText().toString())){
                    AppUtil.showToastExit(this,"密码不能为空");
                }else {
                    if (!StringUtils.isTruePassword(pwd_et.getText().toString())){
                        AppUtil.showToastExit(this,getResources().getString(R.string.mmlowerhint));
                    }else {
                        presenter.sendSure(phone_et.getText().toString(),pwd_et.getText().toString(),yzm_et.getText().toString());
                    }

                }

                break;
            case R.id.title_back_lysecond:
                // Back on page two returns to page one with the reverse slides instead of closing.
                // The entered values remain in the fields.
                fogetfirst_ll.startAnimation(slide_left_to_left_in);
                fogetfirst_ll.setVisibility(View.VISIBLE);
                fogetsecond_ll.startAnimation(slide_left_to_right);
                fogetsecond_ll.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void sendSureSucess() {
        finish();
    }

    @Override
    public void sendSureFail(String msg) {
        AppUtil.showToastExit(this,msg);
    }

    @Override
    public void sendSmsSucess(String msg) {
        AppUtil.showToastExit(this,msg);
        daoJiShi();
    }

    @Override
    public void sendSmsFail(String msg) {
        AppUtil.showToastExit(this,msg);
    }

    @Override
    public void verifyCodeSucess() {
        fogetfirst_ll.startAnimation(slide_left_to_left);
        fogetfirst_ll.setVisibility(View.GONE);
        fogetsecond_ll.startAnimation(slide_right_to_left);
        fogetsecond_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void VerifyCodeFail(String msg) {
        AppUtil.showToastExit(this,msg);
    }

    @Override
    public ForgetPwdContract.ForgetPwdPersent initPresenter() {
        presenter=new ForgetPwdContract.ForgetPwdPersent(this);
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
        // Stops the countdown thread and drops queued ticks, so no tick runs against the views
        // after destroy.
        if (daoJiShiThread != null) {
            daoJiShiThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets Time to 60 and interrupts any running countdown before starting a new one. A repeat
     * send therefore restarts the count instead of running two threads on the shared Time.
     */
    public void daoJiShi(){
        if (Time!=60){
            Time=60;
        }
        if (daoJiShiThread != null) {
            daoJiShiThread.interrupt();
        }
        daoJiShiThread=new DaoJiShiThread(1);
        daoJiShiThread.start();
    }

    /**
     * Permission list checked and requested in initView.
     */
    private String[] phone = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Current visibility state of the password field; see the toggle in onClick.
     */
    private int PSWD=0;//密码显隐
}

/*
 * Splash ad screen shown before MainActivity. It reads an AdversementBean saved in preferences,
 * shows the last of its thumbnails, and counts down on a Handler before opening MainActivity.
 * Tapping the countdown text skips straight to MainActivity. Tapping the image sets mTimePause and
 * opens the ad's target, and when the user comes back, onResume sees the flag and goes to
 * MainActivity. The Handler and Runnable are static fields shared by every instance, created in
 * delayJumpMain, which onCreate runs before onResume and onDestroy use them.
 */
package com.velbelio.lizhifu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

public class AdversmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so a later instance of this screen replaces the handler of an earlier one; assigned
     * in delayJumpMain, used again in onResume and onDestroy.
     */
    private static Handler timeHandler;
    private static Runnable timeThread;
    /**
     * Seconds left in the countdown, shown in mJumpTxt and decreased by one per handler message.
     */
    private int mTime = 2; //定时间跳转
    /**
     * Set true once the user taps; pending ticks then do nothing, and onResume goes to
     * MainActivity instead of restarting the countdown.
     */
    private boolean mTimePause = false; //定时器暂停-不跳转
    private TextView mJumpTxt;
    private ImageView mJumpImg;
    private AdversementBean adversementBean;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = getLayoutInflater().inflate(R.layout.activity_wellcome, null);
        setContentView(view);
        myApplication = (MyApplication) getApplication();

        mJumpTxt = (TextView) findViewById(R.id.waittime);
        mJumpImg = (ImageView) findViewById(R.id.waiticon);
        // Reads the ad saved under the key "andvers"; the code below calls its getters directly.
        adversementBean = (AdversementBean) SharedPreferenceUtil.getBean(this, "andvers");

        if (!StringUtils.isEmpty(adversementBean.getMaterial_thumb())) {
            // The thumb field holds entries separated by '|', and only the last one is shown. For
            // example "a.jpg|b.jpg" gives "b.jpg", which is not an http URL and so is prefixed
            // with Url.TXSERVICE. The welcome drawable is used while loading and on error.
            String[] strings = adversementBean.getMaterial_thumb().split("\\|");
            if (strings[strings.length-1].startsWith("http")) {
                GlideImgManager.loadImage(this, strings[strings.length-1], mJumpImg, R.drawable.welcome, R.drawable.welcome);
            } else {
                GlideImgManager.loadImage(this, Url.TXSERVICE + strings[strings.length-1], mJumpImg, R.drawable.welcome, R.drawable.welcome);
            }
        }
        mJumpImg.setOnClickListener(this);
        delayJumpMain();
    }

    /**
     * 延迟跳转
     */
    private void delayJumpMain() {
        // The runnable only sends message 0, so all countdown logic runs in handleMessage on the
        // main thread.
        timeThread = new Runnable() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(0);
            }
        };
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Trace from mTime 2: the first tick shows "2" and sets mTime to 1, the second
                // shows "1" and sets it to 0, and the third opens MainActivity. This is about
                // three seconds after onResume posts the first tick.
                if (!mTimePause) {
                    if (mTime <= 0) {
                        try {
                            // Removes any queued tick before leaving, so the chain cannot fire
                            // again after finish.
                            timeHandler.removeCallbacks(timeThread); //停止计时器
                            Intent intent = new Intent(AdversmentActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {

                        }
                    } else {
                        mJumpTxt.setText(mTime + "\n跳过");
                        mTime--;
                        // Each tick schedules the next one second later; the chain stops once
                        // mTime reaches 0 or the pause flag is set.
                        timeHandler.postDelayed(timeThread, 1000);
                    }
                }
            }
        };
        // Shows the starting number at once instead of leaving the text empty until the first tick
        // a second later.
        mJumpTxt.setText(mTime + "\n跳过");
        mJumpTxt.setOnClickListener(this);
        mTimePause = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.waiticon:
                jumpApp();
                break;
            case R.id.waittime:
                // Stops the countdown so a queued tick cannot start MainActivity a second time.
                mTimePause = true;
                startActivity(new Intent(AdversmentActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * 点击图片跳转
     */
    private void jumpApp() {
        /**
         * 1为h5链接
         * 2为app跳转
         */
        mTimePause = true;
        // Target "1" opens the H5 url in CommonWebActivity, but only when the url is non-empty.
        // Target "2" opens an app page chosen by the material_app_page code, and
        // material_app_params is passed as that page's id extra.
        if (adversementBean.getMaterial_target().equals("1")) {
            if (!StringUtils.isEmpty(adversementBean.getMaterial_target_url())) {
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("type", "advers");
                intent.putExtra("url", adversementBean.getMaterial_target_url());
                startActivity(intent);
            }
        } else if (adversementBean.getMaterial_target().equals("2")) {
            /**
             *1 门户-商家详情
             *2 门户-商品详情
             *3 商品分类
             *4 扫码
             *5 全民合作
             */
            if (adversementBean.getMaterial_app_page().equals("1")) {
                Intent intent = new Intent(this, ShopsDatailsActivity.class);
                intent.putExtra("sid", adversementBean.getMaterial_app_params());
                startActivity(intent);
            } else if (adversementBean.getMaterial_app_page().equals("2")) {
                Intent intent = new Intent(this, OPVGoodsDetailsActivity.class);
                intent.putExtra("product_id", adversementBean.getMaterial_app_params());
                startActivity(intent);
            } else if (adversementBean.getMaterial_app_page().equals("3")) {
                Intent intent = new Intent(this, ShopsClassifyActivity.class);
                intent.putExtra("id", adversementBean.getMaterial_app_params());
                startActivity(intent);
            } else if (adversementBean.getMaterial_app_page().equals("4")) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                // Scanning needs the stored "islogin" flag. On API 23 and later, camera permission
                // is checked at runtime and requested with PermissonCode.REQUEST_CODE_CAMERA if it
                // is missing. Earlier versions open QrActivity directly.
                if ((boolean) SharedPreferenceUtil.receiveData(this, "islogin", false)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, PermissonCode.REQUEST_CODE_CAMERA);
                        } else {
                            startActivity(new Intent(this, QrActivity.class));
                        }
                    } else {
                        startActivity(new Intent(this, QrActivity.class));
                    }
                } else {
                    AppUtil.showToastExit(this, "请登录后操作");
                }
            } else if (adversementBean.getMaterial_app_page().equals("5")) {
                startActivity(new Intent(this, LianPlatformActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a tap on the image leads straight to MainActivity. Otherwise the
        // countdown restarts, and clearing queued callbacks first keeps two tick chains from
        // running after repeated resumes.
        if (mTimePause) {
            startActivity(new Intent(AdversmentActivity.this, MainActivity.class));
            finish();
        } else {
            mTimePause = false;
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.postDelayed(timeThread, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so the handler cannot start MainActivity after this screen is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}

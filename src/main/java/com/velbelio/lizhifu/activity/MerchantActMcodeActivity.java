/*
 * Lets the merchant activate an offline payment code that the calling screen passes in the "code"
 * intent extra. onCreate wires the title bar and the agree button and loads the cached user info.
 * Pressing agree posts the code and the user's sid to the bind endpoint. An errcode of 1000 opens
 * a congratulation dialog whose close button stores "maintab" = "3" and starts MainActivity. Any
 * other errcode, an unparseable reply or a network failure shows a toast instead.
 */
package com.velbelio.lizhifu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.MerchantActMcodeDialog;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MerchantActMcodeActivity extends BaseActivity implements View.OnClickListener {
    private Button merchant_argee;
    private TextView title_text;            //头标题
    private LinearLayout title_back_ly;            // 返回
    private TextView text_cancle;         // 右取消
    private UserinfoBean userinfoBean;      //个人信息
    private MyApplication myApplication;    //Application实例传参
    /**
     * Activation code from the intent; it stays null when the extra is missing or empty.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantactmcode);
        myApplication = (MyApplication) getApplication();
        merchant_argee = (Button) findViewById(R.id.merchant_agree_btn);
        merchant_argee.setOnClickListener(this);

        title_text = findViewById(R.id.title_back_text);
        title_text.setText("激活收款码");

        text_cancle = findViewById(R.id.title_right);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        text_cancle.setText("取消");
        text_cancle.setOnClickListener(this);
        //个人信息
        userinfoBean = SharedPreferenceUtil.getUserInfo(MerchantActMcodeActivity.this);
        if (!StringUtils.isEmpty(getIntent().getStringExtra("code"))) {
            code = getIntent().getStringExtra("code");
        }
    }

    @Override
    public void onClick(View v) {
        // The back area and the right-hand 取消 text both just close the screen; only the agree
        // button sends a request.
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.merchant_agree_btn:
                SendData();
                break;
            case R.id.title_right:
                finish();
                break;
        }

    }

    /**
     * 激活收款码
     */
    private void SendData() {
        // A null sid is sent as an empty string, so the form still carries the sid key.
        FormBody body = new FormBody.Builder()
                .add("code", code)
                .add("sid", userinfoBean.getSid() != null ? userinfoBean.getSid() : "")  //sid（string）：sid
                .build();
        Httphelper.OkHttpPost(MerchantActMcodeActivity.this, new StringBuffer(myApplication.getURL()).append(Url.Merchant_codebind).toString(), body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    // Success here is errcode 1000, unlike the details endpoint in
                    // MerchantBaseDetailsActivity, which uses 0; the failure text is read from
                    // errmsg.
                    if (jsonObject.getInt("errcode") == 1000) {
                        showAgreeDilog();
                    } else {
                        AppUtil.showToastExit(MerchantActMcodeActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (Exception e) {
                    // Unparseable bodies or a missing errcode or errmsg are logged and reported
                    // to the user.
                    e.printStackTrace();
                    // Uses the same text as onFail, so the user sees one message whether the
                    // network or the response failed.
                    AppUtil.showToastExit(MerchantActMcodeActivity.this, "激活失败，请稍后重试");
                }
            }

            @Override
            public void onFail() {
                AppUtil.showToastExit(MerchantActMcodeActivity.this, "激活失败，请稍后重试");
            }
        });
    }

    /**
     * 弹出Dilog提示
     */
    private void showAgreeDilog() {
        String username = (String) SharedPreferenceUtil.receiveData(this, "username", "");
        StringBuffer dilog = new StringBuffer();
        dilog.append("恭喜！\n")
                .append(username)
                .append("线下收款码已激活成功");

        MerchantActMcodeDialog merchantActMcodeDialog = new MerchantActMcodeDialog(MerchantActMcodeActivity.this, dilog.toString(), new MerchantActMcodeDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog) {
                Intent intent = new Intent(MerchantActMcodeActivity.this, MainActivity.class);
                // The tab preference is written before startActivity, so it is already stored when
                // MainActivity starts; this activity is not finished here.
                SharedPreferenceUtil.sendData(MerchantActMcodeActivity.this, "maintab", "3");
                startActivity(intent);
            }
        });
        merchantActMcodeDialog.show();

    }

}

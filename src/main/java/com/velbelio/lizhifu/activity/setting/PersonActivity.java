/*
 * Shows the user's profile rows and opens the matching edit or verification screen when a row is
 * tapped. init binds the views and fills them at once from the user info cached in preferences.
 * Each onResume then calls getUserinfo, which posts to the user endpoint, caches the returned
 * userinfo JSON, replaces userinfoBean and calls refreshUI again. onClick and refreshUI both read
 * the shared userinfoBean, so the rows and the taps always follow the most recently loaded data.
 */
package com.velbelio.lizhifu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.activity.personalsetting.ChangeNameActivity;
import com.velbelio.lizhifu.activity.personalsetting.ChangePortraitActivity;
import com.velbelio.lizhifu.activity.personalsetting.PublicAccountCertificationActivity;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {
    //标题及返回
    private TextView per_title_text;
    private LinearLayout per_back_ly;
    private TextView personal_name_text;//用户名 姓名
    private RoundImageView personal_headimg_img;//头像
    private LinearLayout personal_headimg_ly;//头像layout
    private LinearLayout personal_name_ly;//姓名layout
    private LinearLayout personal_phone_ly;//手机号layout
    private TextView personal_phone_text;//手机号
    private LinearLayout personal_smrz_ly;//实名认证layout
    private TextView personal_smrz_text;//实名认证提示
    private LinearLayout company_ll;//对公认证
    private TextView company_rz_text;
    private LinearLayout common_message_ll;//对公账号信息
    private TextView common_message_text;
    private LinearLayout tjr_ll;//推荐人
    private TextView tjrphone_text;//推荐人手机号
    private ImageView tjr_iv;//推荐人箭头
    private LinearLayout bank_ll;//银行卡

    /**
     * Starts as the copy cached in preferences and is replaced after each successful fetch in
     * getUserinfo. It may be null, so onClick and refreshUI check it before use.
     */
    private UserinfoBean userinfoBean;//用户信息
    /**
     * Cast from getApplication in init and used by getUserinfo for the base URL. onCreate runs
     * before the first onResume, so it is set before the first fetch.
     */
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_personal);
        init();
    }

    /**
     * Looks up every view, sets this activity as the click listener on each tappable row, and
     * renders whatever user info is already cached, so the screen is filled before the network
     * reply arrives.
     */
    private void init() {
        myApplication = (MyApplication) getApplication();
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        per_title_text = (TextView) findViewById(R.id.per_title_text);
        per_title_text.setText("个人设置");
        per_back_ly = (LinearLayout)findViewById(R.id.per_back_ly);
        personal_name_text = (TextView)findViewById(R.id.personal_name_text);
        personal_headimg_img = (RoundImageView)findViewById(R.id.personal_headimg_img);
        personal_headimg_ly = (LinearLayout)findViewById(R.id.personal_headimg_ly);
        personal_name_ly = (LinearLayout)findViewById(R.id.personal_name_ly);
        personal_phone_ly = (LinearLayout)findViewById(R.id.personal_phone_ly);
        personal_phone_text = (TextView)findViewById(R.id.personal_phone_text);
        personal_smrz_ly = (LinearLayout)findViewById(R.id.personal_smrz_ly);
        personal_smrz_text = (TextView)findViewById(R.id.personal_smrz_text);
        company_ll = (LinearLayout)findViewById(R.id.company_ll);
        common_message_text = (TextView)findViewById(R.id.common_message_text);
        common_message_ll = (LinearLayout)findViewById(R.id.common_message_ll);
        tjrphone_text = (TextView)findViewById(R.id.tjrphone_text);
        tjr_iv = (ImageView) findViewById(R.id.tjr_iv);
        tjr_ll = (LinearLayout)findViewById(R.id.tjr_ll);
        bank_ll = (LinearLayout)findViewById(R.id.personal_bank_ly);
        bank_ll.setOnClickListener(this);
        common_message_ll.setOnClickListener(this);
        personal_smrz_ly.setOnClickListener(this);
        per_back_ly.setOnClickListener(this);
        personal_headimg_ly.setOnClickListener(this);
        personal_name_ly.setOnClickListener(this);
        personal_phone_ly.setOnClickListener(this);
        tjr_ll.setOnClickListener(this);
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_headimg_ly://修改头像
              startActivity(new Intent(this, ChangePortraitActivity.class));
                  break;
            case R.id.personal_name_ly://修改昵称
              startActivity(new Intent(this, ChangeNameActivity.class));
                  break;
            case R.id.personal_smrz_ly://实名认证提示
                //仅当认证状态存在且不为0时才跳转
                if (userinfoBean != null && userinfoBean.getAuthen_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_info().getStatus())&&!userinfoBean.getAuthen_info().getStatus().equals("0")) {
                    startActivity(new Intent(this, CertificationNewActivity.class));
                }
                break;

            case R.id.personal_phone_ly://修改手机号
                // The phone row never navigates; a tap only shows a toast.
                AppUtil.showToastExit(this,"用户名不支持修改！");
                break;
            case R.id.per_back_ly://返回退出
                finish();
                break;
            case R.id.personal_bank_ly://我的bank
                startActivity(new Intent(this, MyBankListActivity.class));
                break;
            case R.id.common_message_ll://对公认证
                // Uses the same rule as the real-name row, but reads getAuthen_fgs_info instead of
                // getAuthen_info.
                if (userinfoBean != null && userinfoBean.getAuthen_fgs_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus()) && !userinfoBean.getAuthen_fgs_info().getStatus().equals("0")) {
                    startActivity(new Intent(this, PublicAccountCertificationActivity.class));
                }
                break;
            case R.id.tjr_ll://推荐人
                // The check is inverted: the tap opens TianxietjrActivity only when the bean is
                // non-null and getTjrsj is empty or "0". For example, "0" navigates, while any
                // other non-empty value breaks out and does nothing. refreshUI uses the same test
                // to show the arrow, so the arrow is visible exactly when the tap leads somewhere.
                if(userinfoBean == null || (!StringUtils.isEmpty(userinfoBean.getTjrsj())&&!userinfoBean.getTjrsj().equals("0"))){
                    break;
                }else{
                    startActivity(new Intent(this, TianxietjrActivity.class));
                    break;
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again each time the user returns from a screen opened in
        // onClick, so edits made there are fetched and shown.
        getUserinfo();
    }

    /**
     * Posts the stored commparam and token, then on success rewrites the preference cache and the
     * in-memory bean before redrawing. A network failure or a JSON error leaves the screen showing
     * the previous data.
     */
    private void getUserinfo() {
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.User, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("userinfo", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // An errcode of 0 means success. Any other code only shows the server's msg
                    // and leaves userinfoBean unchanged.
                    if (object.getInt("errcode") == 0) {
                        JSONObject object1 = object.getJSONObject("data");
                        String userinfo = object1.getString("userinfo");
                        // The raw userinfo JSON string is written under the "userinfo" key before
                        // it is parsed, so the cache is updated even though parsing happens after.
                        SharedPreferenceUtil.sendData(PersonActivity.this, "userinfo", userinfo);
                        userinfoBean = GsonUtil.parseGson(object1.getString("userinfo"), UserinfoBean.class);
                        refreshUI();
                    } else {
                        AppUtil.showToastExit(PersonActivity.this, object.optString("msg"));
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
     * Writes the bean's fields into the views. When the bean is null, nothing is touched. Fields
     * that are empty leave their views as they were, except the tjr row and company_ll, which are
     * always set one way or the other.
     */
    private void refreshUI() {
        if (userinfoBean != null){
            // The nickname is preferred; the real name is used only when the nickname is empty.
            if(StringUtils.isEmpty(userinfoBean.getNickname())){
                personal_name_text.setText(userinfoBean.getName());
            }else {
                personal_name_text.setText(userinfoBean.getNickname());
            }

            // The phone is shown masked through hidePhoneNum. An empty phone leaves the previous
            // text in place.
            if(!StringUtils.isEmpty(userinfoBean.getPhone())){
                personal_phone_text.setText(StringUtils.hidePhoneNum(userinfoBean.getPhone()));
            }
            if (userinfoBean.getAuthen_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_info().getTips())) {
              personal_smrz_text.setTextColor(getResources().getColor(R.color.title));
                personal_smrz_text.setText(userinfoBean.getAuthen_info().getTips());
            }

            // The avatar comes from the "headimgurl" preference, not from the bean. A non-empty
            // value is turned into a full path by AppUtil.HeaderUrl; otherwise the bundled headimg
            // drawable is shown.
            if (!((String) SharedPreferenceUtil.receiveData(this, "headimgurl", "")).equals("")) {
                String path = AppUtil.HeaderUrl((String) SharedPreferenceUtil.receiveData(this, "headimgurl", ""));
                //加载网络图片
                Imagload(path, this, personal_headimg_img);
            } else {
                personal_headimg_img.setImageResource(R.drawable.headimg);//头像
            }
            // When a tjrsj value is present and not "0", the arrow is hidden and the phone text
            // gets an 80 px right margin, because LayoutParams margins are in pixels. Otherwise
            // the arrow is shown and the text reads "未填写".
            if(!StringUtils.isEmpty(userinfoBean.getTjrsj())&&!userinfoBean.getTjrsj().equals("0")){
                tjr_iv.setVisibility(View.GONE);
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)tjrphone_text.getLayoutParams();
                params.rightMargin=80;
                tjrphone_text.setLayoutParams(params);
                if(!StringUtils.isEmpty(userinfoBean.getTjrsj())){
                    tjrphone_text.setText(StringUtils.hidePhoneNum(userinfoBean.getTjrsj()));
                }
            }else{
                tjr_iv.setVisibility(View.VISIBLE);
                tjrphone_text.setText("未填写");
            }
            // Only a roleid equal to "25" makes company_ll visible and fills its tips text. Any
            // other or empty roleid hides the row.
            if(!StringUtils.isEmpty(userinfoBean.getRoleid())&&userinfoBean.getRoleid().equals("25")){
                company_ll.setVisibility(View.VISIBLE);
                if (userinfoBean.getAuthen_fgs_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getTips())) {
                    common_message_text.setTextColor(getResources().getColor(R.color.title));
                    common_message_text.setText(userinfoBean.getAuthen_fgs_info().getTips());
                }

            }else{
                company_ll.setVisibility(View.GONE);
            }
        }

    }

}

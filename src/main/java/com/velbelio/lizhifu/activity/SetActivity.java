/*
 * Settings screen that opens the personal, account, about and general pages, signs the user out,
 * switches the stored server environment and opens the web shop with a signed link. The stored
 * islogin flag decides whether the sign-out button shows and whether the personal and account
 * pages may open. init finds the views, wires the rows to onClick and reads the stored environment
 * and login state. It runs in onCreate and again in onResume, so changes made on other pages show
 * when the user comes back. The environment chosen here also picks which shop address, API token
 * and key the shop link uses.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.ChatClient;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.setting.AboutUsActivity;
import com.velbelio.lizhifu.activity.setting.AccountActivity;
import com.velbelio.lizhifu.activity.setting.PersonActivity;
import com.velbelio.lizhifu.activity.setting.UniversalActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.sql.MessageService;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.util.Set;

/**
 * 账号设置
 */

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout set_person_ly, set_aboutus_ly, title_back_ly, set_account_ly, set_universal_ly, set_environment_ly, set_netshopmark_ly;
    private Button set_out_btn;
    private MessageService messageService;
    private TextView title_back_text,set_environment;
    /**
     * These three are set on each shop click from the stored environment and are read only within
     * that same click.
     */
    private String urlPre;
    private String key;
    private String api_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_set);
        init();
    }

    /**
     * Runs more than once. Each call creates a new MessageService, sets the listeners again and
     * rereads the label text and sign-out button visibility from storage.
     */
    public void init() {
        messageService = new MessageService(this);
        set_person_ly = (LinearLayout) findViewById(R.id.set_person_ly);
        set_account_ly = (LinearLayout) findViewById(R.id.set_account_ly);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.moreset));
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        set_aboutus_ly = (LinearLayout) findViewById(R.id.set_aboutus_ly);
        set_out_btn = (Button) findViewById(R.id.set_out_btn);
        set_universal_ly = (LinearLayout) findViewById(R.id.set_universal_ly);
        set_environment=(TextView)findViewById(R.id.set_environment);
        // The label shows the stored environment, or the release value when none is stored. The
        // environment toggle compares against this text.
        set_environment.setText((String) SharedPreferenceUtil.receiveData(this,"environment", Url.SERVICE_RELEASE));
        set_environment_ly=(LinearLayout)findViewById(R.id.set_environment_ly);//开发环境
        set_netshopmark_ly=(LinearLayout)findViewById(R.id.set_netshopmark_ly);//网上商城
        set_netshopmark_ly.setOnClickListener(this);
        set_environment_ly.setOnClickListener(this);
        title_back_ly.setOnClickListener(this);
        set_aboutus_ly.setOnClickListener(this);
        set_out_btn.setOnClickListener(this);
        set_person_ly.setOnClickListener(this);
        set_account_ly.setOnClickListener(this);
        set_universal_ly.setOnClickListener(this);
        if ((boolean) SharedPreferenceUtil.receiveData(SetActivity.this, "islogin", false)) {
            set_out_btn.setVisibility(View.VISIBLE);//显示退出按钮
        } else {
            set_out_btn.setVisibility(View.GONE);//隐藏退出按钮
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.set_person_ly:  //个人信息
                if ((boolean) SharedPreferenceUtil.receiveData(SetActivity.this, "islogin", false)) {
                    intent = new Intent(SetActivity.this, PersonActivity.class);
                    startActivity(intent);
                } else {
                    AppUtil.showToastExit(SetActivity.this, getResources().getString(R.string.loginhint));
                }
                break;
            case R.id.set_account_ly://账号管理
                if ((boolean) SharedPreferenceUtil.receiveData(SetActivity.this, "islogin", false)) {
                    intent = new Intent(SetActivity.this, AccountActivity.class);
                    startActivity(intent);
                } else {
                    AppUtil.showToastExit(SetActivity.this, getResources().getString(R.string.loginhint));
                }
                break;
            case R.id.set_aboutus_ly://关于我们
                intent = new Intent(SetActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.title_back_ly://返回
                SetActivity.this.finish();
                break;
            case R.id.set_out_btn://退出当前账号
                CustomDialog.Builder builder = new CustomDialog.Builder(SetActivity.this);
                builder.setMessage(getResources().getString(R.string.sureoutlogin));
                // Confirming signs out in this order: clear the stored login state and
                // credentials, delete stored messages, log out of the chat client, reset the push
                // alias, then close the screen.
                builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferenceUtil.sendData(SetActivity.this, "islogin", false);//存储是否登录状态
                        SharedPreferenceUtil.sendData(SetActivity.this, "isfirst", false);//存储是否第一次进入首页
                        SharedPreferenceUtil.sendData(SetActivity.this, "commparam", "");//存储登录成功后返回的认证信息
                        SharedPreferenceUtil.sendData(SetActivity.this, "token", "");//存储登录成功后返回的认证信息
                        messageService.delete();//删除客服信息
                        //退出环信登录
                        ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });

                        // The alias is set to an empty string, and the result callback does
                        // nothing with the outcome.
                        JPushInterface.setAlias(SetActivity.this, "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });


                        SetActivity.this.finish();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.set_universal_ly:
                intent = new Intent(SetActivity.this, UniversalActivity.class);
                startActivity(intent);
                break;
            case R.id.set_environment_ly: //开发环境
                // Toggles between the two values. When the label shows release, debug is stored;
                // any other text, debug included, stores release. So release goes to debug, and a
                // second tap returns to release.
                if(set_environment.getText().toString().equals(Url.SERVICE_RELEASE)){
                    SharedPreferenceUtil.sendData(SetActivity.this, "environment",Url.SERVICE_DEBUG);//存储当前环境
                }else{
                    SharedPreferenceUtil.sendData(SetActivity.this, "environment",Url.SERVICE_RELEASE);//存储当前环境
                }
                // The label is reread from storage instead of being set directly, so it shows
                // exactly what was saved.
                set_environment.setText((String) SharedPreferenceUtil.receiveData(this,"environment", Url.SERVICE_RELEASE));
                break;
            case R.id.set_netshopmark_ly:
                // When the stored environment is release, the release shop prefix, token and key
                // are used; any other stored value uses the test set.
                if (((String) SharedPreferenceUtil.receiveData(this, "environment", Url.SERVICE_RELEASE)).equals(Url.SERVICE_RELEASE)) {
                    urlPre = Url.SHOPURLPRE;
                    api_token = Url.APITOKEN;
                    key = Url.SHOPKEY;
                } else {
                    urlPre = Url.TESTSHOPURLPRE;
                    api_token = Url.TESTAPITOKEN;
                    key = Url.TESTSHOPKEY;
                }
                // The signed string joins api_token, the stored app token and the key. For
                // api_token A, token T and key K it is api_token=A&app_token=T&key=K, and its
                // StringUtils.MD5 result becomes the signature.
                String string = "api_token=" + api_token + "&app_token=" + (String) SharedPreferenceUtil.receiveData(SetActivity.this, "token", "") + "&key=" + key;
                String signature = StringUtils.MD5(string);
                // The URL carries api_token, app_token and the signature but not the key, giving
                // prefix?api_token=A&app_token=T&signature=<hash>. With no stored token, app_token
                // is empty in both strings.
                String url = new StringBuffer(urlPre).append("?api_token=").append(api_token).append("&app_token=")
                        .append((String) SharedPreferenceUtil.receiveData(SetActivity.this, "token", ""))
                        .append("&signature=").append(signature).toString();
                intent = new Intent(SetActivity.this, CommonWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Calling init here refreshes the label and the sign-out button after the user returns from
     * another page, for example after logging in.
     */
    protected void onResume() {
        super.onResume();
        init();
    }
}

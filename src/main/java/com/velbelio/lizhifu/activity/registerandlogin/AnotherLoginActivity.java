/*
 * Shown when the session must end. On creation it clears the stored login flags and credentials,
 * logs out of the Hyphenate chat client and clears the JPush alias. The user then chooses between
 * the login screen and changing the password.
 */
package com.velbelio.lizhifu.activity.registerandlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.ChatClient;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.ChangePasswordActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;

import java.util.Set;

public class AnotherLoginActivity  extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anotherlogin);


        // This runs in onCreate, so the state is cleared as soon as the screen opens, whichever
        // button is pressed later; commparam and token are the values other screens send with
        // their requests.
        SharedPreferenceUtil.sendData(AnotherLoginActivity.this,"islogin",false);

        SharedPreferenceUtil.sendData(AnotherLoginActivity.this,"isfirst",false);
        SharedPreferenceUtil.sendData(AnotherLoginActivity.this,"commparam","");
        SharedPreferenceUtil.sendData(AnotherLoginActivity.this,"token","");


        // 退出环信登录
        ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }

        });


        //解绑
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {

            }
        });


        TextView al_cancle = (TextView) findViewById(R.id.al_cancle);
        TextView al_enter = (TextView) findViewById(R.id.al_enter);

        // Each button starts the next screen and then finishes this one, so pressing back does not
        // return here.
        al_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnotherLoginActivity.this, LoginNewAcitivity.class);
                startActivity(intent);
                finish();

            }
        });


        al_enter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AnotherLoginActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

}

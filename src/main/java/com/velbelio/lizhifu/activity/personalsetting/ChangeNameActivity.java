/*
 * Lets the user edit their display name and save it to the server. onCreate builds the loading
 * dialog and calls init, which loads the stored UserinfoBean, pre-fills the field and attaches an
 * input filter that rejects typed or pasted text containing punctuation. Tapping save checks the
 * text locally, then posts the new nickname with the stored commparam and token values. On errcode
 * 0 it writes the updated bean back as JSON under the userinfo key and closes the screen; onResume
 * refills the field only when it is empty.
 */
package com.velbelio.lizhifu.activity.personalsetting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 修改用户名
 */
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout title_save_ly;
    private TextView title_save_text;//头标题
    private TextView title_save_save;//保存按钮

    /**
     * Nickname input; the success callback reads it again, so the nickname stored locally is
     * whatever the field holds when the reply arrives.
     */
    private EditText changename_edt;

    private Loader loader;


    /**
     * Loaded once in init; the pre-fill reads it and the success path changes this same instance
     * before serializing it.
     */
    private  UserinfoBean userinfoBean;

    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changename);
        myApplication=(MyApplication)getApplication();
        if(loader==null)
        {
            loader=new Loader(this,R.style.loader);
        }
    init();
    }

    public void init() {

         userinfoBean= SharedPreferenceUtil.getUserInfo(this);
        title_save_text=(TextView)findViewById(R.id.title_save_text);
        title_save_text.setText("修改昵称");
        title_save_ly=(LinearLayout)findViewById(R.id.title_save_ly);
        title_save_save=(TextView)findViewById(R.id.title_save_save);

        changename_edt=(EditText)findViewById(R.id.changename_edt);
        setEditTextInhibitInputSpeChat(changename_edt);
        // The nickname wins over the account name: only when StringUtils.isEmpty reports the
        // nickname blank does the field fall back to getName.
        if(StringUtils.isEmpty(userinfoBean.getNickname()))
        {
            changename_edt.setText(userinfoBean.getName());

        }else
        {
            changename_edt.setText(userinfoBean.getNickname());

        }

        title_save_ly.setOnClickListener(this);
        title_save_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.title_save_ly:

                finish();

                break;

            case R.id.title_save_save:

                // Checks run in order, so only the first problem is reported: empty text is
                // rejected, then text equal to the value stored under the nickname preference key
                // is rejected as unchanged, and only otherwise is a request sent.
                if(changename_edt.getText().toString().equals(""))
                {
                    AppUtil.showToastExit(ChangeNameActivity.this,"昵称不能为空");

                }else if(changename_edt.getText().toString().equals((String)SharedPreferenceUtil.receiveData(ChangeNameActivity.this,"nickname","")))
                {
                    AppUtil.showToastExit(ChangeNameActivity.this,"昵称未做修改，不用保存");

                }else
                {
                // The loading dialog stays up until OnSuccess or onFail dismisses it.
                loader.showDailog(loader);
                    // The stored token value is sent under the timestamp field, next to commparam
                    // and the new nickname.
                    FormBody formBody=new FormBody
                            .Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(ChangeNameActivity.this,"commparam",""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(ChangeNameActivity.this,"token",""))
                            .add("nickname",changename_edt.getText().toString())
                            .build();
                    Httphelper.OkHttpPost(ChangeNameActivity.this, myApplication.getURL() + Url.ChangeUserName, formBody, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String response) {

                            Trace.e("changename", response);

                            loader.dismissDailog();
                            try {

                                JSONObject jsonObject = new JSONObject(response);

                                // errcode 0 means the name was saved, 5 and 12 open AppUtil's
                                // login prompt, and any other code shows the server's msg text.
                                if (jsonObject.getInt("errcode")==0) {

                                  Gson gson=new Gson();
                                   // The bean gets the field text, is serialized with Gson and
                                   // stored under userinfo before finish, so the local copy
                                   // matches what was sent.
                                   userinfoBean.setNickname(changename_edt.getText().toString());
                                   String ui=gson.toJson(userinfoBean);
                                    SharedPreferenceUtil.sendData(ChangeNameActivity.this,"userinfo",ui);
                                    finish();



                                } else if(jsonObject.getInt("errcode")==5||jsonObject.getInt("errcode")==12) {
                                    AppUtil.showLogintipDailog(ChangeNameActivity.this);


                                }else {
                                    AppUtil.showToastExit(ChangeNameActivity.this,jsonObject.getString("msg"));
                                }
                            }catch (Exception e) {
                                // A reply that is not JSON or lacks errcode ends here; the loader
                                // was already dismissed above, so the screen stays open with no
                                // message.
                                e.printStackTrace();

                            }
                        }
                        @Override
                        public void onFail() {
                            loader.dismissDailog();
                        }
                    });

                }

                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty field is refilled, so text the user has typed survives leaving and
        // returning to the screen.
        if(changename_edt.getText().length()==0)
        {
        if(StringUtils.isEmpty(userinfoBean.getNickname()))
        {
            changename_edt.setText(userinfoBean.getName());

        }else
        {
            changename_edt.setText(userinfoBean.getNickname());

        }
        }
    }



    /**
     * setFilters replaces any filters already on the EditText, leaving this one as the only one.
     * The filter tests the whole inserted chunk: if any character matches the ASCII or full-width
     * punctuation class, returning "" discards the entire insertion, while null keeps it as typed.
     * Example: pasting "ab!" inserts nothing, whereas "ab" is accepted; letters, digits, spaces,
     * hyphens and underscores are not in the class.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText){
        editText.setFilters(new InputFilter[]{new InputFilter() {
             @Override
             public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                 String speChat="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]";
                 Pattern pattern = Pattern.compile(speChat);
                 Matcher matcher = pattern.matcher(source.toString());
                 if(matcher.find())return "";
                 else return null;
             }
         }
        });
    }

}

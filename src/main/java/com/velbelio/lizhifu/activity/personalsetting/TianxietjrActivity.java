/*
 * Lets the user submit a referrer's phone number. initView wires the back and confirm buttons and
 * loads the stored UserinfoBean. Confirm calls commitData, which rejects an empty field and
 * otherwise builds a POST through netRequest with the stored commparam and token values, then
 * enqueues it on the Httphelper client wrapped in BaseCallback. On success the phone is written
 * into the bean, saved as JSON under userinfo, and the screen closes. On failure the server error
 * appears as a dialog for errcode 4 and as a toast otherwise.
 */
package com.velbelio.lizhifu.activity.personalsetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TianxietjrActivity  extends BaseActivity implements View.OnClickListener {
    private TextView title_text;
    private LinearLayout back;
    private EditText tjrphone_et;
    private Button qd_btn;
    /**
     * Loaded in initView and changed only in the success callback.
     */
    private UserinfoBean userinfoBean;
    private MyApplication myApplication;

    private Loader loader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tjrtian);
        loader=new Loader(this,R.style.loader);
        initView();



    }

    private void initView() {
        back=(LinearLayout)findViewById(R.id.title_back_ly);
        title_text=(TextView)findViewById(R.id.title_back_text);
        title_text.setText("填写推荐人");
        back.setOnClickListener(this);

        qd_btn=(Button)findViewById(R.id.tjr_qd);
        tjrphone_et=(EditText)findViewById(R.id.tjr_edt);
        qd_btn.setOnClickListener(this);
        // Provides the base URL for commitData; it is set here, so initView must run before any
        // click can submit.
        myApplication=(MyApplication)getApplication();
        userinfoBean= SharedPreferenceUtil.getUserInfo(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tjr_qd:
                commitData();
                break;

            case R.id.title_back_ly:

                finish();

                break;
        }
    }


        private void commitData() {

            // Only blank input is rejected; the number's format is not checked here.
            if(StringUtils.isEmpty(tjrphone_et.getText().toString()))
            {
                AppUtil.showToastExit(TianxietjrActivity.this,"推荐人手机号不能空");

            }else
            {
                // The loader is shown here and again in onRequestBefore; onRequestSuccess and
                // onRequestComplete both dismiss it.
                loader.showDailog(loader);
                RequestParams requestParams = new RequestParams();
                requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
                // The stored token value travels under the timestamp field.
                requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
                requestParams.put("phone", tjrphone_et.getText().toString());

                // The target is the application's base URL followed by Url.Tianxtjr.
                Request request = netRequest.doPostRequest(this, new StringBuffer(myApplication.getURL()).append(Url.Tianxtjr).toString(), requestParams);
                Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
                    @Override
                    public void onRequestBefore() {
                        loader.showDailog(loader);
                    }

                    @Override
                    public void onRequestSuccess(String response) {

                        loader.dismissDailog();

                        AppUtil.showToastExit(TianxietjrActivity.this,"提交成功！");

                       Gson gson=new Gson();
                        // The field is read again at reply time, so the stored referrer phone is
                        // what the field holds then.
                        userinfoBean.setTjrsj(tjrphone_et.getText().toString());
                        String ui=gson.toJson(userinfoBean);
                        SharedPreferenceUtil.sendData(TianxietjrActivity.this,"userinfo",ui);
                        finish();
                    }

                    @Override
                    public void onRequestFail(String error, String data) {


                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject
                                    .getInt("errcode") == 4) {
                                // errcode 4 shows a modal dialog the user must close with the
                                // confirm button; every other code shows only a short toast.
                                CustomDialog.Builder builder = new CustomDialog.Builder(TianxietjrActivity.this);
                                builder.setMessage(error);
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                builder.create().show();
                            } else {
                                AppUtil.showToastExit(TianxietjrActivity.this,error);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }

                    @Override
                    public void onRequestComplete() {

                        loader.dismissDailog();
                    }
                }));


            }

        }




    }

/*
 * Shows the result of one packet claim and lets the user rate it or open the reward history.
 * onCreate binds the views, then getData reads the "packetinfo" JSON extra and posts its id and
 * packet_type, with the stored commparam and token, to the Insert endpoint. On errcode 0 the
 * response fills the reward and running total, and the avatar and name come from locally stored
 * user info. The loader is shown before the request and dismissed on every success, error and
 * failure path.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three buttons share this activity as their click listener, so onClick tells them apart by
 * view id.
 */
public class ConsumeActivity extends BaseActivity implements View.OnClickListener{
    private Button consume_ok_btn;
    private Button consume_evaluate_btn;
    private Button consume_details_btn;

    private RoundImageView consume_head_img;
    private TextView consume_name_text,consume_money_text,consume_type_text,consume_ljjl_text;
    /**
     * Created lazily in init and must exist before getData runs, because getData shows it as its
     * first step.
     */
    private Loader loader;
    private MyApplication myApplication;

    /**
     * Used as the request code when opening the evaluate screen; onActivityResult compares the
     * returned result code against this same value, 11.
     */
    private static final int RESULT_CODE=11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumehb);

        myApplication=((MyApplication)getApplication());

        init();
    }

    /**
     * Views must be bound before getData is called, because the response callback writes straight
     * into these text views and the image.
     */
    private void init() {
        if(loader==null){
            loader=new Loader(this,R.style.loader);
        }

        consume_ok_btn= (Button) findViewById(R.id.consume_ok_btn);
        consume_evaluate_btn= (Button) findViewById(R.id.consume_evaluate_btn);
        consume_details_btn= (Button) findViewById(R.id.consume_details_btn);

        consume_head_img= (RoundImageView) findViewById(R.id.consume_head_img);

        consume_name_text= (TextView) findViewById(R.id.consume_name_text);
        consume_money_text= (TextView) findViewById(R.id.consume_money_text);
        consume_type_text= (TextView) findViewById(R.id.consume_type_text);
        consume_ljjl_text= (TextView) findViewById(R.id.consume_ljjl_text);

        consume_ok_btn.setOnClickListener(this);
        consume_evaluate_btn.setOnClickListener(this);
        consume_details_btn.setOnClickListener(this);

        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.consume_ok_btn:
                finish();
                break;
            //评价
            case R.id.consume_evaluate_btn:
                Intent intent=new Intent(this,EvaluateActivity.class);
                startActivityForResult(intent,RESULT_CODE);
                break;
            case R.id.consume_details_btn:
                startActivity(new Intent(this,TotalRewardActivity.class));
                break;
            default:
                break;
        }
    }

    private void getData(){
        loader.showDailog(loader);

        try {
            // If the extra lacks "id" or "packet_type", getString throws JSONException; the outer
            // catch only dismisses the loader, so no request is sent and the views keep their
            // layout defaults.
            JSONObject json=new JSONObject(getIntent().getStringExtra("packetinfo"));
            FormBody formBody=new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                    .add("rid",json.getString("id"))
                    .add("type",json.getString("packet_type"))
                    .build();
            // The endpoint is the application's base URL with Url.Insert appended.
            Httphelper.OkHttpPost(ConsumeActivity.this, myApplication.getURL() + Url.Insert, formBody, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String data) {
                    try {
                        JSONObject obj=new JSONObject(data);
                        if (obj.getInt("errcode")==0) {
                            JSONObject obj1=obj.getJSONObject("data");
                            // The reward is shown exactly as returned; a totalreward of "12" is
                            // displayed as "累计奖励：12券".
                            consume_money_text.setText(obj1.getString("reward"));
                            consume_ljjl_text.setText("累计奖励："+obj1.getString("totalreward")+"券");
                            // Avatar and name come from stored user info, not from this response.
                            UserinfoBean userinfoBean= SharedPreferenceUtil.getUserInfo(ConsumeActivity.this);

                            // The avatar falls back to the bundled headimg when ico is null or
                            // empty. A value starting with "http" is loaded as given, while
                            // "abc.png" is loaded from Url.TXSERVICE + "abc.png".
                            if(userinfoBean.getIco()!=null){
                                if(!userinfoBean.getIco().equals("")){
                                    if(userinfoBean.getIco().startsWith("http")){
                                        Imagload(userinfoBean.getIco(),ConsumeActivity.this,consume_head_img);
                                    }else {
                                        Imagload(Url.TXSERVICE+""+userinfoBean.getIco(),ConsumeActivity.this,consume_head_img);
                                    }

                                }else {
                                    consume_head_img.setImageResource(R.drawable.headimg);
                                }
                            }else {
                                consume_head_img.setImageResource(R.drawable.headimg);
                            }

                            // The nickname is preferred; a null or empty nickname falls back to
                            // the account name.
                            if(userinfoBean.getNickname()!=null){
                                if(!userinfoBean.getNickname().equals("")){
                                    consume_name_text.setText(userinfoBean.getNickname());
                                }else {
                                    consume_name_text.setText(userinfoBean.getName());
                                }
                            }else {
                                consume_name_text.setText(userinfoBean.getName());
                            }

                            loader.dismissDailog();
                        }else {
                            loader.dismissDailog();
                            // Any non-zero errcode shows the server's msg text in a toast.
                            AppUtil.showToastExit(ConsumeActivity.this,obj.getString("msg"));
                        }
                    }catch (JSONException e){
                        loader.dismissDailog();
                        e.printStackTrace();
                    }
                }

                // Network failure only hides the loader and shows no message.
                @Override
                public void onFail() {
                    loader.dismissDailog();
                }
            });
        }catch (JSONException e){
            loader.dismissDailog();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result code is 11, the evaluate button reads "已评价" and stops taking clicks, so
        // the rating screen cannot be opened again.
        switch (resultCode){
            case RESULT_CODE:
                consume_evaluate_btn.setText("已评价");
                consume_evaluate_btn.setClickable(false);
                break;
        }
    }
}

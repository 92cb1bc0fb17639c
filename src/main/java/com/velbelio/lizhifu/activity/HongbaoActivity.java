/*
 * Shows a red-packet screen. Tapping the packet image or the ad image posts a claim to the Insert
 * endpoint, using the "rid" extra from the launching intent. On errcode 0 the reward values in the
 * response go as extras to HongbaoLQNewAcitity and this screen finishes. Any other errcode, or a
 * network failure, shows a toast and leaves the screen open. The field i becomes 1 only after a
 * successful claim; the close button and the back key read it to write the "hongbao" preference:
 * false after a claim, true otherwise. The details button opens TotalRewardActivity and finishes.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.bean.UserRewarBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView hb_text,reward_jl_text;
    private ImageView hb_img;
    private ImageButton hb_details_btn,hb_close_imgbtn;
    private ImageView hb_ads_img;
    private Loader loader;
    private Intent intent;
    private MyApplication myApplication;
    /**
     * Claim state: 0 until the Insert request returns errcode 0, then 1; read by the close button
     * and the back key.
     */
    private int i=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        myApplication= (MyApplication) getApplication();
        if (loader==null){
            loader=new Loader(this,R.style.loader);
        }
        // Kept in a field so getData can read the "rid" extra later, when the image is tapped.
        intent=getIntent();
        hb_text= (TextView) findViewById(R.id.hb_text);
        hb_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        reward_jl_text= (TextView) findViewById(R.id.reward_jl_text);
        reward_jl_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        hb_img= (ImageView) findViewById(R.id.hb_img);
        hb_img.setOnClickListener(this);
        hb_details_btn= (ImageButton) findViewById(R.id.hb_details_btn);
        hb_details_btn.setOnClickListener(this);
        hb_close_imgbtn= (ImageButton) findViewById(R.id.hb_close_imgbtn);
        hb_close_imgbtn.setOnClickListener(this);
        hb_ads_img= (ImageView) findViewById(R.id.hb_ads_img);
        hb_ads_img.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down writes the same preference value as the close button, then returns
        // false without calling super.
        if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            if (i==1){
                SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",false);
            }else SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",true);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.hb_close_imgbtn:
                if (i==1){
                    SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",false);
                }else SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",true);
                finish();
                break;
            // Leaves without touching the "hongbao" preference, unlike the close button.
            case R.id.hb_details_btn:
                startActivity(new Intent(HongbaoActivity.this, TotalRewardActivity.class));
                finish();
                break;
            // The ad image and the packet image both start the same claim request.
            case R.id.hb_ads_img:
            case R.id.hb_img:
                getData();
                break;
        }
    }

    /**
     * Shows the loader, then posts commparam and the stored token (sent under the "timestamp"
     * field), both read from preferences, plus rid. Both callbacks dismiss the loader before doing
     * anything else.
     */
    private void getData(){
        loader.showDailog(loader);
        FormBody body=new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(HongbaoActivity.this,"commparam",""))
                .add("timestamp",(String)SharedPreferenceUtil.receiveData(HongbaoActivity.this,"token",""))
                .add("rid",intent.getStringExtra("rid"))
                .build();
        Httphelper.OkHttpPost(HongbaoActivity.this, myApplication.getURL() + Url.Insert, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject object=new JSONObject(result);
                    // errcode 0 means the claim succeeded. The preference is written here because
                    // finish() below closes the screen without going through the close-button
                    // path.
                    if (object.getInt("errcode")==0){
                        i=1;
                        SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",false);
                        // The "data" object is parsed into UserRewarBean. Its five values become
                        // the reward, totalreward, num, ltype and tip extras that
                        // HongbaoLQNewAcitity reads. This local intent shadows the field.
                        UserRewarBean userRewarBean= GsonUtil.parseGson(object.getString("data"),UserRewarBean.class);
                        Intent intent=new Intent(HongbaoActivity.this,HongbaoLQNewAcitity.class);
                        intent.putExtra("reward",userRewarBean.getReward());
                        intent.putExtra("totalreward",userRewarBean.getTotalreward());
                        intent.putExtra("num",userRewarBean.getNum());
                        intent.putExtra("ltype",userRewarBean.getLtype());
                        intent.putExtra("tip",userRewarBean.getTip());
                        startActivity(intent);
                        finish();
                    }else {
                        // On a non-zero errcode the flag stays true and the server's "msg" is
                        // toasted; i stays 0.
                        SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",true);
                        AppUtil.showToastExit(HongbaoActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(HongbaoActivity.this,"获取数据失败！");
                SharedPreferenceUtil.sendData(HongbaoActivity.this,"hongbao",true);
            }
        });
    }
}

/*
 * Shows the details of one red packet, identified by the "red_id" intent extra. init binds the
 * views and immediately posts a single request. The response fills in the sender's nickname, the
 * amount, the title and the avatar image. Tapping the record row opens FansRedRecordActivity with
 * type "user", which lists received packets.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FansRedUserDetailsActivity extends BaseActivity implements View.OnClickListener{

    private TitleLinearLayout adhbTitle;
    private RoundImageView fansreddHefansreddImg;
    private TextView fansreddNameText;
    private TextView fansreddKhText;
    private TextView fansreddMoneyText;
    private LinearLayout fansreddRecordLy;




    /**
     * Created once in onCreate. It is shown while the detail request runs and dismissed in every
     * callback path.
     */
    private Loader loader;
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fansreddetails);
        if (loader==null) {
            loader=new Loader(FansRedUserDetailsActivity.this,R.style.loader);
        }
        myApplication=(MyApplication)getApplication();
        init();
    }

    protected void init(){
        adhbTitle=(TitleLinearLayout) findViewById(R.id.adhb_title);
        fansreddHefansreddImg=(RoundImageView) findViewById(R.id.fansredd_hefansredd_img);
        fansreddNameText=(TextView) findViewById(R.id.fansredd_name_text);
        fansreddKhText=(TextView) findViewById(R.id.fansredd_kh_text);
        fansreddMoneyText=(TextView) findViewById(R.id.fansredd_money_text);
        fansreddRecordLy=(LinearLayout) findViewById(R.id.fansredd_record_ly);
        fansreddRecordLy.setOnClickListener(this);
        getData();

    }

    /**
     * Posts the stored commparam, the token (sent as "timestamp") and the red_id to GetFansRed,
     * then copies the returned fields into the views.
     */
    private void getData(){
        loader.showDailog(loader);
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(FansRedUserDetailsActivity.this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(FansRedUserDetailsActivity.this,"token",""))
                .add("red_id",getIntent().getStringExtra("red_id"))
                .build();
        Httphelper.OkHttpPost(FansRedUserDetailsActivity.this, myApplication.getURL()+ Url.GetFansRed, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    if (jsonObject.getInt("errcode")==0){
                      // getString throws JSONException for a missing key. The catch below then
                      // dismisses the loader, but the fields already set stay on screen and the
                      // later fields keep their layout text.
                      JSONObject jobj=jsonObject.getJSONObject("data");

                        // Each field is written only when it is non-empty, so blank values leave
                        // the layout defaults in place.
                        if (!StringUtils.isEmpty(jobj.getString("nickname")))
                            fansreddNameText.setText(jobj.getString("nickname"));
                        if (!StringUtils.isEmpty(jobj.getString("amount")))
                            fansreddMoneyText.setText(jobj.getString("amount"));
                        if (!StringUtils.isEmpty(jobj.getString("title")))
                            fansreddKhText.setText(jobj.getString("title"));
                        // An ico that starts with "http" is loaded as is. Any other value is
                        // treated as a path and prefixed with Url.TXSERVICE, so "/a.png" becomes
                        // TXSERVICE followed by "/a.png".
                        if (!StringUtils.isEmpty(jobj.getString("ico"))){
                            if(jobj.getString("ico").startsWith("http"))
                                Imagload(jobj.getString("ico"),FansRedUserDetailsActivity.this,fansreddHefansreddImg);
                            else
                                Imagload(Url.TXSERVICE+jobj.getString("ico"),FansRedUserDetailsActivity.this,fansreddHefansreddImg);
                        }
                    }else {
                        AppUtil.showToastExit(FansRedUserDetailsActivity.this,jsonObject.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                // On failure the loader is only dismissed; the views keep their layout text, and
                // no retry is made.
                loader.dismissDailog();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the record row is registered for clicks in init, so every other id falls through to
        // default.
        switch (v.getId()){
            case R.id.fansredd_record_ly:
                Intent intent =new Intent(FansRedUserDetailsActivity.this,FansRedRecordActivity.class);
                // "user" makes FansRedRecordActivity call getUserData and show received packets.
                intent.putExtra("type","user");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

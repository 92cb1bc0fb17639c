/*
 * Shows a merchant's reward figures, following the same pattern as AboutARewardActivity but with
 * merchant endpoints and fields. onCreate binds the views in init, which wires the listeners and
 * starts getData and getExplain. onResume calls getData again, so the figures are re-fetched each
 * time the screen returns to the foreground; on first start this means getData runs twice, once
 * from onCreate and once from onResume. getData posts the stored credentials to Url.MerchantReward
 * and writes eight figures into TextViews. A long press on a figure row copies its value into a
 * shared explain view, which the touch listener hides on release.
 */
package com.velbelio.lizhifu.activity.rewardreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MerchantOrdersActivity;
import com.velbelio.lizhifu.activity.XXorbitMoreActivity;
import com.velbelio.lizhifu.activity.rewardtable.MerchantRewardActivity;
import com.velbelio.lizhifu.bean.MerchantRewardBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家奖励
 */

public class MerRewardActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener {

    /**
     * Supplies the base URL for both requests.
     */
    private MyApplication myApplication;
    private LinearLayout merreward_back_ly,merreward_lhb_ly,merreward_ljq_ly,merreward_ljjf_ly,
                merreward_dfjf_ly,merreward_dkyq_ly,merreward_jfye_ly,merreward_qye_ly,merreward_xx_ly;
    /**
     * Shared by every getData call, including the repeated ones from onResume; each reply path
     * closes it.
     */
    private Loader loader;
    /**
     * Value TextViews that getData fills. merreward_explain_text is the overlay that long presses
     * fill and finger release hides.
     */
    private TextView merreward_xx_text,merreward_jfye_text,merreward_ljjf_text,merreward_qye_text,merreward_bs_text,
                     merreward_ljq_text,merreward_dkyq_text,merreward_dfjf_text,merreward_explain_text,merreward_note_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merreward);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // init needs the layout inflated by setContentView and the loader created above, since
        // getData shows the loader immediately.
        init();
    }

    private void init(){
        merreward_back_ly = findViewById(R.id.merreward_back_ly);
        merreward_lhb_ly = findViewById(R.id.merreward_lhb_ly);
        merreward_xx_text = findViewById(R.id.merreward_xx_text);
        merreward_jfye_text = findViewById(R.id.merreward_jfye_text);
        merreward_ljjf_text = findViewById(R.id.merreward_ljjf_text);
        merreward_qye_text = findViewById(R.id.merreward_qye_text);
        merreward_ljq_text = findViewById(R.id.merreward_ljq_text);
        merreward_bs_text = findViewById(R.id.merreward_bs_text);
        merreward_ljq_ly = findViewById(R.id.merreward_ljq_ly);
        merreward_ljjf_ly = findViewById(R.id.merreward_ljjf_ly);

        merreward_dkyq_text = findViewById(R.id.merreward_dkyq_text);
        merreward_dfjf_text = findViewById(R.id.merreward_dfjf_text);
        merreward_explain_text = findViewById(R.id.merreward_explain_text);
        merreward_dfjf_ly = findViewById(R.id.merreward_dfjf_ly);
        merreward_dkyq_ly = findViewById(R.id.merreward_dkyq_ly);
        merreward_jfye_ly = findViewById(R.id.merreward_jfye_ly);
        merreward_qye_ly = findViewById(R.id.merreward_qye_ly);
        merreward_xx_ly = findViewById(R.id.merreward_xx_ly);
        merreward_note_tv = findViewById(R.id.merreward_note_tv);

        // Only five rows react to taps. The jfye, qye, dfjf and dkyq rows respond only to long
        // presses.
        merreward_xx_ly.setOnClickListener(this);
        merreward_back_ly.setOnClickListener(this);
        merreward_lhb_ly.setOnClickListener(this);
        merreward_ljq_ly.setOnClickListener(this);
        merreward_ljjf_ly.setOnClickListener(this);

        merreward_ljq_ly.setOnLongClickListener(this);
        merreward_ljq_ly.setOnTouchListener(this);
        merreward_ljjf_ly.setOnLongClickListener(this);
        merreward_ljjf_ly.setOnTouchListener(this);
        merreward_dfjf_ly.setOnLongClickListener(this);
        merreward_dfjf_ly.setOnTouchListener(this);
        merreward_dkyq_ly.setOnLongClickListener(this);
        merreward_dkyq_ly.setOnTouchListener(this);
        merreward_jfye_ly.setOnLongClickListener(this);
        merreward_jfye_ly.setOnTouchListener(this);
        merreward_qye_ly.setOnLongClickListener(this);
        merreward_qye_ly.setOnTouchListener(this);
        getData();
        getExplain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.merreward_back_ly:
                finish();
                break;
            // The lhb and ljq rows open the same MerchantRewardActivity, and the ljjf row opens
            // MerchantOrdersActivity.
            case R.id.merreward_lhb_ly:
                Intent intent = new Intent(MerRewardActivity.this,MerchantRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.merreward_ljq_ly:
                Intent jl_it = new Intent(MerRewardActivity.this,MerchantRewardActivity.class);
                startActivity(jl_it);
                break;
            case R.id.merreward_ljjf_ly:
                Intent jf_it = new Intent(MerRewardActivity.this,MerchantOrdersActivity.class);
                startActivity(jf_it);
                break;
            // Opens the same screen as the personal report; the two launches differ only in the
            // "active" extra, which is "merchant" here.
            case R.id.merreward_xx_ly:
                Intent it = new Intent(MerRewardActivity.this, XXorbitMoreActivity.class);
                it.putExtra("active","merchant");
                startActivity(it);
                break;
        }
    }

    /**
     * Posts commparam and the stored token, sent under the "timestamp" field, to
     * myApplication.getURL() + Url.MerchantReward and fills the figures from the parsed
     * MerchantRewardBean. Unlike the personal screen, the loader is shown without an isFinishing
     * check, and each branch dismisses it separately.
     */
    public void getData(){
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp",(String)SharedPreferenceUtil.receiveData(this,"token",""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MerchantReward, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int errcode = object.getInt("errcode");
                    // errcode 0 carries the figures under "data". Codes 5 and 12 show the login
                    // prompt, and any other code passes the server's "msg" to
                    // AppUtil.showToastExit.
                    if(errcode==0){
                        String Reward = object.getString("data");
                        // The bean is parsed into a local variable, so nothing from the reply is
                        // kept after the callback returns.
                        MerchantRewardBean bean = GsonUtil.parseGson(Reward,MerchantRewardBean.class);
                        // Every figure follows the same rule: an empty value shows "0", and
                        // anything else shows the server string unchanged. For example,
                        // getTotaljf() returning "120.00" displays 120.00.
                        if(StringUtils.isEmpty(bean.getMultiple())) {
                            merreward_bs_text.setText("0");
                        }else {
                            merreward_bs_text.setText(bean.getMultiple());
                        }

                        if(StringUtils.isEmpty(bean.getLl())){
                            merreward_xx_text.setText("0");
                        }else{
                            merreward_xx_text.setText(bean.getLl());
                        }

                        if(StringUtils.isEmpty(bean.getTotaljf())){
                            merreward_ljjf_text.setText("0");
                        }else{
                            merreward_ljjf_text.setText(bean.getTotaljf());
                        }

                        if(StringUtils.isEmpty(bean.getJf())){
                            merreward_jfye_text.setText("0");
                        }else{
                            merreward_jfye_text.setText(bean.getJf());
                        }

                        if(StringUtils.isEmpty(bean.getTotalreward())){
                            merreward_ljq_text.setText("0");
                        }else{
                            merreward_ljq_text.setText(bean.getTotalreward());
                        }

                        if(StringUtils.isEmpty(bean.getRm_reward())){
                            merreward_qye_text.setText("0");
                        }else{
                            merreward_qye_text.setText(bean.getRm_reward());
                        }

                        // Unlike the personal report, the dkyq and dfjf figures come from the
                        // reply, read through getDkyq and getDkyjf.
                        if(StringUtils.isEmpty(bean.getDkyq())){
                            merreward_dkyq_text.setText("0");
                        }else{
                            merreward_dkyq_text.setText(bean.getDkyq());
                        }

                        if(StringUtils.isEmpty(bean.getDkyjf())){
                            merreward_dfjf_text.setText("0");
                        }else{
                            merreward_dfjf_text.setText(bean.getDkyjf());
                        }
                        // The loader closes only after every view is written. Every other branch
                        // and the catch block close it too, so a failed parse still removes it.
                        loader.dismissDailog();
                    }else if(errcode==5 || errcode == 12){
                        loader.dismissDailog();
                        AppUtil.showLogintipDailog(MerRewardActivity.this);
                    } else{
                        loader.dismissDailog();
                        AppUtil.showToastExit(MerRewardActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A network failure only closes the loader; the figures stay as they were.
                loader.dismissDailog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()){
            case R.id.merreward_ljq_ly:
                merreward_explain_text.setVisibility(View.VISIBLE);
                merreward_explain_text.setText(merreward_ljq_text.getText().toString());
                break;
            case R.id.merreward_ljjf_ly:
                merreward_explain_text.setVisibility(View.VISIBLE);
                merreward_explain_text.setText(merreward_ljjf_text.getText().toString());
                break;
            case R.id.merreward_dfjf_ly:
                merreward_explain_text.setVisibility(View.VISIBLE);
                merreward_explain_text.setText(merreward_dfjf_text.getText().toString());
                break;
            case R.id.merreward_dkyq_ly:
                merreward_explain_text.setVisibility(View.VISIBLE);
                merreward_explain_text.setText(merreward_dkyq_text.getText().toString());
                break;
            case R.id.merreward_jfye_ly:
                merreward_explain_text.setVisibility(View.VISIBLE);
                merreward_explain_text.setText(merreward_jfye_text.getText().toString());
                break;
            case R.id.merreward_qye_ly:
                merreward_explain_text.setVisibility(View.VISIBLE);
                merreward_explain_text.setText(merreward_qye_text.getText().toString());
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Hides the explain view when the finger lifts. Returning false keeps normal click and
        // long-click detection working on the row.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_UP:
                merreward_explain_text.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * 说明
     */
    private void getExplain(){
        // Reads the "merchantsReport" entry from the shared explanation endpoint and shows it only
        // when it is non-empty. A missing key raises JSONException, which is caught and leaves the
        // note unchanged.
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain_Text, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if(!StringUtils.isEmpty(object.getString("merchantsReport"))){
                        merreward_note_tv.setVisibility(View.VISIBLE);
                        merreward_note_tv.setText(object.getString("merchantsReport"));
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
}

/*
 * Shows the signed-in user's personal reward figures and lets them open related screens. onCreate
 * binds the layout through init, which wires the listeners and starts two independent requests.
 * getData posts the stored commparam and token to the reward endpoint, parses the reply into the
 * bean field and writes each figure into its TextView, while getExplain fetches a note text.
 * Tapping a row opens another screen or a tip dialog. A long press on a figure row copies that
 * row's value into a shared explain view, and the touch listener hides it again when the finger
 * lifts.
 */
package com.velbelio.lizhifu.activity.rewardreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.XXorbitMoreActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.bean.RewardBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人奖励
 */

public class AboutARewardActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener {

    /**
     * Cast from getApplication in onCreate; it supplies the base URL that both requests put in
     * front of their endpoint path.
     */
    private MyApplication myApplication;
    private LinearLayout perreward_back_ly,perreward_lhb_ly,perreward_bs_ly,perreward_ljjf_ly,perreward_ljq_ly,
                        perreward_dfjf_ly,perreward_dkyq_ly,perreward_jfye_ly,perreward_qye_ly,perreward_xx_ly;
    /**
     * Progress dialog shown while getData is in flight; both of getData's callbacks dismiss it.
     */
    private Loader loader;
    private TextView perreward_xx_text,perreward_jfye_text,perreward_ljjf_text,perreward_qye_text,
                perreward_ljq_text,perreward_dkyq_text,perreward_dfjf_text,perreward_explain_text,perreward_note_tv,
                perreward_absname_text,perreward_abs_text;

    /**
     * Last parsed reward reply. It stays null until getData succeeds, which is why the balance-row
     * dialog in onClick checks it before reading the tip.
     */
    private RewardBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutareward);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // init must run after setContentView, because every findViewById there needs the inflated
        // layout. It must also run after loader is created, because getData shows the loader
        // straight away.
        init();
    }

    private void init(){
        perreward_back_ly = findViewById(R.id.perreward_back_ly);
        perreward_lhb_ly = findViewById(R.id.perreward_lhb_ly);
        perreward_xx_text = findViewById(R.id.perreward_xx_text);
        perreward_explain_text = findViewById(R.id.perreward_explain_text);
        perreward_jfye_text = findViewById(R.id.perreward_jfye_text);
        perreward_ljjf_text = findViewById(R.id.perreward_ljjf_text);
        perreward_qye_text = findViewById(R.id.perreward_qye_text);
        perreward_ljq_text = findViewById(R.id.perreward_ljq_text);
        perreward_ljq_ly = findViewById(R.id.perreward_ljq_ly);
        perreward_ljjf_ly = findViewById(R.id.perreward_ljjf_ly);
        perreward_dfjf_text = findViewById(R.id.perreward_dfjf_text);
        perreward_dkyq_text = findViewById(R.id.perreward_dkyq_text);
        perreward_dfjf_ly = findViewById(R.id.perreward_dfjf_ly);
        perreward_dkyq_ly = findViewById(R.id.perreward_dkyq_ly);
        perreward_jfye_ly = findViewById(R.id.perreward_jfye_ly);
        perreward_qye_ly = findViewById(R.id.perreward_qye_ly);
        perreward_note_tv = findViewById(R.id.perreward_note_tv);
        perreward_bs_ly = findViewById(R.id.perreward_bs_ly);
        perreward_xx_ly = findViewById(R.id.perreward_xx_ly);
        perreward_absname_text = findViewById(R.id.perreward_absname_text);
        perreward_abs_text = findViewById(R.id.perreward_abs_text);

        perreward_back_ly.setOnClickListener(this);
        perreward_lhb_ly.setOnClickListener(this);
        perreward_ljjf_ly.setOnClickListener(this);
        perreward_ljq_ly.setOnClickListener(this);
        perreward_xx_ly.setOnClickListener(this);
        perreward_jfye_ly.setOnClickListener(this);
        perreward_bs_ly.setOnClickListener(this);

        // Six figure rows get both a long-click and a touch listener: a long press reveals the
        // explain view and the touch listener hides it on release. The dfjf and dkyq rows have no
        // click listener, so a long press is their only gesture.
        perreward_ljq_ly.setOnLongClickListener(this);
        perreward_ljq_ly.setOnTouchListener(this);
        perreward_ljjf_ly.setOnLongClickListener(this);
        perreward_ljjf_ly.setOnTouchListener(this);
        perreward_dfjf_ly.setOnLongClickListener(this);
        perreward_dfjf_ly.setOnTouchListener(this);
        perreward_dkyq_ly.setOnLongClickListener(this);
        perreward_dkyq_ly.setOnTouchListener(this);
        perreward_jfye_ly.setOnLongClickListener(this);
        perreward_jfye_ly.setOnTouchListener(this);
        perreward_qye_ly.setOnLongClickListener(this);
        perreward_qye_ly.setOnTouchListener(this);

        // Both requests start together and can finish in either order; neither one reads the
        // other's result.
        getData();
        getExplain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.perreward_back_ly:
                finish();
                break;
            // The lhb and ljq rows both open TotalRewardActivity.
            case R.id.perreward_lhb_ly:
                Intent lhb_it = new Intent(AboutARewardActivity.this, TotalRewardActivity.class);
                startActivity(lhb_it);
                break;
            case R.id.perreward_ljjf_ly:
                Intent jf_it = new Intent(AboutARewardActivity.this, TotalPayActivity.class);
                startActivity(jf_it);
                break;
            case R.id.perreward_ljq_ly:
                Intent reward_jt = new Intent(AboutARewardActivity.this, TotalRewardActivity.class);
                startActivity(reward_jt);
                break;
            // The "active" extra is what sets this launch apart from MerRewardActivity's launch of
            // the same screen, which passes "merchant".
            case R.id.perreward_xx_ly:
                Intent intent = new Intent(AboutARewardActivity.this, XXorbitMoreActivity.class);
                intent.putExtra("active","user_A");
                startActivity(intent);
                break;
            // Shows the server-supplied tip from the last reply. Before getData has succeeded, the
            // dialog opens with only the confirm button and no message.
            case R.id.perreward_jfye_ly:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                if(bean!=null){
                    builder.setMessage(bean.getJf_a_tip());
                }
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }


    /**
     * Posts commparam and the stored token, sent under the "timestamp" field, as a form to
     * myApplication.getURL() + Url.Reward, then fills the figure TextViews from the reply.
     */
    public void getData(){
        // The loader is not shown once the activity is finishing, so no dialog is opened on a
        // closing window; the callbacks still call dismissDailog either way.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        // Missing preferences fall back to empty strings, so the request is still sent, with blank
        // fields, when nothing is stored.
        String commparam = (String) SharedPreferenceUtil.receiveData(this, "commparam", "");
        String token =  (String) SharedPreferenceUtil.receiveData(this, "token", "");

        FormBody body = new FormBody.Builder()
                .add("commparam",commparam)
                .add("timestamp",token)
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Reward, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                // The loader is dismissed before parsing, so it closes even if the JSON handling
                // below throws.
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(data);
                    int errcode  = object.getInt("errcode");
                    // errcode 0 means success, with the figures under "data". Codes 5 and 12 bring
                    // up the login prompt, and any other code passes the server's "msg" to
                    // AppUtil.showToastExit.
                    if(errcode==0){
                        String ReportData = object.getString("data");
                        bean = GsonUtil.parseGson(ReportData, RewardBean.class);
                        // Each figure falls back to "0" when StringUtils.isEmpty reports it empty.
                        // For example, a multiple of "" shows 0, while "2.5" is shown unchanged as
                        // the raw server string.
                        if(StringUtils.isEmpty(bean.getMultiple())){
                            perreward_abs_text.setText("0");
                        }  else{
                            perreward_abs_text.setText(bean.getMultiple());
                        }
                        if(StringUtils.isEmpty(bean.getLl_a())){
                            perreward_xx_text.setText("0");
                        } else{
                            perreward_xx_text.setText(bean.getLl_a());
                        }

                        if(StringUtils.isEmpty(bean.getJf_a())){
                            perreward_jfye_text.setText("0");
                        }   else{
                            perreward_jfye_text.setText(bean.getJf_a());
                        }

                        if(StringUtils.isEmpty(bean.getTotaljf_a())){
                            perreward_ljjf_text.setText("0");
                        }  else{
                            perreward_ljjf_text.setText(bean.getTotaljf_a());
                        }

                        if(StringUtils.isEmpty(bean.getTotalreward())){
                            perreward_ljq_text.setText("0");
                        }  else{
                            perreward_ljq_text.setText(bean.getTotalreward());
                        }

                        if(StringUtils.isEmpty(bean.getRm_reward())){
                            perreward_qye_text.setText("0");
                        }  else{
                            perreward_qye_text.setText(bean.getRm_reward());
                        }
                        // These two figures are always shown as 0 here, whatever the reply
                        // contains; MerRewardActivity fills its matching views from the bean
                        // instead.
                        perreward_dkyq_text.setText("0");
                        perreward_dfjf_text.setText("0");

                    }else if(errcode==5 || errcode == 12){
                        AppUtil.showLogintipDailog(AboutARewardActivity.this);
                    } else{
                        AppUtil.showToastExit(AboutARewardActivity.this, object.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()){
            case R.id.perreward_ljq_ly:
                perreward_explain_text.setVisibility(View.VISIBLE);
                perreward_explain_text.setText(perreward_ljq_text.getText().toString());
                break;
            case R.id.perreward_ljjf_ly:
                perreward_explain_text.setVisibility(View.VISIBLE);
                perreward_explain_text.setText(perreward_ljjf_text.getText().toString());
                break;
            case R.id.perreward_dfjf_ly:
                perreward_explain_text.setVisibility(View.VISIBLE);
                perreward_explain_text.setText(perreward_dfjf_text.getText().toString());
                break;
            case R.id.perreward_dkyq_ly:
                perreward_explain_text.setVisibility(View.VISIBLE);
                perreward_explain_text.setText(perreward_dkyq_text.getText().toString());
                break;
            case R.id.perreward_jfye_ly:
                perreward_explain_text.setVisibility(View.VISIBLE);
                perreward_explain_text.setText(perreward_jfye_text.getText().toString());
                break;
            case R.id.perreward_qye_ly:
                perreward_explain_text.setVisibility(View.VISIBLE);
                perreward_explain_text.setText(perreward_qye_text.getText().toString());
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP is handled: lifting the finger hides the explain view that onLongClick
        // showed. Returning false leaves the event with the view, which still needs it to detect
        // clicks and long presses.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_UP:
                perreward_explain_text.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * 说明
     */
    private void getExplain(){
        // Fetches the shared explanation texts and uses only the "myAccount" entry;
        // MerRewardActivity reads "merchantsReport" from the same endpoint.
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain_Text, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // The note is made visible only when the entry is non-empty. A reply without
                    // the key throws JSONException, which is caught, leaving the note as the
                    // layout defines it.
                    if(!StringUtils.isEmpty(object.getString("myAccount"))){
                        perreward_note_tv.setVisibility(View.VISIBLE);
                        perreward_note_tv.setText(object.getString("myAccount"));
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

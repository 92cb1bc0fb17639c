/*
 * Collects a star rating, optional preset tag labels and an anonymity choice for the order whose
 * id is kept in shared preferences, then posts them to the server. onCreate binds the views in
 * init, which then calls getData. getData fetches the merchant's name, avatar and up to five tag
 * labels, and keeps the parsed bean, whose id commit later sends. onClick toggles the per-tag
 * flags and texts held in parallel fields, and allows a submit only when the rating is nonzero.
 * commit joins the selected tags with "|" and posts them; the activity finishes with result code
 * 11 after a successful submit, or 12 when the hardware back key is pressed.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.EvainfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.MyRatingBar;
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_back_text;
    private LinearLayout title_back_ly;
    //星级
    private MyRatingBar ratingbar;
    //商家头像
    private RoundImageView evaluate_merhead_img;
    //商家名
    private TextView evaluate_mername_text;
    //标签按钮
    private Button evaluate_btn1,evaluate_btn2,evaluate_btn3,evaluate_btn4,evaluate_btn5;
    //提交按钮
    private Button evaluate_commit_btn;
    //匿名
    private ImageView evaluate_img;

    /**
     * Holds the last value from the rating bar's listener. A value of 0 means not yet rated, and
     * onClick then refuses to submit.
     */
    private float star_num = 0;
    /**
     * Selection flags for the five tag buttons, where 1 means selected and 0 means not. Each flag
     * flips on its own button's click.
     */
    private int evaluate1 = 0,evaluate2 = 0 ,evaluate3 = 0,evaluate4 = 0,evaluate5 = 0;
    /**
     * Label text per tag slot, with index i matching button i+1. An empty string marks an
     * unselected slot, and commit skips it.
     */
    private String[] evaluatetexts = {"","","","",""};
    /**
     * Buffer that commit builds from evaluatetexts and resets to empty right after the form is
     * built.
     */
    private String evaluatetext = "";

    /**
     * Value sent as "anonymous". It starts at 1 and alternates between 1 and 2 on each
     * evaluate_img click.
     */
    private int nm = 1;

    /**
     * Result codes handed back to the caller: RESULT_CODE after a successful submit, BACK_CODE
     * when the hardware back key is pressed. The title bar's back button finishes without setting
     * either.
     */
    private static final int RESULT_CODE = 11;
    private static final int BACK_CODE = 12;

    private MyApplication myApplication;
    /**
     * Progress dialog shown around both network requests and dismissed in each success and failure
     * callback.
     */
    private Loader loader;
    //评价信息bean
    private EvainfoBean bean;
    //评价标签布局
    private LinearLayout rect_evaluate_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // Kept for getURL(), the base address that both requests put in front of their endpoint
        // path.
        myApplication = (MyApplication) getApplication();
        init();
    }

    private void init(){
        // Created here before anything else, because getData at the end of init shows it straight
        // away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("评价商家");
        ratingbar = findViewById(R.id.ratingbar);
        ratingbar.setClickable(true);
        // Starts at zero stars with the Full step size. star_num stays 0 until the listener fires,
        // which keeps submit blocked.
        ratingbar.setStar(0);
        ratingbar.setStepSize(MyRatingBar.StepSize.Full);
        ratingbar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                star_num = RatingCount;
            }
        });
        evaluate_merhead_img = findViewById(R.id.evaluate_merhead_img);
        evaluate_mername_text = findViewById(R.id.evaluate_mername_text);
        evaluate_btn1 = findViewById(R.id.evaluate_btn1);
        evaluate_btn2 = findViewById(R.id.evaluate_btn2);
        evaluate_btn3 = findViewById(R.id.evaluate_btn3);
        evaluate_btn4 = findViewById(R.id.evaluate_btn4);
        evaluate_btn5 = findViewById(R.id.evaluate_btn5);
        evaluate_commit_btn = findViewById(R.id.evaluate_commit_btn);
        evaluate_img = findViewById(R.id.evaluate_img);
        title_back_ly = findViewById(R.id.title_back_ly);
        // Row holding the tag buttons; getData shows it or hides it depending on whether any tags
        // came back.
        rect_evaluate_ll = findViewById(R.id.rect_evluate_ll);
        title_back_ly.setOnClickListener(this);
        evaluate_btn1.setOnClickListener(this);
        evaluate_btn2.setOnClickListener(this);
        evaluate_btn3.setOnClickListener(this);
        evaluate_btn4.setOnClickListener(this);
        evaluate_btn5.setOnClickListener(this);
        evaluate_commit_btn.setOnClickListener(this);
        evaluate_img.setOnClickListener(this);

        // The fetch runs last because its callback writes into the views and listeners bound
        // above.
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Finishes without setting a result, unlike the hardware back key in onKeyDown.
            case R.id.title_back_ly:
                finish();
                break;
            // Tag buttons 1 to 5 share one pattern. A click on an unselected button sets its flag
            // to 1, copies the button's current label into its evaluatetexts slot and styles it
            // orange with white text. A second click clears the flag and the slot and restores the
            // gray outline. The copied text is whatever is on the button at tap time, so a tap
            // before getData returns stores the layout's own label.
            case R.id.evaluate_btn1:
                if (evaluate1 == 0){
                    evaluate1 = 1;
                    evaluatetexts[0] = evaluate_btn1.getText().toString();
                    evaluate_btn1.setBackgroundResource(R.drawable.evaluate_orange);
                    evaluate_btn1.setTextColor(getResources().getColor(R.color.white));
                }else {
                    evaluate1 = 0;
                    evaluatetexts[0] = "";
                    evaluate_btn1.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
                    evaluate_btn1.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case R.id.evaluate_btn2:
                if (evaluate2 == 0){
                    evaluate2 = 1;
                    evaluatetexts[1] = evaluate_btn2.getText().toString();
                    evaluate_btn2.setBackgroundResource(R.drawable.evaluate_orange);
                    evaluate_btn2.setTextColor(getResources().getColor(R.color.white));
                }else {
                    evaluate2 = 0;
                    evaluatetexts[1] = "";
                    evaluate_btn2.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
                    evaluate_btn2.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case R.id.evaluate_btn3:
                if (evaluate3 == 0){
                    evaluate3 = 1;
                    evaluatetexts[2] = evaluate_btn3.getText().toString();
                    evaluate_btn3.setBackgroundResource(R.drawable.evaluate_orange);
                    evaluate_btn3.setTextColor(getResources().getColor(R.color.white));
                }else {
                    evaluate3 = 0;
                    evaluatetexts[2] = "";
                    evaluate_btn3.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
                    evaluate_btn3.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case R.id.evaluate_btn4:
                if (evaluate4 == 0){
                    evaluate4 = 1;
                    evaluatetexts[3] = evaluate_btn4.getText().toString();
                    evaluate_btn4.setBackgroundResource(R.drawable.evaluate_orange);
                    evaluate_btn4.setTextColor(getResources().getColor(R.color.white));
                }else {
                    evaluate4 = 0;
                    evaluatetexts[3] = "";
                    evaluate_btn4.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
                    evaluate_btn4.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case R.id.evaluate_btn5:
                if (evaluate5 == 0){
                    evaluate5 = 1;
                    evaluatetexts[4] = evaluate_btn5.getText().toString();
                    evaluate_btn5.setBackgroundResource(R.drawable.evaluate_orange);
                    evaluate_btn5.setTextColor(getResources().getColor(R.color.white));
                }else {
                    evaluate5 = 0;
                    evaluatetexts[4] = "";
                    evaluate_btn5.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
                    evaluate_btn5.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case R.id.evaluate_commit_btn:
                // Submission needs a rating: while star_num is still 0 only a toast appears and
                // nothing is sent.
                if (star_num == 0){
                    AppUtil.showToastExit(EvaluateActivity.this,"请给商家评分");
                }else {
                    commit();
                }
                break;
            case R.id.evaluate_img:
                // nm alternates 1→2→1 while the icon swaps between the xz and wxz drawables;
                // commit sends the value unchanged.
                if (nm == 1){
                    nm = 2;
                    evaluate_img.setBackgroundResource(R.drawable.wxz);
                }else {
                    nm = 1;
                    evaluate_img.setBackgroundResource(R.drawable.xz);
                }
                break;
        }
    }

    //获取数据
    private void getData(){
        // Posts the stored commparam and orderid, plus the stored token under the key "timestamp".
        // Each one falls back to an empty string when nothing is stored.
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(EvaluateActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(EvaluateActivity.this, "token", ""))
                .add("orderid",(String) SharedPreferenceUtil.receiveData(EvaluateActivity.this, "orderid", ""))
                .build();
        Httphelper.OkHttpPost(EvaluateActivity.this, myApplication.getURL() + Url.Evaluate, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String date) {
                // The loader is hidden first, so the dialog closes even when parsing below throws.
                loader.dismissDailog();
                Trace.e("Evaluate",date);
                try{
                    JSONObject object = new JSONObject(date);
                    // Only errcode 0 fills the screen. Any other code shows the server's msg, and
                    // a JSON error is only printed, so the layout defaults stay on screen.
                    if (object.getInt("errcode") == 0){
                        // commit reads this field for merchant_id, so a failed or null parse makes
                        // commit send an empty merchant id.
                        bean = GsonUtil.parseGson(object.getString("evainfo"),EvainfoBean.class);
                        //商家名
                        if (bean != null){
                            evaluate_mername_text.setText(bean.getM_name());
                            // Avatar rules: null, empty or the literal "null" show the logo. A
                            // "|"-separated value uses its fourth part, e.g. "a|b|c|x.png" passes
                            // Url.TXSERVICE + "x.png" to Imagload, and with fewer than four parts
                            // nothing is loaded. A single value starting with "http" is passed as
                            // is; any other value gets TXSERVICE in front of it.
                            if (bean.getData_img() != null){
                                if (bean.getData_img().equals("") || bean.getData_img().equals("null")){
                                    evaluate_merhead_img.setBackgroundResource(R.drawable.logo);
                                }else {
                                    if (bean.getData_img().contains("|")){
                                        String data_img = bean.getData_img();
                                        String[] datas = data_img.split("\\|");
                                        if (datas.length >= 4){
                                            if (datas[3].startsWith("http")){
                                                Imagload(datas[3], EvaluateActivity.this, evaluate_merhead_img);
                                            }else {
                                                Imagload(Url.TXSERVICE + datas[3], EvaluateActivity.this, evaluate_merhead_img);
                                            }
                                        }
                                    }else {
                                        if (bean.getData_img().startsWith("http")) {
                                            Imagload(bean.getData_img(), EvaluateActivity.this, evaluate_merhead_img);
                                        } else {
                                            Imagload(Url.TXSERVICE + bean.getData_img(), EvaluateActivity.this, evaluate_merhead_img);
                                        }
                                    }
                                }
                            }else {
                                evaluate_merhead_img.setBackgroundResource(R.drawable.logo);
                            }
                        }

                        //评价标签
                        if (bean != null && bean.getEvatype() != null && bean.getEvatype().size() > 0){
                            rect_evaluate_ll.setVisibility(View.VISIBLE);
                            // With one or two labels, the buttons after them are hidden. Three
                            // labels go on buttons 1, 2 and 4, and four on 1, 2, 4 and 5, with
                            // button 3 hidden in both cases. A hidden button can't be tapped, so
                            // its evaluatetexts slot stays empty.
                            if (bean.getEvatype().size() == 1){
                                evaluate_btn1.setText(bean.getEvatype().get(0));
                                evaluate_btn2.setVisibility(View.GONE);
                                evaluate_btn3.setVisibility(View.GONE);
                                evaluate_btn4.setVisibility(View.GONE);
                                evaluate_btn5.setVisibility(View.GONE);
                            }else if (bean.getEvatype().size() == 2){
                                evaluate_btn1.setText(bean.getEvatype().get(0));
                                evaluate_btn2.setText(bean.getEvatype().get(1));
                                evaluate_btn3.setVisibility(View.GONE);
                                evaluate_btn4.setVisibility(View.GONE);
                                evaluate_btn5.setVisibility(View.GONE);
                            }else if (bean.getEvatype().size() == 3){
                                evaluate_btn1.setText(bean.getEvatype().get(0));
                                evaluate_btn2.setText(bean.getEvatype().get(1));
                                evaluate_btn3.setVisibility(View.GONE);
                                evaluate_btn4.setText(bean.getEvatype().get(2));
                                evaluate_btn5.setVisibility(View.GONE);
                            }else if (bean.getEvatype().size() == 4){
                                evaluate_btn1.setText(bean.getEvatype().get(0));
                                evaluate_btn2.setText(bean.getEvatype().get(1));
                                evaluate_btn3.setVisibility(View.GONE);
                                evaluate_btn4.setText(bean.getEvatype().get(2));
                                evaluate_btn5.setText(bean.getEvatype().get(3));
                            }else if (bean.getEvatype().size() == 5 || bean.getEvatype().size() > 5){
                                evaluate_btn1.setText(bean.getEvatype().get(0));
                                evaluate_btn2.setText(bean.getEvatype().get(1));
                                evaluate_btn3.setText(bean.getEvatype().get(2));
                                evaluate_btn4.setText(bean.getEvatype().get(3));
                                evaluate_btn5.setText(bean.getEvatype().get(4));
                            }
                        }else {
                            rect_evaluate_ll.setVisibility(View.GONE);
                        }

                    }else {
                        AppUtil.showToastExit(EvaluateActivity.this,object.getString("msg"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A network failure only closes the dialog; no message is shown and the layout
                // defaults remain.
                loader.dismissDailog();
            }
        });
    }

    //提交
    private void commit(){
        loader.showDailog(loader);
        // Joins the selected labels in button order with "|" and skips empty slots. For example,
        // slots {"A","","C","",""} give "A|C", and no selection gives an empty string.
        for (int i = 0;i<5;i++){
            if (!evaluatetexts[i].equals("")){
                if (evaluatetext.equals("")){
                    evaluatetext = evaluatetexts[i];
                }else {
                    evaluatetext = evaluatetext + "|" + evaluatetexts[i];
                }
            }
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(EvaluateActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(EvaluateActivity.this, "token", ""))
                .add("merchant_id", bean != null && !StringUtils.isEmpty(bean.getId()) ? bean.getId() : "")
                .add("orderid",(String) SharedPreferenceUtil.receiveData(EvaluateActivity.this, "orderid", ""))
                .add("evatype_str",evaluatetext)
                .add("star_nums",String.valueOf(star_num))
                .add("anonymous",String.valueOf(nm))
                .build();
        // Cleared at once because evaluatetext is a field. Without this reset, a retried submit
        // would append the new labels to the previous joined string.
        evaluatetext = "";
        Httphelper.OkHttpPost(EvaluateActivity.this, myApplication.getURL() + Url.EvaluateCommit, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String date) {
                loader.dismissDailog();
                Trace.e("URL_EvaluateCommit",date);
                try{
                    JSONObject object = new JSONObject(date);
                    // Only errcode 0 closes the screen, with RESULT_CODE. Code 41 shows the
                    // already-evaluated toast and leaves the screen open, and any other code shows
                    // the server's msg.
                    if (object.getInt("errcode") == 0){
                        AppUtil.showToastExit(EvaluateActivity.this,"评价完成");
                        Intent intent = new Intent();
                        setResult(RESULT_CODE,intent);
                        finish();
                    }else if (object.getInt("errcode") == 41){
                        AppUtil.showToastExit(EvaluateActivity.this,"订单已评价，不能重复提交");
                    }else{
                        AppUtil.showToastExit(EvaluateActivity.this,object.getString("msg"));
                    }
                }catch (JSONException e) {
                    // An unparseable reply gets a toast asking the user to check the rating status
                    // in the order later, rather than a plain error.
                    e.printStackTrace();
                    AppUtil.showToastExit(EvaluateActivity.this,"提交结果异常，请稍后在订单中确认评价状态");
                }
            }

            @Override
            public void onFail() {
                // As in getData, a failure only hides the dialog. The tag selections and rating
                // remain, so the user can submit again.
                loader.dismissDailog();
            }
        });
    }

    //返回监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts on ACTION_DOWN of the back key: it sets BACK_CODE and finishes. Other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            setResult(BACK_CODE,intent);
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}

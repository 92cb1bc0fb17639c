/*
 * Shows turnover figures for one sub-account whose id and display name arrive as the "uid" and
 * "sname" intent extras. onCreate binds the layout and keeps the application object, whose getURL
 * supplies the server base address, then init wires the views and calls getData at its end.
 * getData posts the id to the server. When errcode is zero it copies six amount fields from the
 * data object into their text views, showing "0.00" for blank values. Any other errcode shows the
 * server's msg as a toast instead.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SubTurnoverActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private TextView subturnoverDayText;
    private TextView subturnoverMonthText;
    private TextView subturnoverTotalText;
    private LinearLayout subturnoverKtxLy;
    private TextView subturnoverKtxText;
    private TextView subturnoverTxzText;
    private TextView subturnoverNoteText;
    private TextView subturnoverTtamountText;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subturnover);

        // The cast only works if the application class is MyApplication; getData reads the base
        // URL from this reference.
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }

        init();


    }

    private void init() {

        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);

        title_back_text = (TextView) findViewById(R.id.title_back_text);
        // The header title is whatever name the caller passed, so this screen has no title of its
        // own.
        title_back_text.setText(getIntent().getStringExtra("sname"));

        subturnoverDayText = (TextView) findViewById(R.id.subturnover_day_text);
        subturnoverMonthText = (TextView) findViewById(R.id.subturnover_month_text);
        subturnoverTotalText = (TextView) findViewById(R.id.subturnover_total_text);
        subturnoverKtxLy = (LinearLayout) findViewById(R.id.subturnover_ktx_ly);
        subturnoverKtxText = (TextView) findViewById(R.id.subturnover_ktx_text);
        subturnoverTxzText = (TextView) findViewById(R.id.subturnover_txz_text);
        subturnoverTtamountText = (TextView) findViewById(R.id.subturnover_ttamount_text);
        subturnoverNoteText = (TextView) findViewById(R.id.subturnover__note_text);

        // getData runs last so that every text view its response handler writes is already bound.
        getData();
    }

    private void getData() {
        String bid = getIntent().getStringExtra("uid");
        FormBody body = new FormBody.Builder().add("user_id",bid).build();

       Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.Sub_Turnover, body, new Httphelper.OnDataFinish() {
           @Override
           public void OnSuccess(String string) {
               try {
                   JSONObject object = new JSONObject(string);
                   // Only errcode 0 fills the views; any other code leaves them at their layout
                   // text and shows msg.
                   if (object.getInt("errcode") == 0){
                       JSONObject  jsonObject = object.getJSONObject("data");

                       // All six blocks follow one rule. getString turns a JSON null into the text
                       // "null", so both that and an empty string display "0.00":
                       // {"day_money":null} shows 0.00, while {"day_money":"12.50"} shows 12.50. A
                       // missing key makes getString throw JSONException, which skips this block
                       // and every later one.
                       if (jsonObject.getString("day_money") !=null){
                           if (jsonObject.getString("day_money").equals("")||jsonObject.getString("day_money").equals("null")){
                               subturnoverDayText.setText("0.00");
                           }else {
                               subturnoverDayText.setText(jsonObject.getString("day_money"));
                           }
                       }else {
                           subturnoverDayText.setText("0.00");
                       }

                       if (jsonObject.getString("month_money") != null){
                           if (jsonObject.getString("month_money").equals("")||jsonObject.getString("month_money").equals("null")){
                               subturnoverMonthText.setText("0.00");
                           }else {
                               subturnoverMonthText.setText(jsonObject.getString("month_money"));
                           }
                       }else {
                           subturnoverMonthText.setText("0.00");
                       }

                       if (jsonObject.getString("total_money") != null){
                           if (jsonObject.getString("total_money").equals("")||jsonObject.getString("total_money").equals("null")){
                               subturnoverTotalText.setText("0.00");
                           }else {
                               subturnoverTotalText.setText(jsonObject.getString("total_money"));
                           }
                       }else {
                           subturnoverTotalText.setText("0.00");
                       }

                       // The remaining three blocks apply the same rule to take_money,
                       // take_moneying and take_moneyed, in that order, for their own text views.
                       if (jsonObject.getString("take_money") != null){
                           if (jsonObject.getString("take_money").equals("")||jsonObject.getString("take_money").equals("null")){
                               subturnoverKtxText.setText("0.00");
                           }else {
                               subturnoverKtxText.setText(jsonObject.getString("take_money"));
                           }
                       }else {
                           subturnoverKtxText.setText("0.00");
                       }

                       if (jsonObject.getString("take_moneying") != null){
                           if (jsonObject.getString("take_moneying").equals("")||jsonObject.getString("take_moneying").equals("null")){
                               subturnoverTxzText.setText("0.00");
                           }else {
                               subturnoverTxzText.setText(jsonObject.getString("take_moneying"));
                           }
                       }else {
                           subturnoverTxzText.setText("0.00");
                       }

                       if (jsonObject.getString("take_moneyed") != null){
                           if (jsonObject.getString("take_moneyed").equals("")||jsonObject.getString("take_moneyed").equals("null")){
                               subturnoverTtamountText.setText("0.00");
                           }else {
                               subturnoverTtamountText.setText(jsonObject.getString("take_moneyed"));
                           }
                       }else {
                           subturnoverTtamountText.setText("0.00");
                       }


                   }else {
                       // The toast text comes straight from the server's msg field.
                       AppUtil.showToastExit(SubTurnoverActivity.this,object.getString("msg"));
                   }
               } catch (JSONException e) {
                   // Malformed JSON or a missing key ends processing here, so views not yet
                   // written keep their layout text.
                   e.printStackTrace();
               }
           }

           @Override
           public void onFail() {

           }
       });

    }
    @Override
    public void onClick(View v) {

        // Only the header back area is registered with this listener, so only that id is handled.
        switch (v.getId()){

            case R.id.title_back_ly:

                finish();

                break;

        }
    }
}

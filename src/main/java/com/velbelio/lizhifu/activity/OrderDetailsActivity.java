/*
 * Loads and shows one order's details, looked up by the "orderid" extra of the launching Intent.
 * onCreate sets the layout, keeps the application object and creates the loader, then init binds
 * the views, posts the order id with stored session values, and the callback fills the views from
 * data.orderinfo. An errcode of 0 fills the screen, 5 or 12 opens the login prompt, and any other
 * code shows the server's msg. A parse failure is only printed, so the screen keeps whatever was
 * already set.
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
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Supplies the base URL that the request path is appended to.
     */
    private MyApplication myApplication;
    private Loader loader;

    private LinearLayout title_back_ly;
    private TextView title_back_text;

    private RoundImageView orderdetail_img;
    private TextView orderdetail_name_text;
    private TextView orderdetail_money_text;
    private TextView orderdetail_pname_text;
    private TextView orderdetail_type_text;
    private TextView orderdetail_order_text;
    private TextView orderdetail_paytime_text;
    private LinearLayout orderdetail_paytime_ly;
    private View orderdetail_paytime_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        myApplication= (MyApplication) getApplication();
        // The loader is made once per instance before init, which shows it straight away and needs
        // it to be non-null.
        if (loader==null){
            loader=new Loader(this,R.style.loader);
        }
        // Must run after setContentView, because init looks up views in that layout.
        init();
    }

    public void init(){
        // The loader is dismissed in OnSuccess before the response is parsed, and also in onFail.
        loader.showDailog(loader);
        title_back_text= (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("订单详情");
        orderdetail_name_text= (TextView) findViewById(R.id.orderdetail_name_text);
        orderdetail_money_text= (TextView) findViewById(R.id.orderdetail_money_text);
        orderdetail_pname_text= (TextView) findViewById(R.id.orderdetail_pname_text);
        orderdetail_type_text= (TextView) findViewById(R.id.orderdetail_type_text);
        orderdetail_order_text= (TextView) findViewById(R.id.orderdetail_order_text);
        title_back_ly= (LinearLayout) findViewById(R.id.title_back_ly);
        orderdetail_img= (RoundImageView) findViewById(R.id.orderdetail_img);
        orderdetail_paytime_text= (TextView) findViewById(R.id.orderdetail_paytime_text);
        orderdetail_paytime_ly= (LinearLayout) findViewById(R.id.orderdetail_paytime_ly);
        orderdetail_paytime_view=findViewById(R.id.orderdetail_paytime_view);

        title_back_ly.setOnClickListener(this);

        // The caller must put the order id as a String extra named "orderid"; it is sent to the
        // server unchanged.
        Intent intent = getIntent();
        // The "timestamp" field is filled from the preference stored under "token"; both stored
        // values are read with "" as their default.
        FormBody formBody=new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("orderid", intent.getStringExtra("orderid"))
                .build();

        // The URL is the application's base URL followed by the order-details path.
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.OrderDetails, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(OrderDetailsActivity.this,"网络请求失败");
            }

            @Override
            public void OnSuccess(String back) {
                loader.dismissDailog();
                Trace.e("xiangqing",back);
                try {
                    JSONObject obj=new JSONObject(back);
                    if (obj.getInt("errcode")==0){
                        JSONObject orderinfo = obj.getJSONObject("data").getJSONObject("orderinfo");
                        // The image source is chosen from spic: empty uses the bundled life
                        // drawable, a value starting with "http" is loaded as given, and anything
                        // else is treated as relative, so "img/a.png" becomes Url.TXSERVICE +
                        // "img/a.png".
                        if (StringUtils.isEmpty(orderinfo.getString("spic"))){
                            orderdetail_img.setImageResource(R.drawable.life);
                        }else{
                            if (orderinfo.getString("spic").startsWith("http")){
                                Imagload(orderinfo.getString("spic"),OrderDetailsActivity.this,orderdetail_img);
                            }else{
                                Imagload(Url.TXSERVICE+orderinfo.getString("spic"),OrderDetailsActivity.this,orderdetail_img);
                            }
                        }
                        orderdetail_name_text.setText(orderinfo.getString("sname"));
                        // The amount is shown as a spending, so "12.50" appears as "-12.50".
                        orderdetail_money_text.setText("-"+orderinfo.getString("amount"));
                        // Status 0 shows the unpaid label and hides the pay-time row and its
                        // divider; any other status shows the paid label and pay_time. Both
                        // branches set visibility, so neither state depends on the layout default.
                        if (orderinfo.getInt("status")==0){
                            orderdetail_pname_text.setText("未支付");
                            orderdetail_paytime_ly.setVisibility(View.GONE);
                            orderdetail_paytime_view.setVisibility(View.GONE);
                        }else{
                            orderdetail_pname_text.setText("已支付");
                            orderdetail_paytime_text.setText(orderinfo.getString("pay_time"));
                            orderdetail_paytime_ly.setVisibility(View.VISIBLE);
                            orderdetail_paytime_view.setVisibility(View.VISIBLE);
                        }
                        // The view named for type is filled with the order's add_time.
                        orderdetail_type_text.setText(orderinfo.getString("add_time"));
                        orderdetail_order_text.setText(orderinfo.getString("orderid"));

                    }else if (obj.getInt("errcode")==5|obj.getInt("errcode")==12){
                        // session expired or not logged in
                        AppUtil.showLogintipDailog(OrderDetailsActivity.this);
                    }else{
                        AppUtil.showToastExit(OrderDetailsActivity.this,obj.getString("msg"));
                    }
                } catch (Exception e) {
                    // A missing key or wrong type stops filling part-way, and views set before it
                    // keep their new values.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_ly:
                finish();
                break;
        }
    }
}

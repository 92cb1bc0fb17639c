/*
 * Fetches the user's orders and shows them in a ListView through TotalPayAdapter. onCreate creates
 * the loader and calls init, which binds the views and then calls getData once. getData posts the
 * stored session values with fixed type and order fields and turns each element of data.orderinfo
 * into an OrderListBean with GsonUtil. An empty array shows a no-orders text instead. Error codes
 * 5 and 12 clear the stored login flag and offer a dialog that leads to the login screen, and the
 * loader is dismissed on every path.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.adapter.TotalPayAdapter;
import com.velbelio.lizhifu.bean.OrderListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */

public class OrderListActivity extends BaseActivity implements View.OnClickListener,ItemButtonCallback {
    private MyApplication myApplication;
    private Loader loader;

    private LinearLayout title_back_ly;
    private TextView title_back_text;

    private ListView order_listview;
    private TextView order_no_text;

    /**
     * Parsed orders are appended here and handed to the adapter. getData runs once per activity,
     * so entries are not added twice.
     */
    private List<OrderListBean> listBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        myApplication= (MyApplication) getApplication();
        if (loader==null){
            loader=new Loader(this,R.style.loader);
        }
        init();
    }

    public void init(){
        title_back_text= (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("订单查询");
        title_back_ly= (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        order_listview= (ListView) findViewById(R.id.order_listview);
        order_no_text= (TextView) findViewById(R.id.order_no_text);

        // Runs after the views are bound, because the callback writes to order_listview and
        // order_no_text.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    private void getData(){
        loader.showDailog(loader);
        // The "timestamp" field carries the value stored under "token". The type "9" and order "0"
        // are fixed and sent on every call.
        FormBody formBody=new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("type", "9")
                .add("order", "0")
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.OrderList, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(OrderListActivity.this,"网络请求失败，请稍后重试");
            }

            @Override
            public void OnSuccess(String back) {
                // Unlike onFail, every branch below dismisses the loader itself, so a new branch
                // must do the same.
                try {
                    JSONObject obj=new JSONObject(back);
                    if (obj.getInt("errcode")==0){
                        JSONArray orderinfo = obj.getJSONObject("data").getJSONArray("orderinfo");
                        if (orderinfo.length()>0){
                            // Each element is read as a JSON string and parsed on its own, so a
                            // three-element array adds three beans in server order.
                            for (int i=0;i<orderinfo.length();i++){
                                OrderListBean bean=GsonUtil.parseGson(orderinfo.getString(i),OrderListBean.class);
                                listBean.add(bean);
                            }
                            // The adapter receives the shared list, this activity as its
                            // ItemButtonCallback and the flag "no".
                            TotalPayAdapter adapter=new TotalPayAdapter(OrderListActivity.this,listBean,OrderListActivity.this,"no");
                            order_listview.setAdapter(adapter);
                        }else{
                            // With no orders, the list gets no adapter and only the no-orders text
                            // is made visible.
                            order_no_text.setVisibility(View.VISIBLE);
                        }
                        loader.dismissDailog();
                    }else if (obj.getInt("errcode")==5|obj.getInt("errcode")==12){
                        // session expired or not logged in
                        loader.dismissDailog();
                        // The stored login flag is set to false before the user is asked to log
                        // in.
                        SharedPreferenceUtil.sendData(OrderListActivity.this,"islogin",false);
                        final CustomDialog.Builder builder=new CustomDialog.Builder(OrderListActivity.this);
                        // The message depends on the stored isfirst flag: true gives the
                        // login-timeout text, while false or unset gives the not-logged-in text.
                        if ((boolean)SharedPreferenceUtil.receiveData(OrderListActivity.this,"isfirst",false)){
                            builder.setMessage("登录超时，请重新登录");
                        }else{
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the login screen without finishing this activity, so it
                                // stays on the back stack beneath.
                                Intent intent=new Intent(OrderListActivity.this,LoginNewAcitivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog and leaves the list empty.
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }else{
                        loader.dismissDailog();
                        AppUtil.showToastExit(OrderListActivity.this,obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // The dismissal here stops the loader from staying on screen when the response
                    // cannot be parsed.
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void callbakClick(View view) {

    }
}

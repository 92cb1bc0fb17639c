/*
 * Lists the merchant's orders. init shows the Loader, posts the stored commparam and token with
 * order "0" and type "1" to Url.MerchantOrder, and on errcode 0 parses each element of
 * data.orderinfo into a MerOrderBean added to listBean. A non-empty list gets a
 * MerchantOrderAdapter plus the item, header and load-more listeners on the sticky-header list; an
 * empty one shows the no-data note instead. errcode 5 or 12 opens the login prompt, and other
 * codes or a network failure go to AppUtil.showToastExit. The title's back area finishes the
 * activity.
 */
package com.velbelio.lizhifu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.MerchantOrderAdapter;
import com.velbelio.lizhifu.bean.MerOrderBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantOrderActivity extends BaseActivity implements View.OnClickListener, StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnLoadingMoreLinstener {
    private LinearLayout title_back_ly;
    private TextView title_back_text, merorder_note_text;
    private StickyListHeadersListView merorder_listview;
    private MerchantOrderAdapter adapter;
    /**
     * Filled from the response and handed to the adapter. The shown code never clears it, so it
     * starts empty only because init runs once per instance.
     */
    private List<MerOrderBean> listBean = new ArrayList<>();
    private Loader loader;
    private MyApplication myApplication;
    private boolean isLoading = false;
    private RelativeLayout moredata;
    private LayoutInflater inflater;
    private AnimationDrawable loadingAnimation;
    private View progressBarView;
    private TextView progressBarTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantorder);
        myApplication=(MyApplication)getApplication();
        init();
    }

    public void init() {
        // Created before the request, because the dialog is shown straight away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        loader.showDailog(loader);

        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("商家订单");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        merorder_note_text = (TextView) findViewById(R.id.merorder_note_text);
        merorder_listview = (StickyListHeadersListView) findViewById(R.id.merorder_listview);
        title_back_ly.setOnClickListener(this);

        // The timestamp field carries the stored token value; order and type are sent as fixed
        // values.
        final FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("order","0")
                .add("type","1")
                .build();
        // The dialog is closed in OnSuccess and in onFail.
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MerchantOrder, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject  jsonObject=new JSONObject(data);
                    if(jsonObject.getInt("errcode")==0){
                        // getJSONObject and getJSONArray throw when data or orderinfo is missing,
                        // and the catch only logs that, so neither the list nor the note is shown.
                        JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("orderinfo");

                        // The adapter and the three list listeners are attached only when at least
                        // one order came back.
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){

                                // Each element is turned back into a string and parsed by Gson.
                                // One bad element throws, which skips the rest of the loop and the
                                // adapter setup.
                                MerOrderBean   bean= GsonUtil.parseGson(jsonArray.getString(i),MerOrderBean.class);
                                listBean.add(bean);
                            }
                            adapter=new MerchantOrderAdapter(MerchantOrderActivity.this,listBean);
                            merorder_listview.setAdapter(adapter);
                            merorder_listview.setOnItemClickListener(MerchantOrderActivity.this);
                            merorder_listview.setOnHeaderClickListener(MerchantOrderActivity.this);
                            merorder_listview.setLoadingMoreListener(MerchantOrderActivity.this);
                        }else{
                            // With no orders only the note appears, and the list never gets an
                            // adapter.
                            merorder_note_text.setVisibility(View.VISIBLE);
                        }
                    }else if(jsonObject.getInt("errcode")==5|jsonObject.getInt("errcode")==12){

                        AppUtil.showLogintipDailog(MerchantOrderActivity.this);
                    }else{
                        AppUtil.showToastExit(MerchantOrderActivity.this,jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    // No user message here, unlike onFail; the dialog was already dismissed above.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                loader.dismissDailog();
                // A network failure is reported to the user, unlike a parse error.
                AppUtil.showToastExit(MerchantOrderActivity.this, "网络连接失败");
            }
        });
    }
    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // title_back_ly is the only view that registers this listener.
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    @Override
    public void OnLoadingMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}

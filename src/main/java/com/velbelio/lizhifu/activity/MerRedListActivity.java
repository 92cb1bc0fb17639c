/*
 * Lists a merchant's red-envelope records, ten per page. getData posts the stored credentials, the
 * "sid" extra as merchant_id, the current timestamp and the one-based page number, and appends
 * each parsed MerRedBean to the list that backs the adapter. A pull at the header resets to page 1
 * and clears the list; a pull at the footer advances the page. Tapping a row opens
 * AdsRedDetailsActivity for that record.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.MerRedAdapter;
import com.velbelio.lizhifu.bean.MerRedBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户红包记录
 */

public class MerRedListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
    private TitleLinearLayout merredTitle;
    private TextView merred_note_text;
    private PullToRefreshView merredPull;
    private MyListView merredListview;

    private MerRedAdapter merRedAdapter;
    /**
     * One-based page number, sent as page_num alongside a page_limit of 10.
     */
    private int PAGE=1;
    /**
     * Shared with merRedAdapter, so list positions match row positions in the list view.
     */
    private List<MerRedBean> list=new ArrayList<>();
    private MyApplication myApplication;

    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merredlist);
        // The loader is created before init because init's getData shows it.
        if(loader==null){
            loader=new Loader(this,R.style.loader);
        }
        myApplication= (MyApplication) getApplication();
        init();
    }

    private void init(){
        merredTitle= (TitleLinearLayout) findViewById(R.id.merred_title);
        merredTitle.setTitleText("红包记录");
        merred_note_text= (TextView) findViewById(R.id.merred_note_text);

        merredPull= (PullToRefreshView) findViewById(R.id.merred_pull);
        merredListview= (MyListView) findViewById(R.id.merred_listview);
        merRedAdapter=new MerRedAdapter(this,list);
        merredListview.setAdapter(merRedAdapter);

        merredPull.setLastUpdated(new Date().toLocaleString());
        merredPull.setOnHeaderRefreshListener(this);
        merredPull.setOnFooterRefreshListener(this);

        merredListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MerRedListActivity.this,AdsRedDetailsActivity.class);
                // The position indexes the list directly, since the adapter is backed by it; the
                // record's id and a "mer" type travel as extras.
                intent.putExtra("red_envelope_id",list.get(position).getId());
                intent.putExtra("type","mer");
                MerRedListActivity.this.startActivity(intent);
            }
        });

        getData();
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing and resetting to 1 before the fetch means the response fills an empty list from
        // the first page.
        list.clear();
        PAGE=1;
        getData();
        // Notifying right after the clear removes the old rows at once, before the new page
        // arrives.
        merRedAdapter.notifyDataSetChanged();
        // The header completes immediately with the current time, without waiting for the
        // response.
        merredPull.onHeaderRefreshComplete("更新于:"+ Calendar.getInstance().getTime().toLocaleString());
        merredPull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Requests the next page; its rows are appended after those already shown.
        PAGE++;
        getData();
        merRedAdapter.notifyDataSetChanged();
        merredPull.onFooterRefreshComplete();
    }

    private void getData(){
        loader.showDailog(loader);
        FormBody body=new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp",(String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("merchant_id",this.getIntent().getStringExtra("sid"))
                .add("time", String.valueOf(StringUtils.getNowTimeStamp()))
                .add("page_limit","10")
                .add("page_num",String.valueOf(PAGE))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.Mer_RedList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    if(object.getInt("errcode")==0){
                        // Unlike the review list, the rows sit directly under the top-level
                        // "data".
                        JSONArray jsonArray=object.getJSONArray("data");
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                MerRedBean bean= GsonUtil.parseGson(jsonArray.getString(i),MerRedBean.class);
                                list.add(bean);
                            }
                            merred_note_text.setVisibility(View.GONE);
                            merRedAdapter.notifyDataSetChanged();
                        }else{
                            // An empty page with rows already shown gives the all-loaded toast;
                            // with none, the empty-state note is shown.
                            if(list.size()>0){
                                merred_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(MerRedListActivity.this,"已全部加载");
                            }else{
                                merred_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                        // The loader is dismissed on every branch, including errors and onFail.
                        loader.dismissDailog();
                    }else{
                        loader.dismissDailog();
                        // A non-zero errcode shows the server's message and leaves the list
                        // unchanged.
                        AppUtil.showToastExit(MerRedListActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is logged after the loader is dismissed, and the list
                    // keeps what it had.
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A failed request shows a generic network-failure toast; the page counter is not
                // rolled back.
                AppUtil.showToastExit(MerRedListActivity.this,"网络请求失败");
            }
        });
    }
}

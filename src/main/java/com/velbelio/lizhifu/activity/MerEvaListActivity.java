/*
 * Lists a merchant's reviews with paged loading. getData posts the stored credentials, the "sid"
 * intent extra and the page number, and appends each parsed MerEvaListBean to the list the adapter
 * shows. A pull at the header resets to page 0 and clears the list; a pull at the footer asks for
 * the next page. When a page comes back empty, a toast appears if rows already exist; otherwise
 * the empty-state note appears.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.MerEvaListAdapter;
import com.velbelio.lizhifu.bean.MerEvaListBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户评价
 */

public class MerEvaListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private LinearLayout title_back_ly;
    private TextView title_back_text;

    private PullToRefreshView eva_mer_pull;
    private MyListView eva_mer_listview;
    private TextView eva_mer_note_text;

    /**
     * The adapter holds this same list instance, so rows are changed by adding to or clearing it
     * and then calling notifyDataSetChanged.
     */
    private List<MerEvaListBean> list=new ArrayList<>();
    private MerEvaListAdapter adapter;
    private MyApplication myApplication;
    /**
     * Zero-based page number, sent as a string; it resets to 0 on header refresh.
     */
    private int page=0;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_evaluatelist_mer);
        myApplication= (MyApplication) getApplication();
        // The loader must exist before init, because init calls getData, which shows it.
        if(loader==null){
            loader=new Loader(this,R.style.loader);
        }
        init();
    }

    private void init(){
        title_back_ly= (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text= (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("商户评价");
        eva_mer_note_text= (TextView) findViewById(R.id.eva_mer_note_text);

        eva_mer_pull= (PullToRefreshView) findViewById(R.id.eva_mer_pull);
        eva_mer_listview= (MyListView) findViewById(R.id.eva_mer_listview);
        adapter=new MerEvaListAdapter(this,list);
        eva_mer_listview.setAdapter(adapter);
        eva_mer_pull.setOnFooterRefreshListener(this);
        eva_mer_pull.setOnHeaderRefreshListener(this);
        // Seeds the header's last-updated label before the first refresh.
        eva_mer_pull.setLastUpdated(new Date().toLocaleString());
        getData();
    }

    private void getData(){
        // Every path through the callback, including exceptions and onFail, dismisses this loader.
        loader.showDailog(loader);
        FormBody body=new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp",(String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("sid",this.getIntent().getStringExtra("sid"))
                .add("page",String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.EvaListMer, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try{
                    JSONObject object=new JSONObject(result);
                    if(object.getInt("errcode")==0){
                        JSONObject jsonObject=object.getJSONObject("data");
                        // The rows sit two levels down, under data.data.
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                // Each array element is taken back out as a JSON string and parsed
                                // into a bean.
                                MerEvaListBean bean= GsonUtil.parseGson(jsonArray.getString(i),MerEvaListBean.class);
                                list.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                            eva_mer_note_text.setVisibility(View.GONE);
                        }else{
                            // An empty page with rows already shown means there is nothing more to
                            // load; with no rows at all the empty-state note is shown.
                            if(list.size()>0){
                                eva_mer_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(MerEvaListActivity.this,"已全部加载");
                            }else{
                                eva_mer_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                        loader.dismissDailog();
                    }else{
                        loader.dismissDailog();
                        // A non-zero errcode shows the server's message and leaves the list
                        // unchanged.
                        AppUtil.showToastExit(MerEvaListActivity.this,object.getString("msg"));
                    }
                }catch (Exception e){
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_back_ly:
                this.finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The list is cleared and the adapter notified before the fetch, so the response is
        // appended to an empty list.
        page=0;
        list.clear();
        adapter.notifyDataSetChanged();
        getData();
        // The header is marked complete at once with the current time, not when the response
        // arrives.
        eva_mer_pull.onHeaderRefreshComplete("更新于:"+ Calendar.getInstance().getTime().toLocaleString());
        eva_mer_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances the page before fetching, so its rows are appended after those already shown.
        page++;
        getData();
        eva_mer_pull.onFooterRefreshComplete();
    }
}

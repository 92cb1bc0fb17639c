/*
 * Shows a paged list of fans with two header totals, loading each page over HTTP into one shared
 * list that a FansAdapter renders. A non-empty "type" intent extra switches every load, the first
 * one and each pull, from the member-details endpoint to the merchant-fans endpoint. Both requests
 * send the stored session parameters and the current page number. Pulling down clears the list and
 * resets page to 1, pulling up increments page, and each successful response appends its items and
 * refreshes the adapter. A broadcast with the action registered in init closes the page, and
 * onDestroy unregisters that receiver.
 */
package com.velbelio.lizhifu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.FansAdapter;
import com.velbelio.lizhifu.bean.FansBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝页面
 */

public class FansActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private MyListView fans_listview;
    private PullToRefreshView fans_pull;
    private FansAdapter adapter;
    private TextView fans_num_text, fans_tm_text,fans_note_text;
    /**
     * Backing list handed to the adapter in init; the load callbacks append to it and the header
     * refresh clears it, and changes reach the screen only after notifyDataSetChanged.
     */
    private List<FansBean.ListBean> list = new ArrayList<>();
    private MyApplication myApplication;
    /**
     * One-based page index sent as "current"; set back to 1 on pull-down and incremented on
     * pull-up, never decremented.
     */
    private int page = 1;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        myApplication = (MyApplication) getApplication();
        // The dialog is created before init because init starts a request that calls showDailog on
        // it straight away.
        if (loader == null) loader = new Loader(this, R.style.loader);
        init();
    }

    private void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("粉丝");
        fans_listview = (MyListView) findViewById(R.id.fans_listview);
        fans_pull = (PullToRefreshView) findViewById(R.id.fans_pull);
        fans_note_text = (TextView) findViewById(R.id.fans_note_text);
        fans_num_text = (TextView) findViewById(R.id.fans_num_text);
        fans_tm_text = (TextView) findViewById(R.id.fans_tm_text);
        // The adapter receives the same list instance that getData and getMerFans fill.
        adapter = new FansAdapter(this, list);
        fans_listview.setAdapter(adapter);
        fans_pull.setOnHeaderRefreshListener(this);
        fans_pull.setOnFooterRefreshListener(this);
        // Seeds the pull header with the time the page was opened; later refreshes replace it with
        // an "更新于:" prefixed time.
        fans_pull.setLastUpdated(new Date().toLocaleString());
        // The same "type" check is repeated in both refresh handlers, so the endpoint chosen here
        // is used for every later page too.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
            getMerFans();
        } else {
            getData();
        }

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.FansActivity");
        registerReceiver(myReceiver, filter);
    }

    //获取粉丝数据
    private void getData() {
        loader.showDailog(loader);
        // The "timestamp" field carries the value stored under "token"; both stored values default
        // to empty strings when nothing is saved.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(FansActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(FansActivity.this, "token", ""))
                .add("active", "fans")
                .add("current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(FansActivity.this, myApplication.getURL() + Url.MembersDetails, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // Only errcode 0 leads to parsing "data"; any other code shows the server's
                    // "msg" as a toast and leaves the list as it was.
                    if (object.getInt("errcode") == 0) {
                        FansBean bean = GsonUtil.parseGson(object.getString("data"), FansBean.class);
                        // Header totals overwrite the labels only when non-empty, so an empty
                        // value keeps whatever text was shown before.
                        if (!StringUtils.isEmpty(bean.getHeader().getAmount())) {
                            fans_tm_text.setText(bean.getHeader().getAmount());
                        }
                        if (!StringUtils.isEmpty(bean.getHeader().getNum())) {
                            fans_num_text.setText(bean.getHeader().getNum());
                        }
                        // Items are appended before the checks below, so list.size() counts every
                        // page loaded so far. For example, page 3 returning no items while 40 are
                        // loaded hides the note and shows "已全部加载", but page 1 returning none shows
                        // the empty-state note.
                        list.addAll(bean.getList());
                        if (bean.getList().size() > 0) {
                            fans_note_text.setVisibility(View.GONE);
                        } else {
                            if (list.size() > 0) {
                                fans_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(FansActivity.this, "已全部加载");
                            } else {
                                fans_note_text.setVisibility(View.VISIBLE);
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        AppUtil.showToastExit(FansActivity.this, object.getString("msg"));
                    }
                    // The dialog is dismissed on both errcode outcomes and again in the JSON parse
                    // failure path.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // On network failure only a toast is shown; list and page keep their values.
                AppUtil.showToastExit(FansActivity.this, "网络请求失败");
            }
        });
    }

    //获取商家粉丝数据
    private void getMerFans() {
        // Same request-and-append flow as getData, but against the merchant-fans endpoint and
        // without the "active" field; the response is handled identically.
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(FansActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(FansActivity.this, "token", ""))
                .add("current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(FansActivity.this, myApplication.getURL() + Url.Mer_Fans, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("errcode") == 0) {
                        FansBean bean = GsonUtil.parseGson(object.getString("data"), FansBean.class);
                        if (!StringUtils.isEmpty(bean.getHeader().getAmount())) {
                            fans_tm_text.setText(bean.getHeader().getAmount());
                        }
                        if (!StringUtils.isEmpty(bean.getHeader().getNum())) {
                            fans_num_text.setText(bean.getHeader().getNum());
                        }
                        list.addAll(bean.getList());
                        if (bean.getList().size() > 0) {
                            fans_note_text.setVisibility(View.GONE);
                        } else {
                            if(list.size() > 0){
                                fans_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(FansActivity.this, "已全部加载");
                            }else{
                                fans_note_text.setVisibility(View.VISIBLE);
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        AppUtil.showToastExit(FansActivity.this, object.getString("msg"));

                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(FansActivity.this, "网络请求失败");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly://点击后退退出页面
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing before the request means the list is rebuilt from the page-1 results alone.
        list.clear();
        page = 1;
        if (!StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
            getMerFans();
        } else {
            getData();
        }
        // These completion calls run as soon as the request call returns, not inside its response
        // callback.
        fans_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        fans_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page number advances before the request is sent, so the request asks for the next
        // page.
        page++;
        if (!StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
            getMerFans();
        } else {
            getData();
        }
        fans_pull.onFooterRefreshComplete();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is in the registered filter, so receiving it always finishes the
            // page.
            if (action.equals("android.intent.action.FansActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }
}

/*
 * Lists the user's favorited shops with pull-to-refresh and paging. getData posts the current page
 * number and appends each returned shop to list, which backs the adapter. A header pull clears the
 * list and reloads page 1, while a footer pull asks for the next page. Tapping a shop opens its
 * detail screen, and returning from that screen reloads from page 1.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.CollectAdapter;
import com.velbelio.lizhifu.bean.CollectMerBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺收藏
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView collect_pull;
    private MyListView collect_listview;
    private LinearLayout title_back_ly;
    private TextView title_back_text, collect_note_text;
    private MyApplication myApplication;
    /**
     * Shops gathered across all pages loaded so far. It is cleared only by a header refresh or on
     * return from the detail screen.
     */
    private List<CollectMerBean> list = new ArrayList<>();
    private CollectAdapter adapter;
    /**
     * Request code for the shop detail screen. onActivityResult does not check it.
     */
    private static final int Mars = 550;
    private Loader loader;
    /**
     * Sent as pagenow. It starts at 1, is reset to 1 on a reload and is raised by one on each
     * footer pull.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        myApplication = (MyApplication) getApplication();
        init();
    }

    private void init() {
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        collect_pull = (PullToRefreshView) findViewById(R.id.collect_pull);
        collect_listview = (MyListView) findViewById(R.id.collect_listview);
        collect_note_text = (TextView) findViewById(R.id.collect_note_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("店铺收藏");
        // The adapter wraps the same list that getData appends to, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new CollectAdapter(CollectActivity.this, list);
        collect_listview.setAdapter(adapter);
        title_back_ly.setOnClickListener(this);
        //设置刷新的时间
        collect_pull.setLastUpdated(new Date().toLocaleString());
        //上拉加载和下拉刷新的监听
        collect_pull.setOnHeaderRefreshListener(this);
        collect_pull.setOnFooterRefreshListener(this);
        //获取数据
        getData();
        // Position i indexes list directly, and the shop's id goes to the detail screen as "sid".
        collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(CollectActivity.this, ShopsDatailsActivity.class);
                intent.putExtra("sid", list.get(i).getId());
                startActivityForResult(intent, Mars);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The list is emptied and the page reset before the request. The header is closed in this
        // same call, not inside OnSuccess.
        list.clear();
        page = 1;
        getData();
        adapter.notifyDataSetChanged();
        //设置更新时间
        collect_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        //刷新完成
        collect_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page number rises on every footer pull, even after an empty page. An empty page with
        // rows already shown only leads to the all-loaded toast.
        page++;
        getData();
        adapter.notifyDataSetChanged();
        //刷新完成
        collect_pull.onFooterRefreshComplete();
    }

    /**
     * 获取信息
     */
    private void getData() {
        loader.showDailog(loader);
        // type "m" is sent with the page number, together with the common commparam and token
        // fields.
        FormBody.Builder formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(CollectActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(CollectActivity.this, "token", ""))
                .add("type", "m")
                .add("pagenow", String.valueOf(page));
        String url = myApplication.getURL() + Url.CollectList;
        Httphelper.OkHttpPost(CollectActivity.this, url, formBody.build(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String responseStr) {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    if (json.getInt("errcode") == 0) {
                        JSONArray data = json.getJSONArray("data");
                        // A non-empty page hides the empty note and appends its rows after those
                        // already loaded.
                        if (data.length() > 0) {
                            collect_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < data.length(); i++) {
                                CollectMerBean bean = GsonUtil.parseGson(data.getString(i), CollectMerBean.class);
                                list.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page means the end of data if rows already exist, which
                            // shows the all-loaded toast. With no rows at all, the no-favorites
                            // note is shown instead.
                            if (list.size() > 0) {
                                collect_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(CollectActivity.this, "已全部加载");
                            } else {
                                collect_note_text.setText("您还未收藏任何商家");
                                collect_note_text.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(CollectActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed request only hides the loader, with no message, and the list keeps its
                // rows.
                loader.dismissDailog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from an activity started here reloads from page 1, whatever the request or
        // result code, so the list matches the server again.
        list.clear();
        page = 1;
        getData();
        adapter.notifyDataSetChanged();
    }
}

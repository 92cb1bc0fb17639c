/*
 * Shows a paged list of WrewardBean rows fetched by POST from the WorldRankLIst endpoint, with
 * pull-down to reload and pull-up to load the next page. onCreate builds the Loader and calls
 * init, which binds views, attaches the adapter to the shared list and fires the first getData.
 * The pull handler then changes page and calls getData again. The list field is the adapter's
 * backing data, so getData appends to it and only notifies the adapter, while the page field
 * decides which page the next request asks for.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.WrewardAdapter;
import com.velbelio.lizhifu.bean.WrewardBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrewardActivity extends BaseActivity {

    private LinearLayout title_back;                                       //返回
    private LinearLayout title_back_ly;                                    //点击
    private TextView title_back_text;                                      //标题
    private ListView wreward_listview;
    private TextView wreward_note_text;                                    // 无数据提示
    private PtrClassicFrameLayout ptLayout;                                // 下拉刷新

    private WrewardAdapter adapter;                                        //adapter
    private Loader loader;                                                 //dialog
    /**
     * Backing list handed to WrewardAdapter; it is changed in place and never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<WrewardBean> list = new ArrayList<>();                    //data
    /**
     * One-based page number sent as pagenow; set to 1 on refresh and incremented by load-more.
     */
    private int page = 1;

    private MyApplication myApplication;                                   //Application

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wreward);
        myApplication = (MyApplication) getApplication();
        // The Loader must exist before init, because init calls getData, which shows it at once.
        if (loader == null) loader = new Loader(this, R.style.loader);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        title_back = (LinearLayout) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.wreward_title));
        wreward_listview = (ListView) findViewById(R.id.wreward_listview);
        wreward_note_text = (TextView) findViewById(R.id.wreward_note_text);
        ptLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_wreward);

        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is set up before getData, since the reply callback adds to list and calls
        // notifyDataSetChanged on this adapter.
        adapter = new WrewardAdapter(this, list);
        wreward_listview.setAdapter(adapter);
        getData();

        ptLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request so it asks for the next page; e.g., after
                // pages 1 and 2 are shown, page becomes 3. The counter is not lowered again if the
                // reply is empty or fails.
                page++;
                getData();
                // refreshComplete closes the pull indicator right after the request is sent; the
                // Loader dialog stays up until the callback dismisses it.
                ptLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Old rows are cleared before the request so the page-1 results are not appended
                // below them.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();
                ptLayout.refreshComplete();
            }
        });
    }

    private void getData() {
        // Shown here and dismissed on every path of the callback: success, error code, JSON parse
        // error and onFail.
        loader.showDailog(loader);
        // Both session values are read from SharedPreferences with "" as default; the value stored
        // under "token" is sent in the timestamp field.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("pagenow", String.valueOf(page))
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.WorldRankLIst, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String Json) {
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    // errcode 0 means success; any other code shows the server's msg as a toast
                    // and leaves the list unchanged.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Three outcomes: rows arrived and are appended; no rows but earlier pages
                        // exist, so the yjiazaiall text is toasted as the end of data; no rows at
                        // all, so the empty-state note is shown.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                WrewardBean bean = GsonUtil.parseGson(array.getString(i), WrewardBean.class);
                                list.add(bean);
                            }
                            wreward_note_text.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else if (list.size() > 0) {
                            wreward_note_text.setVisibility(View.GONE);
                            AppUtil.showToastExit(WrewardActivity.this, getResources().getString(R.string.yjiazaiall));
                        } else {
                            wreward_note_text.setVisibility(View.VISIBLE);
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(WrewardActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks errcode or data, lands here; the loader
                    // is closed and nothing else changes.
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
}

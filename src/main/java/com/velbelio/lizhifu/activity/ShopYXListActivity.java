/*
 * Shows a pull-to-refresh list of shops fetched with one form POST, and opens a shop detail screen
 * for the tapped row. onCreate prepares the Loader dialog and calls init, which attaches the
 * adapter to the list field and then calls getSh. The header and footer refresh callbacks empty
 * that same list and call getSh again. getSh appends each parsed entry of the response's data
 * array to the list and notifies the adapter, so the list and the adapter share one backing store.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.ShopYXAdapter;
import com.velbelio.lizhifu.bean.ShopYXBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own header and footer refresh listener for the PullToRefreshView.
 */
public class ShopYXListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private TitleLinearLayout shopol_title;
    private PullToRefreshView shopol_pull;
    private MyListView shopol_listview;
    private ShopYXAdapter mAdapter;
    /**
     * Backing list passed by reference to ShopYXAdapter; it is changed in place by clear and add
     * and never reassigned, so the adapter always sees the current rows.
     */
    private List<ShopYXBean> list = new ArrayList<ShopYXBean>();
    /**
     * Page counter: a header pull resets it to 1 and each footer pull raises it by one.
     */
    private int page = 1;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopollist);
        // The cast is needed because getSh builds its URL from MyApplication.getURL().
        myApplication = (MyApplication) getApplication();
        // The Loader must exist before init runs, because init ends with getSh, which shows the
        // Loader at once.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        shopol_title = findViewById(R.id.shopol_title);
        shopol_title.setTitleText(getResources().getString(R.string.yxshangjia));
        shopol_pull = findViewById(R.id.shopol_pull);
        shopol_listview = findViewById(R.id.shopol_listview);

        mAdapter = new ShopYXAdapter(this, list);
        shopol_listview.setAdapter(mAdapter);

        shopol_pull.setOnHeaderRefreshListener(this);
        shopol_pull.setOnFooterRefreshListener(this);
        // Stamps the header with the current time, formatted for the device locale.
        shopol_pull.setLastUpdated(new Date().toLocaleString());

        shopol_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopYXListActivity.this, OnlineShopDatailsActivity.class);
                // The row position indexes list directly, so adapter order must match list order;
                // the shop id is passed as the sid extra.
                intent.putExtra("sid", list.get(position).getId());
                startActivity(intent);
            }
        });

        getSh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clears the rows before the request, so the response replaces what was shown instead of
        // adding to it.
        list.clear();
        page = 1;
        getSh();
        // Ends the pull header as soon as getSh returns; the Loader dialog shows progress for the
        // request itself.
        shopol_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull also empties the list and moves page forward, for example from 2 to 3,
        // before getSh runs.
        list.clear();
        page = page + 1;
        getSh();
        shopol_pull.onFooterRefreshComplete();
    }

    public void getSh() {
        // Shows the modal loader; each branch of both callbacks below dismisses it again.
        loader.showDailog(loader);
        String pagenow = String.valueOf(page);
        // Both form fields come from SharedPreferences: commparam under its own key, and the
        // timestamp field filled from the stored token value. Each defaults to an empty string.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")).build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.ShopsYX, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An errcode of 0 means success; any other code shows the server's msg text as
                    // a toast.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into text with getString,
                                // parsed into a ShopYXBean by Gson, and appended.
                                ShopYXBean s = GsonUtil.parseGson(jsonArray.getString(i), ShopYXBean.class);
                                list.add(s);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty data array shows yjiazaiall when rows are already listed,
                            // otherwise nodetailrecord.
                            if (list.size() > 0) {
                                AppUtil.showToastExit(ShopYXListActivity.this, getResources().getString(R.string.yjiazaiall));
                            } else {
                                AppUtil.showToastExit(ShopYXListActivity.this, getResources().getString(R.string.nodetailrecord));
                            }
                        }
                    } else {
                        AppUtil.showToastExit(ShopYXListActivity.this, jsonObject.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                    AppUtil.showToastExit(ShopYXListActivity.this, getResources().getString(R.string.nodetailrecord));
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}

/*
 * Shows records fetched ten per page from the Merchan_OperateLianRecord endpoint for a merchant
 * id, with pull-down to reload page 1 and pull-up to fetch the next page. init binds views, sets
 * the adapter on the list field, resolves merid and calls getData. The PullToRefreshView callbacks
 * onHeaderRefresh and onFooterRefresh change Page and call getData again. Page is shared state: it
 * is raised before a footer request and lowered again when that request fails or is refused, so
 * the next pull asks for the same page. The list is cleared only when a successful page-1 reply
 * arrives.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.ZlAdapter;
import com.velbelio.lizhifu.bean.LianBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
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
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZldetailsAcitivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private MyApplication myApplication;
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private TextView czd_note_text;
    private Loader loader;
    private PullToRefreshView czd_pull;
    private MyListView czd_listview;
    /**
     * Backing list of ZlAdapter, changed in place by the reply callback.
     */
    private List<LianBean> list = new ArrayList<LianBean>();
    private ZlAdapter adapter;
    /**
     * One-based page sent as pagenow; it starts at 1, and every decrement is guarded by Page > 1.
     */
    int Page = 1;
    /**
     * Merchant id sent with every request; set once in init and not changed by refresh.
     */
    private String merid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_czdetails layout, whose czd_ ids are bound in init.
        setContentView(R.layout.activity_czdetails);

        myApplication = (MyApplication) getApplication();
        if (loader == null) loader = new Loader(this, R.style.loader);
        init();
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.zldetail));
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        // The activity itself handles the back click through onClick.
        title_back_ly.setOnClickListener(this);
        czd_note_text = (TextView) findViewById(R.id.czd_note_text);
        czd_pull = (PullToRefreshView) findViewById(R.id.czd_pull);
        czd_listview = (MyListView) findViewById(R.id.czd_listview);
        adapter = new ZlAdapter(this, list);
        czd_listview.setAdapter(adapter);

        czd_pull.setOnFooterRefreshListener(this);
        czd_pull.setOnHeaderRefreshListener(this);
        // The header shows the current time as its last-updated text, formatted by
        // Date.toLocaleString.
        czd_pull.setLastUpdated(new Date().toLocaleString());
        merid = getIntent().getStringExtra("merid");
        // userInfo is read even when merid came from the intent; its sid is used only when merid
        // is empty.
        UserinfoBean userInfo = SharedPreferenceUtil.getUserInfo(this);
        // 未传入merid时使用当前用户的sid
        if (StringUtils.isEmpty(merid))
            merid = userInfo.getSid();
        getData();
    }

    public void getData() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("pagesize", "10")
                .add("merid", merid)
                .add("pagenow", String.valueOf(Page))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Merchan_OperateLianRecord, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String Json) {
                // The loader closes first, so it is closed even for a null or empty reply, which
                // is otherwise ignored.
                loader.dismissDailog();
                if (Json != null) {
                    if (!"".equals(Json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(Json);
                            if (jsonObject.getInt("errcode") == 0) {
                                // Clearing here, after a successful reply, keeps the old rows
                                // visible while page 1 loads.
                                if (Page == 1) list.clear();
                                JSONArray array = jsonObject.getJSONArray("data");
                                // With rows, they are appended. Without rows, if earlier pages are
                                // shown the yjiazaiall text is toasted as the end of data,
                                // otherwise the nozlianrecord note is shown. Page is not lowered
                                // in the empty case, so the next pull-up asks for the page after
                                // it.
                                if (array.length() > 0) {
                                    czd_note_text.setVisibility(View.GONE);
                                    for (int i = 0; i < array.length(); i++) {
                                        LianBean bean = GsonUtil.parseGson(array.getString(i), LianBean.class);
                                        list.add(bean);
                                    }
                                    czd_note_text.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (list.size() > 0) {
                                        czd_note_text.setVisibility(View.GONE);
                                        AppUtil.showToastExit(ZldetailsAcitivity.this, getResources().getString(R.string.yjiazaiall));
                                    } else {
                                        czd_note_text.setText(getResources().getString(R.string.nozlianrecord));
                                        czd_note_text.setVisibility(View.VISIBLE);
                                    }

                                    adapter.notifyDataSetChanged();

                                }
                            } else if (jsonObject.getInt("errcode") == 5 |
                                    jsonObject.getInt("errcode") == 12) {
                                // errcode 5 or 12 lowers the page again and opens the login tip
                                // dialog; both getInt calls run, since | does not short-circuit.
                                if (Page > 1) Page--;
                                AppUtil.showLogintipDailog(ZldetailsAcitivity.this);
                            } else {
                                // Any other code lowers the page again and shows the nozlianrecord
                                // note even if rows are already listed, along with the server's
                                // msg.
                                if (Page > 1) Page--;
                                czd_note_text.setText(getResources().getString(R.string.nozlianrecord));
                                czd_note_text.setVisibility(View.VISIBLE);
                                AppUtil.showToastExit(ZldetailsAcitivity.this, jsonObject.getString("msg"));

                            }

                        } catch (JSONException e) {
                            // Parse errors only print the trace; Page is left as it is here, so
                            // the raised footer page is not lowered.
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // Lowering the page keeps paging in step; e.g., a pull-up raises Page from 3 to 4,
                // a failure brings it back to 3, and the next pull-up asks for 4 again.
                if (Page > 1) Page--;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the back row is registered with this listener, so other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A successful page-1 reply clears the old rows in getData, so it replaces rather than adds to them.
        Page = 1;
        getData();
        // Completion is signalled right after the request is sent; the Loader dialog covers the
        // wait for the reply.
        czd_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Page is raised before the request so that pagenow names the next page.
        Page++;
        getData();
        czd_pull.onFooterRefreshComplete();
    }
}

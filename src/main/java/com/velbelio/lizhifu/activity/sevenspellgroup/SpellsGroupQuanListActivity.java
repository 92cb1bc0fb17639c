/*
 * Shows a paged list of group-buy coupons from the server, filtered by the selected tab, with
 * pull-to-refresh and load-more. The tab listener, the pull handler and the network callback all
 * share three fields: PAGE, type and list. The tab listener and the pull handler set PAGE and
 * type, then call getSpellQuanList. Its callback fills list in place and switches between the
 * RecyclerView and the empty view. onCreate must set loader and myApplication before init runs,
 * because init triggers the first request.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellGroupListAdapter;
import com.velbelio.lizhifu.bean.SpellQuanBean;
import com.velbelio.lizhifu.bean.TabEntity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拼团券列表
 */
public class SpellsGroupQuanListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private RecyclerView tuan_rv;
    private LinearLayout nospell_ll; // 没有拼团
    private Loader loader;
    private MyApplication myApplication;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * This same instance is handed to the adapter, so it is only cleared or appended to, followed
     * by notifyDataSetChanged. Replacing the reference would leave the adapter showing the old
     * list.
     */
    private List<SpellQuanBean> list = new ArrayList<>();
    private SpellGroupListAdapter spellGroupListAdapter;
    /**
     * One-based page number sent with each request. Tab switches and refresh reset it to 1,
     * load-more increments it, and a failed request rolls it back.
     */
    private int PAGE = 1;
    private CommonTabLayout spelllist_tab;
    private String[] mTitles;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Sent as the "type" request parameter; onTabSelect sets it from the tab position, and "0"
     * matches the first tab selected at start.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellgrouplist);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // Only created when still null, so one loader dialog serves every request from this
        // activity.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();

        // Runs after myApplication is assigned, because init ends by calling getSpellQuanList,
        // which reads myApplication.getURLNEW().
        init();

    }

    protected void init() {
        // The order of these three titles fixes the tab positions that onTabSelect maps to type
        // values.
        mTitles = new String[]{getResources().getString(R.string.quanbu), getResources().getString(R.string.wused), getResources().getString(R.string.yused)};

        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.spellquan));

        tuan_rv = (RecyclerView) findViewById(R.id.spellist_rv);

        spelllist_tab = (CommonTabLayout) findViewById(R.id.spellgrouptab);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        spelllist_tab.setTabData(mTabEntities);

        spelllist_tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions do not map straight to type: 0 sends "0", 1 sends "2" and 2 sends "1".
                // For example, tapping the second tab requests page=1 with type=2.
                if (position == 0) {
                    type = "0";
                } else if (position == 1) {
                    type = "2";
                } else if (position == 2) {
                    type = "1";
                }
                // Resetting to page 1 makes the success handler clear the old tab's items before
                // adding the new ones.
                PAGE = 1;
                getSpellQuanList();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tuan_rv.setLayoutManager(linearLayoutManager);

        spellGroupListAdapter = new SpellGroupListAdapter(this, list);
        tuan_rv.setAdapter(spellGroupListAdapter);

        ptrLayout = findViewById(R.id.pf_spelltuanlist);
        nospell_ll = findViewById(R.id.nospell_ll);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request. If the request fails, onRequestFail
                // lowers it again, so a failed load of page 3 leaves PAGE at 2.
                PAGE = PAGE + 1;
                getSpellQuanList();
                // Called right after the request is queued, not when it finishes, so the pull
                // header collapses at once and the loader dialog shows progress instead.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                PAGE = 1;
                getSpellQuanList();
                ptrLayout.refreshComplete();
            }
        });


        getSpellQuanList();

        spellGroupListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // Only items whose ticket_status is "1" open a page. The size and null checks stop
                // a click on a position that no longer exists from throwing after the list was
                // cleared.
                if (list.size() > 0 && list.size() > position && list.get(position) != null && !StringUtils.isEmpty(list.get(position).getTicket_status()) && list.get(position).getTicket_status().equals("1")) {
                    Intent intent = new Intent(SpellsGroupQuanListActivity.this, WhitetitleWebActivity.class);
                    // Builds the same URL for every qualifying item, from getURL() plus
                    // Url.SpellGoodListUrl, so nothing about the clicked item is passed on.
                    intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(Url.SpellGoodListUrl).toString());
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_ly) {
            finish();
        }

    }

    private void getSpellQuanList() {
        // onRequestBefore shows the dialog again. It is dismissed in onRequestSuccess and in
        // onRequestComplete.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        // Both values come from SharedPreferences with "" as the default. The stored "token" is
        // sent under the key "timestamp".
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(SpellsGroupQuanListActivity.this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(SpellsGroupQuanListActivity.this, "token", ""));
        params.put("page", String.valueOf(PAGE));
        params.put("type", type);

        Request request = netRequest.doPostRequest(SpellsGroupQuanListActivity.this, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellQuanList).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(SpellsGroupQuanListActivity.this, new NetworkRequestListener() {

            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(result);
                    // This throws when "data" is missing or is not an array, which lands in the
                    // catch block below.
                    JSONArray jsonArray = object.getJSONArray("data");
                    //第一页时清空列表
                    if (PAGE == 1) {
                        list.clear();
                    }

                    // Reset to showing the list first, so the empty view appears only when the
                    // checks below find no items at all.
                    tuan_rv.setVisibility(View.VISIBLE);
                    nospell_ll.setVisibility(View.GONE);

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SpellQuanBean spellgrouplistbean = GsonUtil.parseGson(jsonArray.getString(i), SpellQuanBean.class);
                            list.add(spellgrouplistbean);
                        }
                        spellGroupListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page after earlier items means the end was reached, so a toast
                        // is shown. On page 1 the list was just cleared, so size 0 shows the empty
                        // view.
                        if (list.size() > 0) {
                            AppUtil.showToastExit(SpellsGroupQuanListActivity.this, getResources().getString(R.string.yjiazaiall));
                        } else {
                            nospell_ll.setVisibility(View.VISIBLE);
                            tuan_rv.setVisibility(View.GONE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bad response on page 1 empties the list and shows the empty view; on later
                    // pages the items already loaded stay.
                    if (PAGE == 1) {
                        list.clear();
                        spellGroupListAdapter.notifyDataSetChanged();
                        nospell_ll.setVisibility(View.VISIBLE);
                        tuan_rv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFail(String errortype, String errormsg) {
                // Undoes the load-more increment but never goes below 1.
                if (PAGE > 1) {
                    PAGE = PAGE - 1;
                }
                // Any failure replaces the list with the empty view and toasts the errortype
                // string.
                nospell_ll.setVisibility(View.VISIBLE);
                tuan_rv.setVisibility(View.GONE);
                AppUtil.showToastExit(SpellsGroupQuanListActivity.this, errortype);

            }

            @Override
            public void onRequestComplete() {
                // Dismisses the dialog whatever the outcome.
                loader.dismissDailog();
            }
        }));
    }

}

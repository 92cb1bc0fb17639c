/*
 * Shows one of several paged reward or record lists in a pull-to-refresh RecyclerView, chosen by
 * the "type" intent extra. init reads the type, sets the title, adapter and header visibility,
 * installs the refresh and load-more handlers, and fetches page 1. getCommonList picks the
 * endpoint for the type and posts the session parameters with the current PAGE. Its callback
 * parses the "data" array into whichever of the three lists the type uses and redraws that list's
 * adapter. The handlers change PAGE before a request, and the callbacks compare PAGE with the page
 * the request carried to drop or roll back results.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellCommonListAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellReListAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellUsedAdapter;
import com.velbelio.lizhifu.bean.SpellPrizeBean;
import com.velbelio.lizhifu.bean.SpellRecordBean;
import com.velbelio.lizhifu.bean.SpellUsedBean;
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
 * 七宫格拼团获奖列表/拼团使用记录/我的拼团记录
 */
public class SpellCommonListActivity extends BaseActivity implements View.OnClickListener {
    private Loader loader;
    private MyApplication myApplication;
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private RecyclerView spellcommon_rv;
    private LinearLayout nocommonspell_ll;
    private PtrClassicFrameLayout ptrLayout;
    private SpellCommonListAdapter spellCommonListAdapter;
    private SpellUsedAdapter spellUsedAdapter;
    private SpellReListAdapter spellReListAdapter;
    /**
     * Only one of these lists is filled, matching the adapter init attached: listone for types "1"
     * to "4", listtwo for "5" and listthree for "0".
     */
    private List<SpellPrizeBean> listone = new ArrayList<>();
    private List<SpellUsedBean> listtwo = new ArrayList<>();
    private List<SpellRecordBean> listthree = new ArrayList<>();
    /**
     * One-based page index: load-more raises it before a request, refresh resets it to 1, and
     * failures step it back so the same page can be requested again.
     */
    private int PAGE = 1;
    /**
     * Stays empty when the intent has no "type" extra; every branch below compares against it, so
     * an empty or unknown type matches none of them.
     */
    private String type = "";
    private String url = "";
    private TextView spelltuannum_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellcommerlist);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        if (loader == null)
            loader = new Loader(this, R.style.loader);
        myApplication = (MyApplication) getApplication();
        init();
    }

    protected void init() {
        // The null and emptiness check keeps type as "" rather than null, so the equals calls that
        // follow never run on null.
        if (null != getIntent() && !StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        spelltuannum_tv = (TextView) findViewById(R.id.spelltuannum_tv);
        if (type.equals("1")) {
            title_back_text.setText(getResources().getString(R.string.linereward));
        } else if (type.equals("2")) {
            title_back_text.setText(getResources().getString(R.string.offreward));
        } else if (type.equals("3")) {
            title_back_text.setText(getResources().getString(R.string.dongreward));
        } else if (type.equals("4")) {
            title_back_text.setText(getResources().getString(R.string.friendreward));
        } else if (type.equals("5")) {
            title_back_text.setText(getResources().getString(R.string.usedreward));
        } else if (type.equals("0")) {
            title_back_text.setText(getResources().getString(R.string.spellrecord));
        }
        spellcommon_rv = (RecyclerView) findViewById(R.id.spellcommonlist_rv);
        //   通过为setOrientation设置VERTICAL或者HORIZONTAL来设置其布局方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        spellcommon_rv.setLayoutManager(layoutManager);
        // Types "1" to "4" share one adapter and list; the current type is passed to that adapter
        // through setType when data arrives.
        if (type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
            spellCommonListAdapter = new SpellCommonListAdapter(this, listone);
            spellcommon_rv.setAdapter(spellCommonListAdapter);
        } else if (type.equals("0")) {
            spellReListAdapter = new SpellReListAdapter(this, listthree);
            spellcommon_rv.setAdapter(spellReListAdapter);
        } else if (type.equals("5")) {
            spellUsedAdapter = new SpellUsedAdapter(this, listtwo);
            spellcommon_rv.setAdapter(spellUsedAdapter);
        }
        // Only the record list ("0") shows the count header, which the response callback fills in.
        if (type.equals("0")) {
            spelltuannum_tv.setVisibility(View.VISIBLE);
        } else {
            spelltuannum_tv.setVisibility(View.GONE);
        }
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_spellcommonlist);
        nocommonspell_ll = (LinearLayout) findViewById(R.id.nocommonspell_ll);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            // Raising PAGE first makes the request ask for the next page, and the response appends
            // because PAGE is no longer 1.
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                PAGE++;
                getCommonList();
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting PAGE to 1 makes the response clear the list before adding rows, and
                // causes any load-more response still in flight to be discarded.
                PAGE = 1;
                getCommonList();
                ptrLayout.refreshComplete();
            }
        });
        getCommonList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    private void getCommonList() {
        // Types "1" and "2" hit the same endpoint and are told apart by the "type" parameter added
        // below; the other types have their own endpoints and send no type.
        if (type.equals("1") || type.equals("2")) {
            url = Url.SpellPullist;
        } else if (type.equals("3")) {
            url = Url.SpellFreezeList;
        } else if (type.equals("4")) {
            url = Url.SpellFriendsPrizeList;
        } else if (type.equals("5")) {
            url = Url.SpellUsedList;
        } else if (type.equals("0")) {
            url = Url.SpellMyRecord;
        }
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        // Session values come from shared preferences, with "" as the fallback when nothing is
        // stored; the "timestamp" field carries the value stored under the "token" key.
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(SpellCommonListActivity.this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(SpellCommonListActivity.this, "token", ""));
        params.put("page", String.valueOf(PAGE));
        // Records the page this request asks for, since PAGE can change before the callback runs.
        final int requestPage = PAGE;
        if (type.equals("1") || type.equals("2")) {
            params.put("type", type);
        }
        // The full address is the application's base URL followed by the endpoint path chosen
        // above.
        Request request = netRequest.doPostRequest(SpellCommonListActivity.this, new StringBuffer(myApplication.getURLNEW()).append(url).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(SpellCommonListActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                // Dismissed here before parsing; onRequestComplete dismisses it again, which also
                // covers the failure path.
                loader.dismissDailog();
                // Drops a late load-more answer after a refresh. For example, page 2 is requested
                // and then a pull-to-refresh sets PAGE to 1. When page 2 arrives, requestPage is 2
                // and PAGE is 1, so its rows are not appended to the fresh list.
                if (requestPage > 1 && PAGE == 1) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("data");
                    // The list is shown by default and is hidden again below only when the
                    // response is empty and nothing is listed.
                    nocommonspell_ll.setVisibility(View.GONE);
                    spellcommon_rv.setVisibility(View.VISIBLE);
                    if (type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
                        // Page 1 replaces the list; later pages append to it.
                        if (PAGE == 1) {
                            listone.clear();
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                SpellPrizeBean spellpricelistbean = GsonUtil.parseGson(array.getString(i), SpellPrizeBean.class);
                                listone.add(spellpricelistbean);
                            }
                            spellCommonListAdapter.setType(type);
                            spellCommonListAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page means the end was reached, so a toast appears
                            // and the existing rows stay. An empty first page leaves the list
                            // cleared and shows the placeholder instead.
                            if (listone.size() > 0) {
                                AppUtil.showToastExit(SpellCommonListActivity.this, getResources().getString(R.string.yjiazaiall));
                            } else {
                                nocommonspell_ll.setVisibility(View.VISIBLE);
                                spellcommon_rv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Type "5" uses the same clear, append and empty handling as above, with
                        // its own list and adapter.
                        if (type.equals("5")) {
                            if (PAGE == 1) {
                                listtwo.clear();
                            }
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    SpellUsedBean spellusedbean = GsonUtil.parseGson(array.getString(i), SpellUsedBean.class);
                                    listtwo.add(spellusedbean);
                                }
                                spellUsedAdapter.notifyDataSetChanged();
                            } else {
                                if (listtwo.size() > 0) {
                                    AppUtil.showToastExit(SpellCommonListActivity.this, getResources().getString(R.string.yjiazaiall));
                                } else {
                                    nocommonspell_ll.setVisibility(View.VISIBLE);
                                    spellcommon_rv.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // 我的拼团记录
                            if (type.equals("0")) {
                                // Clearing first matters for the header count: on page 1
                                // listthree.size() is 0, so the header shows only this response's
                                // length, e.g. 10. A second page of 5 then gives 10 + 5 = 15. The
                                // count is set before the empty check, so an empty first page
                                // shows 0.
                                if (PAGE == 1) {
                                    listthree.clear();
                                }
                                // The count covers the rows already listed plus this response.
                                spelltuannum_tv.setText(new StringBuffer(getResources().getString(R.string.curyspelltuan)).append(listthree.size() + array.length()).append(getResources().getString(R.string.ci)));
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        SpellRecordBean spellrecordbean = GsonUtil.parseGson(array.getString(i), SpellRecordBean.class);
                                        listthree.add(spellrecordbean);
                                    }
                                    spellReListAdapter.notifyDataSetChanged();
                                } else {
                                    if (listthree.size() > 0) {
                                        AppUtil.showToastExit(SpellCommonListActivity.this, getResources().getString(R.string.yjiazaiall));
                                    } else {
                                        nocommonspell_ll.setVisibility(View.VISIBLE);
                                        spellcommon_rv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors are logged and a later page steps back. Rows parsed before a failing
                    // element stay in the list, but the adapter is not notified.
                    if (PAGE > 1) {
                        PAGE--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String eCode, String eMsg) {
                // Steps back only while PAGE still equals the failed request's page and is above
                // 1. A failed page 3 leaves PAGE at 2, so the next load-more asks for page 3
                // again, while a refresh made in the meantime stays at 1.
                if (requestPage == PAGE && PAGE > 1) {
                    PAGE--;
                }
                // The toast shows the error code, not eMsg.
                AppUtil.showToastExit(SpellCommonListActivity.this, eCode);
            }

            @Override
            public void onRequestComplete() {
                // Runs after either success or failure, so the loader is hidden on both paths.
                loader.dismissDailog();
            }
        }));
    }
}

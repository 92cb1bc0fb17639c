/*
 * A search results screen that shows one of three kinds of result, chosen by the "type" extra of
 * the launching Intent: "mer" lists shops, "goods" lists goods and "TBGoods" lists coupon goods.
 * init binds the matching adapter, wires taps to detail screens and loads page one.
 * Pull-to-refresh then resets or advances the shared PAGE counter and calls the same load method
 * again. Each load method posts a form carrying the "search" extra and shows the Loader dialog
 * while it waits. On success it appends the parsed beans to the list behind the bound adapter,
 * clearing that list first when PAGE is 1.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.SearchGoodsAdapter;
import com.velbelio.lizhifu.adapter.ShopsLVAdapter;
import com.velbelio.lizhifu.adapter.TBGoodsAdapter;
import com.velbelio.lizhifu.bean.GoodsOPVBean;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.bean.TBGoodsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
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

/**
 * Only one of the three adapters is created per instance, namely the one picked by the "type"
 * extra. The other two stay null, so each load method may only run for its own type.
 */
public class SearchDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout searchd_back_ly;
    private RelativeLayout searchd_search_ly;
    private ListView searchd_listview;
    private ShopsLVAdapter shopsLVAdapter;
    private SearchGoodsAdapter searchGoodsAdapter;
    private TBGoodsAdapter tbGoodsAdapter;
    private MyApplication myApplication;
    /**
     * Backing list for ShopsLVAdapter; the adapter is built over this same instance, so it must be
     * mutated in place, never reassigned.
     */
    private List<ShopsShowBean> list = new ArrayList<>();
    private List<GoodsOPVBean> goodsOPVBeanList = new ArrayList<GoodsOPVBean>();
    private List<TBGoodsBean> goodsTBBeanList = new ArrayList<TBGoodsBean>();
    /**
     * One-based page number shared by all three load methods; it is reset to 1 on pull-down and
     * incremented on load-more.
     */
    private int PAGE = 1;
    private Loader loader;
    /**
     * The launch Intent, read again on every tap and refresh to pick the branch by its "type"
     * extra and to get the "search" query.
     */
    private Intent intent;
    /**
     * Filled by the location callback in getData and sent as u_longitude. It stays 0.0 until a fix
     * has been delivered.
     */
    private double mLongitude;
    private double mLatitude;
    private PtrClassicFrameLayout ptrLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchdetails);
        myApplication = (MyApplication) getApplication();
        // The dialog must exist before init, because init's first load calls showDailog on it.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // Stored before init, which reads its extras straight away.
        intent = getIntent();
        init();
    }

    public void init() {
        GDLocationUtil.init(this);
        searchd_back_ly = (LinearLayout) findViewById(R.id.searchd_back_ly);
        searchd_search_ly = (RelativeLayout) findViewById(R.id.searchd_search_ly);
        searchd_listview = (ListView) findViewById(R.id.searchd_listview);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_searchdetail);
        // The caller must pass a "type" extra, since a missing one makes equals throw here. A
        // value other than the three known ones leaves the list without an adapter and starts no
        // load.
        if (intent.getStringExtra("type").equals("mer")) {
            shopsLVAdapter = new ShopsLVAdapter(this, list);
            searchd_listview.setAdapter(shopsLVAdapter);
        } else if (intent.getStringExtra("type").equals("goods")) {
            searchGoodsAdapter = new SearchGoodsAdapter(this, goodsOPVBeanList);
            searchd_listview.setAdapter(searchGoodsAdapter);
        } else if (intent.getStringExtra("type").equals("TBGoods")) {
            tbGoodsAdapter = new TBGoodsAdapter(this, goodsTBBeanList);
            searchd_listview.setAdapter(tbGoodsAdapter);
        }
        searchd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (intent.getStringExtra("type").equals("mer")) {
                    // Shops with up_below "1" open the online-shop page. "0", "2" and "3" open the
                    // regular shop page. Any other value ignores the tap.
                    if (list.get(position).getUp_below().equals("1")) {
                        // This local Intent shadows the field only inside the branch; the type
                        // checks at the outer level still read the launch Intent.
                        Intent intent = new Intent(SearchDetailsActivity.this, OnlineShopDatailsActivity.class);
                        intent.putExtra("sid", list.get(position).getId());
                        startActivity(intent);
                    } else if (list.get(position).getUp_below().equals("2") || list.get(position).getUp_below().equals("3") || list.get(position).getUp_below().equals("0")) {
                        Intent intent = new Intent(SearchDetailsActivity.this, ShopsDatailsActivity.class);
                        intent.putExtra("sid", list.get(position).getId());
                        startActivity(intent);
                    }
                } else if (intent.getStringExtra("type").equals("goods")) {
                    // Goods with type "1" go to the OPV detail page with the id under
                    // "product_id". Type "2" goes to the OL page with the id under "id". An empty
                    // or other type falls back to the OPV page. sid is sent as "" when empty.
                    if (!StringUtils.isEmpty(goodsOPVBeanList.get(position).getType()) && goodsOPVBeanList.get(position).getType().equals("1")) {
                        Intent intent = new Intent(SearchDetailsActivity.this, OPVGoodsDetailsActivity.class);
                        intent.putExtra("sid", StringUtils.isEmpty(goodsOPVBeanList.get(position).getSid()) ? "" : goodsOPVBeanList.get(position).getSid());
                        intent.putExtra("product_id", goodsOPVBeanList.get(position).getId());
                        startActivity(intent);
                    } else if (!StringUtils.isEmpty(goodsOPVBeanList.get(position).getType()) && goodsOPVBeanList.get(position).getType().equals("2")) {
                        Intent intent = new Intent(SearchDetailsActivity.this, OLGoodsDetailsActivity.class);
                        intent.putExtra("sid", StringUtils.isEmpty(goodsOPVBeanList.get(position).getSid()) ? "" : goodsOPVBeanList.get(position).getSid());
                        intent.putExtra("id", goodsOPVBeanList.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SearchDetailsActivity.this, OPVGoodsDetailsActivity.class);
                        intent.putExtra("sid", StringUtils.isEmpty(goodsOPVBeanList.get(position).getSid()) ? "" : goodsOPVBeanList.get(position).getSid());
                        intent.putExtra("product_id", goodsOPVBeanList.get(position).getId());
                        startActivity(intent);
                    }
                } else if (intent.getStringExtra("type").equals("TBGoods")) {
                    // Coupon goods open in the shared web screen at the item's coupon click URL,
                    // tagged "TBGoods" for that screen.
                    Intent intent = new Intent(SearchDetailsActivity.this, CommonWebActivity.class);
                    intent.putExtra("type", "TBGoods");
                    intent.putExtra("url", goodsTBBeanList.get(position).getCoupon_click_url());
                    startActivity(intent);
                }
            }
        });
        // First load, always page 1, because PAGE starts at 1.
        if (intent.getStringExtra("type").equals("mer")) {
            getData();
        } else if (intent.getStringExtra("type").equals("goods")) {
            searchGoods();
        } else if (intent.getStringExtra("type").equals("TBGoods")) {
            searchTBGoods();
        }
        searchd_back_ly.setOnClickListener(this);
        searchd_search_ly.setOnClickListener(this);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            // 加载更多
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // PAGE is raised before the call so the request asks for the next page. Because it
                // is no longer 1, the results are appended, not swapped in. refreshComplete runs
                // as soon as the load method returns.
                PAGE = PAGE + 1;
                if (intent.getStringExtra("type").equals("mer")) {
                    getData();
                } else if (intent.getStringExtra("type").equals("goods")) {
                    searchGoods();
                } else if (intent.getStringExtra("type").equals("TBGoods")) {
                    searchTBGoods();
                }
                ptrLayout.refreshComplete();
            }

            // 下拉刷新
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Setting PAGE to 1 makes the success handler clear the old rows before adding the
                // new ones, so a refresh replaces the list instead of doubling it.
                PAGE = 1;
                if (intent.getStringExtra("type").equals("mer")) {
                    getData();
                } else if (intent.getStringExtra("type").equals("goods")) {
                    searchGoods();
                } else if (intent.getStringExtra("type").equals("TBGoods")) {
                    searchTBGoods();
                }
                ptrLayout.refreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back simply closes this screen.
            case R.id.searchd_back_ly:
                finish();
                break;
            case R.id.searchd_search_ly:
                // Opens the search input screen and finishes this one, so a new search replaces
                // these results instead of stacking on them.
                Intent intent = new Intent(this, SearchNewAcitivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void getData() {
        loader.showDailog(loader);
        // The callback stores the fix in the fields. The form below reads them as they stand when
        // it is built, so it sends whatever the last delivered fix set, or 0.0 if none has arrived
        // yet.
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
            }
        });
        // commparam and the stored token come from shared preferences, with the token sent as
        // "timestamp". City and up_below fall back to the defaults shown when nothing is stored.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("q", intent.getStringExtra("search"))
                .add("city_like", (String) SharedPreferenceUtil.receiveData(this, "city", "深圳"))
                .add("pagenow", String.valueOf(PAGE))
                .add("up_below", (String) SharedPreferenceUtil.receiveData(this, "up_below", "below"))
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Search, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // errcode 0 means success. Any other code shows the server's "msg" text and
                    // leaves the list as it was.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty page is told apart by whether rows are already shown. For
                        // example, a load-more for page 3 that returns [] while 20 shops are
                        // listed just toasts "all loaded". PAGE stays 3, so the next load-more
                        // asks for page 4.
                        if (jsonArray.length() > 0) {
                            if (PAGE == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopsShowBean shopsShowBean = GsonUtil.parseGson(jsonArray.getString(i), ShopsShowBean.class);
                                list.add(shopsShowBean);
                            }
                            shopsLVAdapter.notifyDataSetChanged();
                        } else {
                            if (list.size() > 0) {
                                AppUtil.showToastExit(SearchDetailsActivity.this, "已全部加载");
                            } else {
                                // With no rows at all, the adapter is refreshed so the emptied
                                // list from a page-1 search is drawn, then a "no such shop" toast
                                // is shown.
                                shopsLVAdapter.notifyDataSetChanged();
                                AppUtil.showToastExit(SearchDetailsActivity.this, "搜索商家不存在");
                            }
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(SearchDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On a network failure only the dialog is closed; the list and PAGE are left
                // unchanged.
                loader.dismissDailog();
            }
        });
    }

    private void searchGoods() {
        loader.showDailog(loader);
        // The goods search endpoint takes the page under "page" and the query under "name".
        FormBody requestBody = new FormBody.Builder()
                .add("page", String.valueOf(PAGE))
                .add("name", intent.getStringExtra("search"))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.SearchGoodNew, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        // Goods rows are read from the array under data.page_count, not from data
                        // itself as in the shop search.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("page_count");
                        if (jsonArray.length() > 0) {
                            if (PAGE == 1) {
                                goodsOPVBeanList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GoodsOPVBean goodsOPVBeans = GsonUtil.parseGson(jsonArray.getString(i), GoodsOPVBean.class);
                                goodsOPVBeanList.add(goodsOPVBeans);
                            }
                            searchGoodsAdapter.notifyDataSetChanged();
                        } else {
                            // Same empty-page rule as the shop search: "all loaded" if rows exist,
                            // otherwise "no such goods". The adapter is not notified in this
                            // branch.
                            if (goodsOPVBeanList.size() > 0) {
                                AppUtil.showToastExit(SearchDetailsActivity.this, "已全部加载！");
                            } else {
                                AppUtil.showToastExit(SearchDetailsActivity.this, "搜索商品不存在！");
                            }
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(SearchDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed request only closes the dialog.
                loader.dismissDailog();
            }
        });
    }

    private void searchTBGoods() {
        loader.showDailog(loader);
        // The coupon search endpoint takes the query under "Keyword" and the page number under
        // "current".
        FormBody requestBody = new FormBody.Builder()
                .add("Keyword", intent.getStringExtra("search"))
                .add("current", String.valueOf(PAGE))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.TaBaoSearch, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        // Coupon rows sit three levels deep, at data.results.tbk_coupon. A missing
                        // level throws JSONException and lands in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("results").getJSONArray("tbk_coupon");
                        if (jsonArray.length() > 0) {
                            if (PAGE == 1) {
                                goodsTBBeanList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TBGoodsBean tbGoodsBeans = GsonUtil.parseGson(jsonArray.getString(i), TBGoodsBean.class);
                                goodsTBBeanList.add(tbGoodsBeans);
                            }
                            // Only the coupon adapter is refreshed, matching the list it was built
                            // over in init.
                            tbGoodsAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page toasts "all loaded" when rows already exist and "no
                            // such goods" otherwise. PAGE is not rolled back in either case.
                            if (goodsTBBeanList.size() > 0) {
                                AppUtil.showToastExit(SearchDetailsActivity.this, "已全部加载！");
                            } else {
                                AppUtil.showToastExit(SearchDetailsActivity.this, "搜索商品不存在！");
                            }
                        }
                    } else {
                        AppUtil.showToastExit(SearchDetailsActivity.this, jsonObject.getString("msg"));
                    }
                    // Unlike the other two load methods, the success and error-code branches share
                    // one dismiss call after the if/else.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    // The dialog is also closed when the JSON cannot be read, so the screen is not
                    // left blocked.
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                // A failed request only closes the dialog; the coupon list is unchanged.
                loader.dismissDailog();
            }
        });
    }
}

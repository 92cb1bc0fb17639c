/*
 * Shows search results for a keyword as a two-column grid with sort tabs and pull-to-refresh, and
 * asks the presenter for one page at a time. The launching intent supplies the "type" and "search"
 * extras. getData uses the type to choose the shop or goods request and sends the current PAGE
 * with it. initView must run once after the layout is set, because it looks up the views, builds
 * the tabs, attaches the pull handler and fires the first request. The presenter reports back
 * through the view methods, which show or hide the loader dialog and toast failures.
 */
package com.velbelio.lizhifu.activity.searchnewdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.adapter.recycleadapter.SearchGoodDetailAdapter;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.GoodsOPVBean;
import com.velbelio.lizhifu.bean.TabEntity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchNewDetailActivity extends BaseMVPActivity<SearchNewgDetailContract.SearchNewgDetailView, SearchNewgDetailContract.SearchNewgDetailPersent>
        implements SearchNewgDetailContract.SearchNewgDetailView, View.OnClickListener {


    private Loader loader;
    private LinearLayout searchd_back_ly;
    private Intent intent;
    private RelativeLayout searchd_search_ly;
    /**
     * Page number sent with each request. It starts at 1, a pull-down resets it to 1 and each
     * pull-up adds one, so two pull-ups in a row send 2 and then 3.
     */
    private int PAGE = 1;
    private CommonTabLayout commonTabLayout;//tab
    private RecyclerView rcv;
    private SearchGoodDetailAdapter searchGoodsAdapter;
    private PtrClassicFrameLayout ptrLayout;//加载布局
    // 构造页签集合数据
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Tab labels. The loop in initView builds one tab per title and reads both icon arrays at the
     * same index, so each icon array needs at least this many entries.
     */
    private String[] mTitles = new String[]{"综合排序", "新品", "销量", "价格"};
    private List<GoodsOPVBean> goodsOPVBeanList = new ArrayList<>();

    private int[] mIconUnselectIds = {0, 0, 0, 0};
    private int[] mIconSelectIds = {0, 0, 0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchnewdeatail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView runs after setContentView because its findViewById calls need the inflated
        // layout.
        initView();
    }

    @Override
    public SearchNewgDetailContract.SearchNewgDetailPersent initPresenter() {
        presenter = new SearchNewgDetailContract.SearchNewgDetailPersent(this);
        return presenter;
    }

    @Override
    public void sucessData(String result) {

    }

    @Override
    public void failData(String code, String arg) {
        // Only the error code is shown in the toast; the message argument is not used here.
        AppUtil.showToastExit(this, code);
    }

    @Override
    public void startLoadView() {
        loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    @Override
    public void initView() {
        // The loader dialog is created only once and then reused by startLoadView and
        // stopLoadView.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        intent = getIntent();
        commonTabLayout = findViewById(R.id.tab_search);
        rcv = findViewById(R.id.recyclerView_search);
        searchd_back_ly = findViewById(R.id.searchd_back_ly);
        searchd_search_ly = findViewById(R.id.searchd_search_ly);
        ptrLayout = findViewById(R.id.pf_search);

        searchd_back_ly.setOnClickListener(this);
        searchd_search_ly.setOnClickListener(this);

        // Each tab entry pairs a title with the selected and unselected icon ids at the same
        // position.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Two columns, filled row by row and scrolling vertically.
        GridLayoutManager localGridLayoutManager = new GridLayoutManager(this, 2);
        localGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rcv.setLayoutManager(localGridLayoutManager);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                PAGE++;
                getData();
                // getData only enqueues the request, so the pull indicator is closed right away
                // rather than when the page arrives; the loader dialog covers the wait.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Pull-down starts again from the first page.
                PAGE = 1;
                getData();
                ptrLayout.refreshComplete();
            }
        });

        // First load of page 1, sent once the views and the pull handler are in place.
        getData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchd_back_ly:
                finish();
                break;
            case R.id.searchd_search_ly:
                // Opening the search screen also closes this one, so going back from there does
                // not return to these results.
                startActivity(new Intent(this, SearchNewAcitivity.class));
                finish();
                break;
        }
    }

    private void getData() {
        // The intent must carry a "type" extra. Only "mer" (shops) and "goods" start a request,
        // and any other value sends nothing.
        if (intent.getStringExtra("type").equals("mer")) {
            presenter.getshoplist(String.valueOf(PAGE), intent.getStringExtra("search"));
        } else if (intent.getStringExtra("type").equals("goods")) {
            presenter.getcommoditylist(String.valueOf(PAGE), intent.getStringExtra("search"));
        }
    }
}

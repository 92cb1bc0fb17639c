/*
 * Shows a paged list of shops for the location type passed in the up_below extra, and opens a
 * shop's details on tap. getSh starts a location request and then posts several fields: the page
 * number, the stored city, the coordinates held at that moment and up_below. Page 1 replaces the
 * rows and later pages append. The pull-to-refresh handler moves the shared PAGE counter.
 * rollBackPage lowers it again when a later page comes back empty, rejected or failed, so the next
 * load-more asks for the same page.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.BelowShopListAdapter;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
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
import org.json.JSONObject;

/**
 * title:商户的列表
 */

public class WeiShopListActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication myApplication;

    private LinearLayout tvd_back_img;

    private Loader loader;

    private TextView title_text;

    private RecyclerView recyclerView;

    private BelowShopListAdapter adapter;

    /**
     * Rows shared with the adapter and passed to it again through setData after each response with
     * errcode 0.
     */
    private List<ShopsShowBean> list = new ArrayList<>();

    //当前页
    private int PAGE = 1;
    private PtrClassicFrameLayout ptrLayout ;

    /**
     * Coordinates written by LocListener. They start at 0.0, and getSh sends whatever values they
     * hold when the form is built.
     */
    private double mLongitude;
    private double mLatitude;
    private String up_below;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weishoplist);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        initview();
    }

    private void initview() {
        GDLocationUtil.init(this);
        tvd_back_img = (LinearLayout) findViewById(R.id.title_back_ly);
        title_text = (TextView) findViewById(R.id.title_back_text);
        // up_below picks the title: "3" and "2" each select their own string, and any other or
        // missing value keeps the layout's title. The same value is also sent with every request.
        up_below = getIntent().getStringExtra("up_below");
        Trace.e("up_below",up_below+"ninin");
        if(!StringUtils.isEmpty(up_below)) {
            if (up_below.equals("3")) {
                title_text.setText(getResources().getString(R.string.gjwd));
            }else if(up_below.equals("2")){
                title_text.setText(getResources().getString(R.string.offlinemer));
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_wei);

        ptrLayout= (PtrClassicFrameLayout) findViewById(R.id.pf_weishop);

        tvd_back_img.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BelowShopListAdapter(this,list,4);
        recyclerView.setAdapter(adapter);

        //item的点击事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The bounds check ignores taps on positions past the current rows.
                if (list!=null&&list.size()>0&&list.size()>position) {
                    Intent intent = new Intent(WeiShopListActivity.this, ShopsDatailsActivity.class);
                    intent.putExtra("sid", list.get(position).getId());
                    // str_ids is sent as empty when the shop has no red envelope.
                    intent.putExtra("str_ids", list.get(position).getRed_envelope()!=null?list.get(position).getRed_envelope().getStr_ids():"");
                    startActivity(intent);
                }
            }
        });

        // The first load uses PAGE at 1 and is sent before the refresh handler is attached.
        getSh(PAGE);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                PAGE ++;
                getSh(PAGE);
                // refreshComplete runs right after the request is sent, not when the response
                // arrives.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                PAGE=1;
                getSh(PAGE);
                ptrLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    /**
     * 获取商户列表
     */
    private void getSh(final int pagenow2) {
        if(!isFinishing()) {
            loader.showDailog(loader);
        }
        // The location request starts before the form is built. The form takes mLatitude and
        // mLongitude as they are at that moment.
        GDLocationUtil.getLocation(new LocListener());

        String pagenow = String.valueOf(pagenow2);
        // city_like falls back to a fixed default city when none is stored, and up_below is sent
        // as empty when the extra is missing.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("pagenow",pagenow)
                .add("city_like", (String) SharedPreferenceUtil.receiveData(this,"city", "深圳"))
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .add("type", "0")
                .add("up_below",!StringUtils.isEmpty(up_below)?up_below:"")
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURLNEW()+ Url.HomeBelowShops, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") ==0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Page 1 clears the rows even when the response is empty, so a refresh
                        // with no shops leaves the list blank.
                        if(pagenow2 == 1){
                            list.clear();
                        }
                        if(jsonArray.length()>0) {
                            for (int m = 0; m < jsonArray.length(); m++) {
                                new ShopsShowBean();
                                ShopsShowBean showbean = GsonUtil.parseGson(jsonArray.getString(m),ShopsShowBean.class);
                                list.add(showbean);
                            }
                        }else{
                            // An empty later page is undone so that the next load-more repeats it.
                            rollBackPage(pagenow2);
                        }
                        // The adapter is updated whether or not the response has rows.
                        adapter.setData(list);
                    }else{
                        rollBackPage(pagenow2);
                        AppUtil.showToastExit(WeiShopListActivity.this,jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any error thrown while handling the response is only logged, and PAGE is not
                    // rolled back.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                rollBackPage(pagenow2);
                // A network failure rolls back a later page and shows a fixed server-failure
                // message.
                AppUtil.showToastExit(WeiShopListActivity.this,getResources().getString(R.string.server_noback));
            }
        });
    }

    private void rollBackPage(int requested) {
        // Only a page above 1 that is still current gets undone. Requesting 3 with PAGE at 3 sets
        // PAGE to 2, but if a refresh has reset PAGE to 1 in the meantime, the rollback leaves it
        // alone.
        if (requested > 1 && PAGE == requested) {
            PAGE = requested - 1;
        }
    }

    //高德定位的接口回调
    private class LocListener implements GDLocationUtil.MyLocationListener {
        @Override
        public void result(AMapLocation location) {
            // Each location callback overwrites the stored coordinates, which the next getSh form
            // picks up.
            mLongitude = location.getLongitude();//获取经度
            mLatitude = location.getLatitude();//获取纬度
        }
    }
}

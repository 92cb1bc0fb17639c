/*
 * Shows shop categories in one list and the shops of the selected category in a second, paged list
 * that supports pull-down refresh and pull-up loading. onCreate starts a location request whose
 * callback stores longitude and latitude, then init wires both adapters and calls getClassify.
 * getClassify loads the categories, marks the one whose id came in the intent, and then calls
 * getData. getData posts the category id, page, city and coordinates and fills the shop list.
 * Category taps and pull gestures change id or PAGE and call getData again, while two maps link
 * category ids, titles and the selected flag that ShopclassifyAdapter reads.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.ShopclassifyAdapter;
import com.velbelio.lizhifu.adapter.ShopsLVAdapter;
import com.velbelio.lizhifu.bean.ShopClassBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopsClassifyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout classify_back_ly;
    private RelativeLayout classify_search_ly;
    private ImageView classify_more;
    private ListView shopclassify_listview;
    /**
     * address is passed to the search screen as city. id holds the current category id: it comes
     * from the intent first, is replaced on each category tap, and is sent as typeid.
     */
    private String address, id;
    private ShopclassifyAdapter classAdapter;

    private PtrClassicFrameLayout ptrLayout; // 刷新layout
    private MyApplication myApplication;
    private Loader loader;

    // 商铺列表
    private ListView classify_detail_listview;
    /**
     * Shop rows shared by reference with ShopsLVAdapter; getData clears them only when a
     * successful reply for page 1 arrives.
     */
    private List<ShopsShowBean> list = new ArrayList<ShopsShowBean>();
    private ShopsLVAdapter shopsLVAdapter;
    /**
     * 1-based page number, sent as pagenow. It is stepped back by one when a later page comes back
     * empty or the request fails, so the next pull asks for that same page again.
     */
    private int PAGE = 1;
    private List<ShopClassBean> classList = new ArrayList<ShopClassBean>();

    /**
     * Both coordinates stay 0.0 until the location callback runs, and getData sends whatever
     * values they hold at the moment it is called.
     */
    private double mLongitude; // 经度
    private double mLatitude; // 纬度

    /**
     * Maps a category title to its selected flag. ShopclassifyAdapter receives this map, and the
     * tap handler resets the flags to false before setting the tapped title to true.
     */
    private Map<String, Boolean> statusMap = new HashMap<String, Boolean>();
    /**
     * Maps a category id to its title; it is used only to turn the intent's id into the title key
     * of statusMap.
     */
    private Map<String, String> classIdMap = new HashMap<String, String>();
    private TextView class_note_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsclassify);
        myApplication = (MyApplication) getApplication();
        // 获取到地图
        GDLocationUtil.init(this);
        // 获取到经度和纬度
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {

            @Override
            public void result(AMapLocation location) {
                // 经度
                mLongitude = location.getLongitude();
                // 纬度
                mLatitude = location.getLatitude();
            }
        });
        init();
    }

    private void init() {
        // Created before the getClassify call below, which shows the loader straight away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        ptrLayout = findViewById(R.id.pf_classsify);

        classify_back_ly = findViewById(R.id.classify_back_ly);
        classify_back_ly.setOnClickListener(this);
        classify_search_ly = findViewById(R.id.classify_search_ly);
        classify_search_ly.setOnClickListener(this);
        classify_more = findViewById(R.id.classify_more);
        classify_more.setOnClickListener(this);
        classify_detail_listview = findViewById(R.id.classify_detail_listview);
        class_note_text = findViewById(R.id.class_note_text);

        shopclassify_listview = findViewById(R.id.shopclassify_listview);
        classAdapter = new ShopclassifyAdapter(this, classList, statusMap);
        shopclassify_listview.setAdapter(classAdapter);

        address = getIntent().getStringExtra("address");
        id = getIntent().getStringExtra("id");

        // Logs the incoming id; appending "" turns a null extra into the text null.
        Trace.e("id", id + "");

        shopsLVAdapter = new ShopsLVAdapter(this, list);
        classify_detail_listview.setAdapter(shopsLVAdapter);
        classify_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                Intent intent = new Intent(ShopsClassifyActivity.this, ShopsDatailsActivity.class);
                intent.putExtra("sid", list.get(position).getId());
                startActivity(intent);
            }
        });
        // Starts the chain of loads: categories first, then the first shop page once they arrive.
        getClassify();

        shopclassify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A new category always starts from page 1, which also makes getData clear the
                    // old shops when its reply arrives.
                    PAGE = 1;
                    // Resets flags by walking classList for as many entries as statusMap holds,
                    // then marks the tapped title. The category adapter is notified after getData
                    // has been started.
                    for (int i = 0; i < statusMap.size(); i++) {
                        statusMap.put(classList.get(i).getTitle(), false);
                    }
                    statusMap.put(classList.get(position).getTitle(), true);
                    // Qualified with the outer class because the callback's own id parameter hides
                    // the field.
                    ShopsClassifyActivity.this.id = classList.get(position).getId();
                    getData();
                    classAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                // Load-more example: PAGE 2 becomes 3 and getData asks for page 3; if that page is
                // empty or the request fails, getData puts PAGE back to 2.
                PAGE = PAGE + 1;
                getData();
                // The pull header closes once getData returns; the Loader dialog covers the
                // request itself.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh reloads page 1 of the current category; the old rows remain until the
                // reply clears them.
                PAGE = 1;
                getData();
                ptrLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classify_back_ly:
                finish();
                break;
            // The search screen receives the intent's address as its city extra.
            case R.id.classify_search_ly:
                Intent intent = new Intent(this, SearchNewAcitivity.class);
                intent.putExtra("city", address);
                startActivity(intent);
                break;
        }
    }

    private void getClassify() {
        // Fetches the categories with a GET. The loader is dismissed at the start of OnSuccess
        // because getData, called at the end, shows it again.
        loader.showDailog(loader);
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.ListSh, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("class2", result);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            ShopClassBean s = null;
                            s = GsonUtil.parseGson(jsonArray.getString(i), ShopClassBean.class);
                            // Each category is kept in three places: as a bean for the adapter, as
                            // id to title in classIdMap, and as title to false in statusMap.
                            // Categories with the same title share one statusMap entry.
                            classList.add(s);
                            classIdMap.put(jsonObject1.getString("id"), jsonObject1.getString("title"));
                            statusMap.put(jsonObject1.getString("title"), false);
                        }
                        // When the intent's id maps to a non-empty title, that category is
                        // preselected; an unknown id leaves every flag false.
                        if (!StringUtils.isEmpty(classIdMap.get(id))) {
                            statusMap.put(classIdMap.get(id), true);
                        }
                        classAdapter.notifyDataSetChanged();
                        // Shops are requested only after the categories load successfully. A
                        // non-zero errcode, or a parse error before this point, leaves the shop
                        // list unloaded.
                        getData();
                    } else {
                        AppUtil.showToastExit(ShopsClassifyActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    public void getData() {
        loader.showDailog(loader);
        // pagesize is fixed at 7. city_like comes from the stored city and falls back to 深圳 when
        // none is stored. The coordinates are sent as decimal text, for example 0.0 before any
        // location arrives.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(ShopsClassifyActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(ShopsClassifyActivity.this, "token", ""))
                .add("typeid", id)
                .add("pagenow", String.valueOf(PAGE))
                .add("pagesize", "7")
                .add("city_like", (String) SharedPreferenceUtil.receiveData(ShopsClassifyActivity.this, "city", "深圳"))
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .build();
        Httphelper.OkHttpPost(ShopsClassifyActivity.this, myApplication.getURL() + Url.ShopsSh, body, new Httphelper.OnDataFinish() {

            @Override
            public void OnSuccess(String result) {
                Trace.e("class1", result);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                        // The list is cleared whenever page 1 arrives, empty or not.
                        if (PAGE == 1) {
                            list.clear();
                        }
                        // For a non-empty page, rows are appended after any earlier pages and the
                        // empty-state note is hidden.
                        if (dataJsonArray.length() > 0) {
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                ShopsShowBean s = new ShopsShowBean();
                                s = GsonUtil.parseGson(dataJsonArray.getString(i), ShopsShowBean.class);
                                list.add(s);
                            }
                            class_note_text.setVisibility(View.GONE);
                            shopsLVAdapter.notifyDataSetChanged();
                        } else {
                            // For an empty reply on page 1, the adapter is refreshed so the
                            // cleared list shows as empty. On a later page, PAGE is stepped back,
                            // for example from 4 to 3.
                            if (PAGE == 1) {
                                shopsLVAdapter.notifyDataSetChanged();
                            } else {
                                PAGE = PAGE - 1;
                            }
                            // The note text appears only when no rows remain at all; otherwise a
                            // toast reports that everything has been loaded.
                            if (list.size() > 0) {
                                class_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(ShopsClassifyActivity.this, "已全部加载");
                            } else {
                                class_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                        loader.dismissDailog();
                    } else {
                        // errcode 5 or 12 shows the login prompt. The single | evaluates both
                        // comparisons but gives the same result as ||. Any other code shows the
                        // server's msg.
                        if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                            AppUtil.showLogintipDailog(ShopsClassifyActivity.this);
                            loader.dismissDailog();
                        } else {
                            AppUtil.showToastExit(ShopsClassifyActivity.this, jsonObject.getString("msg"));
                            loader.dismissDailog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // When a page after the first fails, PAGE is stepped back so that page is
                // requested again next time; page 1 stays 1.
                if (PAGE > 1) {
                    PAGE = PAGE - 1;
                }
            }
        });
    }
}

/*
 * Search screen that sends the typed keyword to either a goods search or a shop search, chosen by
 * the tab bar, and opens SearchDetailsActivity only when the server reports at least one match.
 * The tab listener sets isSelectone, which SearchData reads to pick searchGoods or getShopData.
 * The keyboard search key, the search icon and taps on a history row all go through SearchData.
 * Past keywords are fetched from the server into list, which the history adapter shows and
 * deleteSearchHistory empties. The location callbacks keep mLongitude and mLatitude current for
 * the shop request, and each request except the delete shows the shared loader until its callback
 * dismisses it.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.SearchhistoryAdapter;
import com.velbelio.lizhifu.bean.TabEntity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewAcitivity extends BaseActivity implements View.OnClickListener {
    private TextView history_delete_btn, search_cancle;
    private CommonTabLayout search_tab;
    private EditText search_edt;
    private ImageView search_img;
    private ListView search_lv;
    /**
     * True while the goods tab is selected. It starts true so that a search made before any tab
     * tap goes to goods, and SearchData reads it to choose the endpoint.
     */
    private boolean isSelectone = true;
    private boolean isSelecttwo = false;
    private SearchhistoryAdapter searchhistoryAdapter;
    /**
     * Backing list handed to the history adapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter and the row click handler both see the same entries.
     */
    private List<String> list = new ArrayList<>();
    private MyApplication myApplication;
    private Loader loader;
    /**
     * Both coordinates stay 0.0 until a location callback arrives, and only getShopData reads
     * them.
     */
    private double mLongitude;//经度
    private double mLatitude;//纬度
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    //Tab文字
    private String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchnew);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        // The location helper is set up here, and a fix is asked for at once, so the first shop
        // search can carry it. getShopData asks again for the next search.
        GDLocationUtil.init(this);
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
            }
        });
        myApplication = (MyApplication) this.getApplication();
        // On a fresh instance the field is null, so the loader is created here, before any request
        // method uses it.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        //初始化标题
        mTitles = new String[]{getResources().getString(R.string.goods), getResources().getString(R.string.shops)};
        search_tab = (CommonTabLayout) findViewById(R.id.searhtab);
        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title));
        }
        search_tab.setTabData(mTabEntities);
        history_delete_btn = (TextView) findViewById(R.id.history_delete_btn);
        history_delete_btn.setOnClickListener(this);
        search_edt = (EditText) findViewById(R.id.search_edt);
        search_img = (ImageView) findViewById(R.id.search_img);
        search_cancle = (TextView) findViewById(R.id.search_cancle);
        search_lv = (ListView) findViewById(R.id.search_lv);
        searchhistoryAdapter = new SearchhistoryAdapter(SearchNewAcitivity.this, list);
        search_lv.setAdapter(searchhistoryAdapter);
        search_img.setOnClickListener(this);
        search_cancle.setOnClickListener(this);
        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false also leaves
                // the event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchData();
                }
                return false;
            }
        });
        search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Copies the tapped keyword into the box and puts the cursor after it, so
                // SearchData reads this keyword and searches it under the currently selected tab.
                search_edt.setText(list.get(position));
                search_edt.setSelection(list.get(position).length());
                SearchData();
            }
        });
        searchHistory();//显示最近几条热搜历史记录信息
        search_tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any position other than 0 is treated as the shop tab.
                if (position == 0) {
                    isSelectone = true;
                    isSelecttwo = false;
                } else {
                    isSelectone = false;
                    isSelecttwo = true;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete_btn:
                deleteSearchHistory();
                break;
            case R.id.search_img:
                SearchData();//点击搜索跳转到搜索结果界面
                break;
            case R.id.search_cancle:
                finish();
                break;
        }
    }

    //点击搜索跳转到搜索结果界面
    private void SearchData() {
        // A string of spaces is not equal to the empty string, so it passes this check and goes on
        // to the specificSymbol check and the request.
        if (search_edt.getText().toString().equals("")) {
            AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.srssgjz));
        } else if (StringUtils.specificSymbol(search_edt.getText().toString())) {
            AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.srssgjznohint));
        } else {
            if (isSelectone) {
                searchGoods();//搜索商品信息
            } else {
                getShopData();//搜索商家信息
            }
        }
    }

    //搜索商家信息
    private void getShopData() {
        // The loader is shown only while the activity is not finishing, but both OnSuccess and
        // onFail dismiss it without that check.
        if (!SearchNewAcitivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        // The body below is built right after this call. It carries the coordinates the fields
        // hold at that moment, from the fix asked for when the screen opened, and a fix delivered
        // later is used only by the next search. Before any fix the fields are 0.0.
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
            }
        });
        // timestamp is filled from the stored token. city_like and up_below fall back to the
        // defaults given here when nothing is stored, and pagenow is fixed at 1 because this
        // screen only checks whether a first page exists.
        final FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "token", ""))
                .add("q", search_edt.getText().toString())
                .add("city_like", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "city", "深圳"))
                .add("pagenow", "1")//页码
                .add("up_below", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "up_below", "below"))
                .add("u_latitude", String.valueOf(mLatitude))//纬度
                .add("u_longitude", String.valueOf(mLongitude))//经度
                .build();
        Httphelper.OkHttpPost(SearchNewAcitivity.this, myApplication.getURL() + Url.Search, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        // data is judged by its string form: an empty JSON array reads as "[]" and
                        // shows the no-shop hint, while any other value opens the results with
                        // type mer. A missing data key makes getString throw, and the catch below
                        // only logs it, so no message appears.
                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("[]")) {
                            Intent intent = new Intent(SearchNewAcitivity.this, SearchDetailsActivity.class);
                            intent.putExtra("search", search_edt.getText().toString());
                            intent.putExtra("type", "mer");
                            startActivity(intent);
                            // The search screen closes once the results screen starts, so going
                            // back from the results does not return here.
                            finish();
                        } else {
                            AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.merbczsragainhint));
                        }
                    } else {
                        // A non-zero errcode shows the server's msg text as the toast.
                        AppUtil.showToastExit(SearchNewAcitivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.server_noback));
            }
        });
    }

    //搜索商品信息
    private void searchGoods() {
        if (!SearchNewAcitivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        // The goods search posts the keyword as name and asks only for page 1.
        final FormBody requestBody = new FormBody.Builder()
                .add("page", "1")
                .add("name", search_edt.getText().toString())
                .add("commparam", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "token", ""))
                .build();
        Httphelper.OkHttpPost(SearchNewAcitivity.this, myApplication.getURL() + Url.SearchGoodNew, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        // produtclist is read as an integer count. For example, 3 opens the
                        // results with type goods, while 0 shows the goods-not-found hint. If data
                        // or this key is missing, the JSONException is caught and only logged.
                        int produtclist = dataobj.getInt("produtclist");
                        if (produtclist > 0) {
                            Intent intent = new Intent(SearchNewAcitivity.this, SearchDetailsActivity.class);
                            intent.putExtra("search", search_edt.getText().toString());
                            intent.putExtra("type", "goods");//商品
                            startActivity(intent);
                            finish();
                        } else {
                            AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.goodsbczsragainhint));
                        }
                    } else {
                        AppUtil.showToastExit(SearchNewAcitivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.server_noback));
            }
        });
    }

    //显示搜索历史记录
    private void searchHistory() {
        if (!SearchNewAcitivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        // Only the stored credentials are sent, so the server decides which history entries come
        // back.
        final FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "token", ""))
                .build();
        Httphelper.OkHttpPost(SearchNewAcitivity.this, myApplication.getURL() + Url.SearchGoodHistory, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.getInt("errcode");
                    // On a non-zero errcode the old list stays as it was and no message is shown.
                    if (errcode == 0) {
                        // Clearing first means a reload replaces the entries instead of appending
                        // duplicates.
                        list.clear();
                        JSONArray dataobj = jsonObject.getJSONArray("data");
                        // Each array element is taken as a string in order, so a response of
                        // ["a","b"] gives two rows, a then b.
                        for (int i = 0; i < dataobj.length(); i++) {
                            list.add(dataobj.getString(i));
                        }
                        searchhistoryAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(SearchNewAcitivity.this, getResources().getString(R.string.server_noback));
            }
        });
    }

    //删除历史记录
    private void deleteSearchHistory() {
        // No loader is shown for the delete request.
        final FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(SearchNewAcitivity.this, "token", ""))
                .build();
        Httphelper.OkHttpPost(SearchNewAcitivity.this, myApplication.getURL() + Url.DeleteSearchHistory, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        // The local list is emptied only after the server answers with errcode 0.
                        // If the request fails, onFail does nothing and the rows remain.
                        list.clear();
                        searchhistoryAdapter.notifyDataSetChanged();
                    } else {
                        AppUtil.showToastExit(SearchNewAcitivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}

/*
 * Runs a search screen: it checks a typed keyword and sends it to one of three search endpoints,
 * chosen by a mode string saved in shared preferences under "up_below". On a hit it opens
 * SearchDetailsActivity with the keyword and a type tag, then closes itself. The keyboard search
 * action, the search icon and a tap on a history row all lead into SearchData, which picks the
 * endpoint. All requests share one Loader dialog, shown before posting and dismissed in the
 * callbacks. Past keywords are fetched into the list that backs the history ListView, except in
 * the two goods modes.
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
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.SearchhistoryAdapter;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText search_edt;
    private ImageView search_img;
    private TextView search_cancle;
    private ListView search_lv;
    /**
     * Backing list for searchhistoryAdapter. searchHistory refills it in place and the item click
     * handler reads rows from it by position, so it must stay the same instance the adapter was
     * built with.
     */
    private List<String> list = new ArrayList<>();
    private SearchhistoryAdapter searchhistoryAdapter;
    private Loader loader;
    private MyApplication myApplication;
    /**
     * Last reported coordinates. They stay 0.0 until a location callback has run, and getData
     * posts whatever values they hold when its form is built.
     */
    private double mLongitude, mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        myApplication = (MyApplication) getApplication();
        GDLocationUtil.init(this);
        // A fix is asked for as the screen opens, so the first search can carry it.
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                mLongitude = aMapLocation.getLongitude();
                mLatitude = aMapLocation.getLatitude();
            }
        });
        // One Loader serves every request: each request shows it, and its success, failure or
        // parse-error paths dismiss it.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        search_edt = findViewById(R.id.search_edt);
        search_img = findViewById(R.id.search_img);
        search_cancle = findViewById(R.id.search_cancle);
        search_lv = findViewById(R.id.search_lv);
        searchhistoryAdapter = new SearchhistoryAdapter(SearchActivity.this, list);
        search_lv.setAdapter(searchhistoryAdapter);
        search_img.setOnClickListener(this);
        search_cancle.setOnClickListener(this);
        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the keyboard's search action triggers a search; other actions such as done
                // or next do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //处理事件
                    SearchData();
                }

                // Returning false leaves the event unconsumed, so the system's default handling of
                // the editor action still runs after the search starts.
                return false;
            }
        });
        search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped history keyword is copied into the field with the cursor at its end,
                // so SearchData checks and sends it exactly as if it had been typed.
                search_edt.setText(list.get(i));
                search_edt.setSelection(list.get(i).length());
                SearchData();
            }
        });
        // History is only requested in the default mode, meaning "below" or any value other than
        // "goods" and "TBGoods"; the two goods modes open with an empty list.
        if (!((String) SharedPreferenceUtil.receiveData(SearchActivity.this, "up_below", "below")).equals("goods") && !((String) SharedPreferenceUtil.receiveData(SearchActivity.this, "up_below", "below")).equals("TBGoods")) {
            searchHistory();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_img:
                SearchData();
                break;
            case R.id.search_cancle:
                finish();
                break;
        }
    }

    //    点击了搜索以后
    private void SearchData() {
        // Empty text is rejected first, then text containing symbols that
        // StringUtils.specificSymbol flags; only text passing both checks reaches a request.
        if (search_edt.getText().toString().equals("")) {
            AppUtil.showToastExit(SearchActivity.this, "请输入搜索关键字");
        } else if (StringUtils.specificSymbol(search_edt.getText().toString())) {
            AppUtil.showToastExit(SearchActivity.this, "搜索关键字不能包含特殊字符");
        } else {
            // The mode is re-read from preferences on every search. "goods" goes to the in-app
            // goods search, "TBGoods" to the Taobao search, and anything else, including the
            // default "below", goes to the merchant search in getData.
            if (((String) SharedPreferenceUtil.receiveData(SearchActivity.this, "up_below", "below")).equals("goods")) {
                searchGoods();
            } else if (((String) SharedPreferenceUtil.receiveData(SearchActivity.this, "up_below", "below")).equals("TBGoods")) {
                searchTBGoods();
            } else {
                getData();
            }
        }
    }

    private void getData() {
        loader.showDailog(loader);
//        开始定位
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                mLongitude = aMapLocation.getLongitude();
                mLatitude = aMapLocation.getLatitude();
            }
        });
        // The "timestamp" parameter is filled from the stored "token" value, and the city falls
        // back to 深圳 when none is saved. Only page 1 is asked for, because this request just tests
        // for any match.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(SearchActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(SearchActivity.this, "token", ""))
                .add("q", search_edt.getText().toString())
                .add("city_like", (String) SharedPreferenceUtil.receiveData(SearchActivity.this, "city", "深圳"))
                .add("pagenow", "1")
                .add("up_below", (String) SharedPreferenceUtil.receiveData(SearchActivity.this, "up_below", "below"))
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .build();
        Httphelper.OkHttpPost(SearchActivity.this, myApplication.getURL() + Url.Search, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {

                        // Any data other than the literal empty array "[]" counts as a hit. A
                        // response without a data key throws and lands in the catch below, which
                        // only hides the loader.
                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("[]")) {
                            Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                            intent.putExtra("search", search_edt.getText().toString());
                            // Only the keyword and the "mer" tag are passed on; the parsed
                            // response itself is not forwarded.
                            intent.putExtra("type", "mer");
                            startActivity(intent);
                            finish();
                            loader.dismissDailog();
                        } else {
                            loader.dismissDailog();
                            AppUtil.showToastExit(SearchActivity.this, "搜索商家不存在，请重新输入");
                        }
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(SearchActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(SearchActivity.this, "网络连接失败，请稍后重试");
            }
        });
    }

    //    搜索商品
    private void searchGoods() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("type", "2")
                .add("page", "1")
                .add("name", search_edt.getText().toString())
                .build();
        Httphelper.OkHttpPost(SearchActivity.this, myApplication.getURL() + Url.SearchGoods, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        // produtclist is read as a count, so 0 or less shows the not-found toast
                        // and keeps this screen open. The loader is dismissed after either branch.
                        if (jsonObject.getJSONObject("data").getInt("produtclist") > 0) {
                            Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                            intent.putExtra("search", search_edt.getText().toString());
                            intent.putExtra("type", "goods");
                            startActivity(intent);
                            finish();
                        } else {
                            AppUtil.showToastExit(SearchActivity.this, "搜索商品不存在，请重新输入！");
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(SearchActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(SearchActivity.this, "网络连接失败，请稍后重试");
            }
        });
    }

    //    搜索淘宝商品
    private void searchTBGoods() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("Keyword", search_edt.getText().toString())
                .add("current", "1")
                .add("limit", "1")
                .build();
        Httphelper.OkHttpPost(SearchActivity.this, myApplication.getURL() + Url.TaBaoSearch, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                        intent.putExtra("search", search_edt.getText().toString());
                        intent.putExtra("type", "TBGoods");
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtil.showToastExit(SearchActivity.this, jsonObject.getString("msg"));
                    }
                    // Dismissed in both branches; on success this runs after finish has been
                    // called.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(SearchActivity.this, "网络连接失败，请稍后重试");
            }
        });
    }

    // 搜索历史
    private void searchHistory() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(SearchActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(SearchActivity.this, "token", ""))
                .add("keyword", StringUtils.isEmpty(search_edt.getText().toString()) ? "" : search_edt.getText().toString())
                .add("page_current", "1")
                .build();
        Httphelper.OkHttpPost(SearchActivity.this, myApplication.getURL() + Url.SearchHistory, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        // The old entries are cleared before the returned array is appended, so
                        // each response replaces the whole list. Each array element is read as a
                        // string.
                        list.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getString(i));
                        }
                        searchhistoryAdapter.notifyDataSetChanged();
                    } else {
                        AppUtil.showToastExit(SearchActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the loader closes whether parsing succeeded or threw.
                loader.dismissDailog();
            }

            @Override
            public void onFail() {
                // A failed history request only hides the loader, with no toast, and leaves the
                // list as it was.
                loader.dismissDailog();
            }
        });
    }
}

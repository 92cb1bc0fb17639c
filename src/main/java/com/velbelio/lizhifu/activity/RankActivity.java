/*
 * Shows a ranking list fetched from the server in one request when the screen opens. init binds
 * the title bar and a ListView whose adapter shares the list field, and getData fills that list
 * and refreshes the adapter while a loading dialog is shown. The back area in the title bar closes
 * the screen.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.RankAdapter;
import com.velbelio.lizhifu.bean.RankBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private LinearLayout title_back;
    /**
     * Shared with the adapter: getData appends to this same list and then calls
     * notifyDataSetChanged, so the list must not be replaced with a new instance.
     */
    private List<RankBean> list = new ArrayList<>();
    private RankAdapter adapter;
    private ListView rank_listview;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        title_back = (LinearLayout) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("跨界奖励排行榜");
        rank_listview = (ListView) findViewById(R.id.rank_listview);
        adapter = new RankAdapter(this, list);
        rank_listview.setAdapter(adapter);
        getData();
    }

    private void getData() {
        loader.showDailog(loader);
        // The "timestamp" form field is filled from the value stored under the "token" preference
        // key, and the "commparam" field from its own key; a missing preference sends an empty
        // string.
        FormBody formBody = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", "")).
                add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")).
                build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.WorldRank, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each array element is parsed as JSON text into a RankBean and appended
                        // in server order; an empty "data" array just refreshes an empty list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RankBean rankBean = GsonUtil.parseGson(jsonArray.getString(i), RankBean.class);
                            list.add(rankBean);
                        }
                        adapter.notifyDataSetChanged();
                        loader.dismissDailog();
                    } else {
                        AppUtil.showToastExit(RankActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a JSONException, so the loading dialog is
                // closed on every path that reaches here, including the error-toast branch.
                loader.dismissDailog();
            }

            @Override
            public void onFail() {
                loader.dismissDailog();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
        }
    }
}

/*
 * Lists OrbitBean rows for the item named by the "active" intent extra, fetched by a single POST
 * to the StartOrbitMore endpoint. onCreate binds the views, attaches OrbitMoreAdapter to the list
 * field and calls getData once. The reply callback appends parsed rows to that same list and
 * notifies the adapter. There is no refresh or paging here: current_page is always sent as "1".
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.OrbitMoreAdapter;
import com.velbelio.lizhifu.bean.OrbitBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXorbitMoreActivity extends BaseActivity {

    private TitleLinearLayout ormoreTitle;               //标题栏
    private ListView ormoreLv;                           //listview
    private TextView ormore_note_text;                   // 无任何数据显示

    private MyApplication myApplication;                 //Application
    private Loader loader;                               //dialog
    private OrbitMoreAdapter orbitMoreAdapter;           //adapter
    /**
     * The adapter's backing list; getData adds to it in place rather than replacing it.
     */
    private List<OrbitBean> list = new ArrayList<OrbitBean>(); //data

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxorbitmore);
        // Must exist before getData, which shows it straight away.
        if (loader == null) loader = new Loader(this, R.style.loader);

        myApplication = (MyApplication) getApplication();

        ormoreTitle = (TitleLinearLayout) findViewById(R.id.ormore_title);
        ormore_note_text = (TextView) findViewById(R.id.ormore_note_text);
        ormoreTitle.setTitleText(getResources().getString(R.string.moreguiji));
        ormoreLv = (ListView) findViewById(R.id.ormore_lv);

        // The adapter is attached before getData so the callback's notifyDataSetChanged reaches
        // it.
        orbitMoreAdapter = new OrbitMoreAdapter(this, list);
        ormoreLv.setAdapter(orbitMoreAdapter);

        getData();

    }

    private void getData() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("active", getIntent().getStringExtra("active"))
                .add("current_page", "1")
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.StartOrbitMore, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String Json) {
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // An empty data array shows the empty-state note; otherwise the note is
                        // hidden and rows are appended in reply order.
                        if (array.length() > 0) {
                            ormore_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < array.length(); i++) {
                                OrbitBean bean = GsonUtil.parseGson(array.getString(i), OrbitBean.class);
                                list.add(bean);
                            }
                            orbitMoreAdapter.notifyDataSetChanged();
                        } else {
                            ormore_note_text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any non-zero errcode shows the server's msg and leaves the list as it
                        // was.
                        AppUtil.showToastExit(XXorbitMoreActivity.this, jsonObject.getString("msg"));
                    }
                    // Runs after both errcode branches, so the loader is closed either way; parse
                    // errors close it in the catch and network failures in onFail.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}

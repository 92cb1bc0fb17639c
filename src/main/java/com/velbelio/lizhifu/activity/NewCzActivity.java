/*
 * Lists offers for new users, loaded by a GET request to one of two endpoints chosen by the type
 * extra, and opens a transfer screen for the tapped offer. Both loaders parse a JSON array into
 * the shared list and only then attach a NewCzAdapter, so list positions match the rows the click
 * listener receives. Each tap opens TransferActivity with fixed extras plus the money of the
 * chosen item.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.adapter.NewCzAdapter;
import com.velbelio.lizhifu.bean.NewCzBean;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewCzActivity extends BaseActivity {
    private MyApplication myApplication;
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private Loader loader;

    /**
     * Filled by the fetch callbacks and read by the item click listener; it is never cleared, and
     * each instance fetches once in init.
     */
    private List<NewCzBean> list = new ArrayList<>();

    private ListView newcz_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcz);
        myApplication = (MyApplication) getApplication();
        // The loader must exist before init, because either fetch shows it straight away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }

        init();
    }

    public void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("新用户专享");
        newcz_listview = (ListView) findViewById(R.id.newcz_listview);

        //shop 商城，home 首页
        if (getIntent().getStringExtra("type").equals("shop")) {
            getShopData();
        } else if (getIntent().getStringExtra("type").equals("home")) {
            getHomeData();
        }


        newcz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewCzActivity.this, TransferActivity.class);
                intent.putExtra("sid", "88");
                // Money is the only value taken from the item; the other extras are the same for
                // every row.
                intent.putExtra("money", String.valueOf(list.get(position).getMoney()));
                intent.putExtra("headimg", "");
                intent.putExtra("sname", "示例商城");
                intent.putExtra("zflb", "3");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取商城信息
     */
    private void getShopData() {
        loader.showDailog(loader);
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.DownCZ, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {

                try {
                    // The response body must be a bare JSON array; each element is parsed into a
                    // bean and appended in order.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NewCzBean newCzBean = GsonUtil.parseGson(jsonArray.getString(i), NewCzBean.class);
                        list.add(newCzBean);

                    }
                    // The adapter is attached after the loop, so a parse failure partway leaves
                    // the list without an adapter.
                    NewCzAdapter adapter = new NewCzAdapter(NewCzActivity.this, list);
                    newcz_listview.setAdapter(adapter);
                    loader.dismissDailog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed here as well, so the loader closes even when parsing throws.
                loader.dismissDailog();
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    /**
     * 获取首页信息
     */
    private void getHomeData() {
        // Works like getShopData, differing only in the endpoint it calls.
        loader.showDailog(loader);
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.DownCZHome, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NewCzBean newCzBean = GsonUtil.parseGson(jsonArray.getString(i), NewCzBean.class);
                        list.add(newCzBean);

                    }
                    NewCzAdapter adapter = new NewCzAdapter(NewCzActivity.this, list);
                    newcz_listview.setAdapter(adapter);
                    loader.dismissDailog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loader.dismissDailog();
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}

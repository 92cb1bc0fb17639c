/*
 * Shows a user's accumulated reward total and a paged list of reward entries, and lets the user
 * claim an eligible entry. onCreate creates the loader and calls init, which binds the views and
 * an adapter over the shared list, then calls getData for page 1 and getExplain for the note text.
 * getData posts the stored credentials with the current page and appends the parsed entries. A
 * pull-down clears the list and restarts at page 1, while a pull-up advances the page first. A tap
 * on an entry goes through callbakClick, which posts a claim, opens a result screen with the
 * details returned by the server, and sets Mark so that onResume reloads from page 1.
 */
package com.velbelio.lizhifu.activity.rewardtable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.HongbaoLQNewAcitity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.adapter.TotalRewardAdapter;
import com.velbelio.lizhifu.bean.TotalRewardBean;
import com.velbelio.lizhifu.bean.UserRewarBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户奖励账单详情
 */

public class TotalRewardActivity extends BaseActivity implements View.OnClickListener, ItemButtonCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private TextView title_back_text, totalreward_text, totalreward_note_text,totalreward_note_tv;
    private LinearLayout title_back_ly;
    /**
     * Backing list shared with the adapter. getData appends to it, and both the header refresh and
     * onResume clear it before reloading.
     */
    private List<TotalRewardBean> list = new ArrayList<>();
    private TotalRewardAdapter adapter;
    private MyListView totalreward_listview;
    private PullToRefreshView totalreward_pull;
    /**
     * 1-based page number sent as "current". It is stepped back after an empty later page or a
     * failed request, so a repeated pull-up asks for the same page again.
     */
    private int page = 1;
    private MyApplication myApplication;
    private Loader loader;
    /**
     * Set to 1 once a claim response has been parsed. onResume then reloads page 1 and resets it
     * to 0.
     */
    private int Mark = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totalreward);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("累计奖励");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        totalreward_text = (TextView) findViewById(R.id.totalreward_text);
        totalreward_note_text=(TextView)findViewById(R.id.totalreward_note_text);
        totalreward_pull = (PullToRefreshView) findViewById(R.id.totalreward_pull);
        totalreward_listview = (MyListView) findViewById(R.id.totalreward_listview);
        totalreward_note_tv=(TextView)findViewById(R.id.totalreward_note_tv);
        // The activity is passed as the adapter's ItemButtonCallback, so taps on a row's button
        // reach callbakClick.
        adapter = new TotalRewardAdapter(this, list, this);
        totalreward_listview.setAdapter(adapter);
        totalreward_pull.setLastUpdated(new Date().toLocaleString());
        totalreward_pull.setOnHeaderRefreshListener(this);
        totalreward_pull.setOnFooterRefreshListener(this);
        getData();
        getExplain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
        }
    }


    /**
     * Fetches the page in page and appends its rows. The result arrives asynchronously in
     * OnSuccess or onFail.
     */
    private void getData() {
        loader.showDailog(loader);
        // Both stored values default to an empty string if nothing was saved. The token value
        // travels under the key "timestamp".
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.TotalReward, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // errcode 0 means success. Codes 5 and 12 are treated as a lost login, and any
                    // other code shows the server's msg as a toast.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // An empty totalreward displays 0.00 and skips the rewardinfo array, so
                        // that response adds no rows.
                        if (StringUtils.isEmpty(jsonObject1.getString("totalreward"))){
                            totalreward_text.setText("0.00");
                        }else {
                            totalreward_text.setText(jsonObject1.getString("totalreward"));
                            JSONArray jsonArray = jsonObject1.getJSONArray("rewardinfo");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String str = jsonArray.getString(i);
                                    TotalRewardBean totalRewardBean = new TotalRewardBean();
                                    // Each element is read back as a JSON string and mapped onto
                                    // TotalRewardBean with Gson.
                                    totalRewardBean = GsonUtil.parseGson(str, TotalRewardBean.class);
                                    list.add(totalRewardBean);
                                }
                                totalreward_note_text.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Example: after page 1 filled the list, a pull-up sets page to 2.
                                // An empty reply then puts page back to 1 and shows a toast that
                                // all rows are loaded. With an empty list, the empty-state note is
                                // shown instead.
                                if (list.size() > 0) {
                                    totalreward_note_text.setVisibility(View.GONE);
                                    page--;
                                    AppUtil.showToastExit(TotalRewardActivity.this, "已加载完成");
                                } else {
                                    totalreward_note_text.setVisibility(View.VISIBLE);
                                    page = 1;
                                }
                            }
                        }
                    } else if (jsonObject.getInt("errcode") == 5|jsonObject.getInt("errcode") == 12) {
                        loader.dismissDailog();
                        SharedPreferenceUtil.sendData(TotalRewardActivity.this, "islogin", false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(TotalRewardActivity.this);
                        boolean modify_password = (boolean) SharedPreferenceUtil.receiveData(TotalRewardActivity.this, "isfirst", false);
                        if (modify_password) {
                            builder.setMessage("登录超时，请重新登录");
                        } else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(TotalRewardActivity.this, LoginNewAcitivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        AppUtil.showToastExit(TotalRewardActivity.this, jsonObject.getString("msg"));
                    }
                    // The loader is dismissed here after each branch that did not throw, including
                    // the success path.
                    loader.dismissDailog();
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // On a network failure the page advanced by a pull-up is rolled back, and page
                // never goes below 1. No toast is shown here.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void callbakClick(View view) {
        int index = (int) view.getTag();
        if (index < list.size() && list.get(index).getStatus() != null && !list.get(index).getStatus().equals("") && list.get(index).getStatus().equals("0") && list.get(index).getOk().equals("1")) {
            loader.showDailog(loader);
            FormBody body = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                    .add("rid", list.get(index).getRid())
                    .add("type", list.get(index).getPacket_type())
                    .build();
            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Insert, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errocode = jsonObject.getInt("errcode");
                        if (errocode == 0) {
                            // On success, the data object is mapped onto UserRewarBean. Its
                            // reward, running total, num, ltype and tip are handed to the result
                            // screen as extras.
                            UserRewarBean money = GsonUtil.parseGson(jsonObject.getString("data"), UserRewarBean.class);
                            Intent intent = new Intent(TotalRewardActivity.this, HongbaoLQNewAcitity.class);
                            intent.putExtra("reward",money.getReward());
                            intent.putExtra("totalreward",money.getTotalreward());
                            intent.putExtra("num",money.getNum());
                            intent.putExtra("ltype",money.getLtype());
                            intent.putExtra("tip",money.getTip());
                            startActivity(intent);
                            loader.dismissDailog();
                        } else {
                            loader.dismissDailog();
                            AppUtil.showToastExit(TotalRewardActivity.this, jsonObject.getString("msg"));
                        }
                        // Mark is set for both a success and an error code, so returning to this
                        // screen reloads page 1 either way. A JSON parse failure leaves Mark
                        // unchanged.
                        Mark = 1;
                    } catch (JSONException e) {
                        loader.dismissDailog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                    AppUtil.showToastExit(TotalRewardActivity.this, "网络异常，请稍后重试");
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Mark == 1) {
            list.clear();
            page = 1;
            Mark = 0;
            getData();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        list.clear();
        page = 1;
        getData();
        adapter.notifyDataSetChanged();
        totalreward_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        totalreward_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        getData();
        adapter.notifyDataSetChanged();
        totalreward_pull.onFooterRefreshComplete();
    }


    /**
     * Loads the explanation text with a GET request. A non-empty userRewards value is shown in the
     * note view, and a failed request is ignored.
     */
    private void getExplain() {
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain_Text, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!StringUtils.isEmpty(jsonObject.getString("userRewards"))){
                        totalreward_note_tv.setVisibility(View.VISIBLE);
                        totalreward_note_tv.setText(jsonObject.getString("userRewards"));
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

/*
 * Shows a merchant's accumulated reward total and a paged list of reward entries, and lets the
 * user claim an eligible entry. onCreate creates the loader and calls init, which wires the views
 * and an adapter over the shared list, then calls getData for page 1 and getExplain for the note
 * text. getData posts the stored credentials with the current page and appends the parsed entries
 * to the list. A pull-down clears the list and resets to page 1, while a pull-up advances the page
 * first. Tapping an entry reaches callbakClick, which posts a claim and, on success, sets Mark so
 * that onResume reloads from page 1 when the user comes back.
 */
package com.velbelio.lizhifu.activity.rewardtable;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.HongbaoLQActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.adapter.TotalRewardAdapter;
import com.velbelio.lizhifu.bean.TotalRewardBean;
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
 * 商家礼品账单界面
 */

public class MerchantRewardActivity extends BaseActivity implements View.OnClickListener, ItemButtonCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private TextView title_back_text, merchantr_text, merchantr_note_text,merchantr_note_tv;
    private LinearLayout title_back_ly;
    private MyListView merchantr_listview;
    private PullToRefreshView merchantr_pull;
    private TotalRewardAdapter adapter;
    private MyApplication myApplication;
    /**
     * Backing list shared with the adapter. getData appends each page to it, and both the header
     * refresh and onResume clear it before reloading.
     */
    private List<TotalRewardBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as "current". It is stepped back when a later page comes back empty
     * or the request fails, so the next pull-up asks for that same page again.
     */
    private int page = 1;
    private Loader loader;
    /**
     * Set to 1 after a successful claim. onResume then reloads page 1 and resets it to 0.
     */
    private int Mark = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantreward);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        loader.showDailog(loader);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("累计奖励");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        merchantr_text = (TextView) findViewById(R.id.merchantr_text);
        merchantr_note_text = (TextView) findViewById(R.id.merchantr_note_text);
        merchantr_listview = (MyListView) findViewById(R.id.merchantr_listview);
        merchantr_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        merchantr_pull = (PullToRefreshView) findViewById(R.id.merchantr_pull);
        merchantr_note_tv=(TextView)findViewById(R.id.merchantr_note_tv);
        // The activity is passed as the adapter's ItemButtonCallback, so taps on an item's button
        // arrive in callbakClick.
        adapter = new TotalRewardAdapter(this, list, this);
        merchantr_listview.setAdapter(adapter);
        merchantr_pull.setLastUpdated(new Date().toLocaleString());
        merchantr_pull.setOnHeaderRefreshListener(this);
        merchantr_pull.setOnFooterRefreshListener(this);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from a successful claim triggers a reload. Other resumes keep the list as
        // it is.
        if (Mark == 1) {
            list.clear();
            page = 1;
            Mark = 0;
            getData();
        }
    }

    /**
     * Fetches the page in page and appends its rows. The result arrives asynchronously in
     * OnSuccess or onFail.
     */
    private void getData() {
        loader.showDailog(loader);
        // Both stored values default to an empty string when nothing was saved. The token value is
        // sent under the key "timestamp".
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MerchantRewardDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // errcode 0 means success. Codes 5 and 12 are treated as a lost login, and any
                    // other code shows the server's msg as a toast.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // An empty totalreward shows 0.00 and skips the rewardinfo array, so no
                        // rows are added from that response.
                        if (StringUtils.isEmpty(jsonObject1.getString("totalreward"))){
                            merchantr_text.setText("0.00");
                        }else {
                            merchantr_text.setText(jsonObject1.getString("totalreward"));
                            JSONArray jsonArray = jsonObject1.getJSONArray("rewardinfo");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String str = jsonArray.getString(i);
                                    TotalRewardBean totalRewardBean = new TotalRewardBean();
                                    // Each array element is read back as a JSON string and mapped
                                    // onto TotalRewardBean with Gson.
                                    totalRewardBean = GsonUtil.parseGson(str, TotalRewardBean.class);
                                    list.add(totalRewardBean);
                                }
                                merchantr_note_text.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                            } else {
                                // Example: page 1 already filled the list, and a pull-up set page
                                // to 2. If page 2 returns an empty array, page goes back to 1 and
                                // a toast reports that all rows are loaded. If the list is still
                                // empty, the empty-state note is shown instead.
                                if (list.size() > 0) {
                                    merchantr_note_text.setVisibility(View.GONE);
                                    page--;
                                    AppUtil.showToastExit(MerchantRewardActivity.this, "已加载完成");
                                } else {
                                    merchantr_note_text.setVisibility(View.VISIBLE);
                                    page = 1;
                                }
                            }
                        }
                        loader.dismissDailog();
                    } else if (jsonObject.getInt("errcode") == 5|jsonObject.getInt("errcode") == 12) {
                        loader.dismissDailog();
                        SharedPreferenceUtil.sendData(MerchantRewardActivity.this, "islogin", false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(MerchantRewardActivity.this);
                        boolean modify_password = (boolean) SharedPreferenceUtil.receiveData(MerchantRewardActivity.this, "isfirst", false);
                        if (modify_password) {
                            builder.setMessage("登录超时，请重新登录");
                        } else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(MerchantRewardActivity.this, LoginNewAcitivity.class);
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
                        loader.dismissDailog();
                        AppUtil.showToastExit(MerchantRewardActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A page advanced by a pull-up is rolled back on a network failure, and page never
                // drops below 1.
                if (page > 1) {
                    page--;
                }
                AppUtil.showToastExit(MerchantRewardActivity.this, "网络连接失败");
            }
        });
    }

    @Override
    public void callbakClick(View view) {
        int index = (int) view.getTag();
        if (list.get(index).getStatus().equals("0") && list.get(index).getOk().equals("1")) {
            loader.showDailog(loader);
            FormBody body = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                    .add("rid", list.get(index).getRid())
                    .add("type", list.get(index).getPacket_type())
                    .build();
            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MerInsert, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errocode = jsonObject.getInt("errcode");
                        if (errocode == 0) {
                            Intent intent = new Intent(MerchantRewardActivity.this, HongbaoLQActivity.class);
                            // The reward amount of the claimed row is passed as the "money" extra
                            // to the result screen.
                            if (list.size() > 0) {
                                intent.putExtra("money", list.get(index).getReward());
                            }
                            // Mark is set before the result screen opens, so returning here
                            // reloads page 1 and shows the entry's new status.
                            Mark = 1;
                            startActivity(intent);
                            loader.dismissDailog();
                        } else {
                            loader.dismissDailog();
                            AppUtil.showToastExit(MerchantRewardActivity.this, jsonObject.getString("msg"));

                        }
                    } catch (JSONException e) {
                        loader.dismissDailog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                    AppUtil.showToastExit(MerchantRewardActivity.this, "网络连接失败");
                }
            });

        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        list.clear();
        page = 1;
        getData();
        adapter.notifyDataSetChanged();
        merchantr_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        merchantr_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        getData();
        adapter.notifyDataSetChanged();
        merchantr_pull.onFooterRefreshComplete();
    }


    /**
     * Loads the explanation text with a GET request. A non-empty merchantsRewards value is shown
     * in the note view. Otherwise the view keeps its layout state, and a failed request is
     * ignored.
     */
    private void getExplain() {
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain_Text, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!StringUtils.isEmpty(jsonObject.getString("merchantsRewards"))){
                        merchantr_note_tv.setVisibility(View.VISIBLE);
                        merchantr_note_tv.setText(jsonObject.getString("merchantsRewards"));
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

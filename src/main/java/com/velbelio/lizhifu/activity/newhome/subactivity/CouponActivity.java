/*
 * Shows a paged list of cash coupons loaded from the server. A tap either returns the chosen
 * coupon to an order screen or opens a web page, depending on whether the launching intent carried
 * an "order_money" extra. onCreate creates the loader and calls init. init wires the list, the
 * pull-to-refresh view and the item clicks, then loads page 1 through getData. getData posts the
 * stored commparam and token together with the current page, and appends each result to the list
 * the adapter was built with. Header refresh resets the page and the list; footer refresh advances
 * the page.
 */
package com.velbelio.lizhifu.activity.newhome.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOPvActivity;
import com.velbelio.lizhifu.adapter.CouponAdapter;
import com.velbelio.lizhifu.bean.CouponBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private TitleLinearLayout coupon_title;
    private PullToRefreshView coupon_pull;
    private MyListView coupon_listview;
    private TextView coupon_note_text;
    private CouponAdapter couponAdapter;
    /**
     * Handed to CouponAdapter in init and after that only changed in place (addAll, clear), with
     * notifyDataSetChanged after each change, so the list object itself is never replaced.
     */
    private List<CouponBean.ListBean> list = new ArrayList<>();
    private Loader loader;
    private MyApplication myApplication;
    /**
     * One-based page sent as page_current. Footer refresh increments it and header refresh resets
     * it to 1. getData steps it back when a later page comes back empty or with a non-zero
     * errcode.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        myApplication = (MyApplication) getApplication();
        // On a fresh activity the field is always null here, so a new Loader is created each time
        // onCreate runs.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        coupon_title = (TitleLinearLayout) findViewById(R.id.coupon_title);
        coupon_title.setTitleText("现金券中心");
        coupon_pull = (PullToRefreshView) findViewById(R.id.coupon_pull);
        coupon_listview = (MyListView) findViewById(R.id.coupon_listview);
        coupon_note_text = (TextView) findViewById(R.id.coupon_note_text);
        couponAdapter = new CouponAdapter(CouponActivity.this, list);
        coupon_listview.setAdapter(couponAdapter);
        //刷新
        coupon_pull.setOnFooterRefreshListener(this);
        coupon_pull.setOnHeaderRefreshListener(this);
        coupon_pull.setLastUpdated(new Date().toLocaleString());
        coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "order_money" extra is present only in order-selection mode. Both amounts
                // are parsed as doubles and compared: with an order of 80 and a satisfy of "100",
                // 80 < 100 shows the toast; with an order of 100 the check passes because equal
                // amounts are allowed.
                if (getIntent().getStringExtra("order_money") != null) {//从下单页选择过来的
                    //判断是否已经超过满减卷价钱
                    if (Double.parseDouble(getIntent().getStringExtra("order_money")) < Double.parseDouble(list.get(position).getSatisfy())) {
                        AppUtil.showToastExit(CouponActivity.this, "不满足使用条件，请重新选择！");
                    } else {
                        Intent intent = new Intent(CouponActivity.this, CreaterOrderOPvActivity.class);
                        intent.putExtra("couponId", list.get(position).getId());
                        intent.putExtra("couponMoney", list.get(position).getSubtract());
                        intent.putExtra("couponInfo", list.get(position).getFull_reduction());
                        // Result code 2 carries the coupon id, the subtract amount and the
                        // full_reduction text, so the caller must test for code 2 to read these
                        // extras.
                        setResult(2, intent);
                        finish();
                    }
                } else {//单纯过来抢券的
                    // Browse mode: opens the full_reduction web page and closes this list instead
                    // of returning a result.
                    Intent intent = new Intent(CouponActivity.this, CommonWebActivity.class);
                    intent.putExtra("type", "full_reduction");
                    startActivity(intent);
                    finish();
                }

            }
        });
        // First load; page is still 1 here.
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        // The loader shown here is dismissed on every callback path: a parsed success, a
        // JSONException and onFail.
        loader.showDailog(loader);
        // The "timestamp" field is filled from the value stored under the "token" key, not from a
        // clock.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("page_current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.CouponList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    // errcode 0 means the data object is valid. Any other value takes the branch
                    // that shows the server's msg.
                    if (object.getInt("errcode") == 0) {//正常
                        CouponBean couponBean = GsonUtil.parseGson(object.getString("data"), CouponBean.class);
                        if (couponBean != null) {
                            if (couponBean.getList().size() > 0) {
                                coupon_note_text.setVisibility(View.GONE);
                                list.addAll(couponBean.getList());
                                couponAdapter.notifyDataSetChanged();
                            } else {//空的时候
                                // An empty page after items are already loaded means the end was
                                // reached. page is stepped back so the next footer pull asks for
                                // the same page again: if page 3 is empty, page returns to 2 and
                                // the next pull requests 3 again.
                                if (list.size() > 0) {
                                    coupon_note_text.setVisibility(View.GONE);
                                    page--;
                                } else {
                                    // Nothing loaded at all, so the empty-state note is shown.
                                    coupon_note_text.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            AppUtil.showToastExit(CouponActivity.this, "数据异常，请联系客服");
                        }
                    } else {
                        // On a server error a later page is rolled back so it can be retried, but
                        // page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        AppUtil.showToastExit(CouponActivity.this, object.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                    AppUtil.showToastExit(CouponActivity.this, "数据异常，请联系客服");
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(CouponActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing the list and notifying before the request empties the screen immediately; the
        // fresh page-1 results are then appended by getData.
        page = 1;
        list.clear();
        couponAdapter.notifyDataSetChanged();
        getData();
        // Both completion calls run right after getData returns, not from its callback, so the
        // refresh header closes regardless of how the request ends.
        coupon_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        coupon_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The next page's rows are appended after the existing ones; an empty reply undoes this
        // increment inside getData.
        page++;
        getData();
        coupon_pull.onFooterRefreshComplete();
    }
}

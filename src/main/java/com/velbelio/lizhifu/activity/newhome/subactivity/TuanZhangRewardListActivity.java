/*
 * Shows accumulated reward and spending totals plus a paged list of reward records. init wires a
 * vertical RecyclerView over list and a PtrClassicFrameLayout handler: pulling down resets PAGE to
 * 1, pulling up increments it, and both call getTuanList. getTuanList posts commparam, the stored
 * token and PAGE to getURLNEW() + Url.TuanZList. Each reply updates the header text, replaces the
 * list on page 1 or appends to it otherwise, and switches between the empty-state and data
 * layouts. A failed or unparsable reply rolls PAGE back so the same page is requested next time.
 */
package com.velbelio.lizhifu.activity.newhome.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.adapter.recycleadapter.TuanRewardListAdapter;
import com.velbelio.lizhifu.bean.TuanZListBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团长奖励消费明细
 */
public class TuanZhangRewardListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_back_ly, notuan_ll, tuan_ll;
    private TextView title_back_text, headtv;
    private Button consum_btn;
    private Loader loader;
    private MyApplication myApplication;
    private RecyclerView tuan_rv;
    /**
     * Passed to TuanRewardListAdapter and changed only in place. Page-1 replies clear it inside
     * the callback, so on refresh the old rows stay visible until the new data arrives.
     */
    private List<TuanZListBean> list = new ArrayList<TuanZListBean>();
    private TuanRewardListAdapter tuanRewardListAdapter;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * One-based page number sent as "page"; it never goes below 1 because rollbacks happen only
     * when PAGE > 1.
     */
    private int PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuanzhangrewardlist);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
    }

    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.consumdetail));
        headtv = (TextView) findViewById(R.id.tuan_head_tv);
        tuan_rv = (RecyclerView) findViewById(R.id.tuanre_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        tuan_rv.setLayoutManager(manager);
        tuanRewardListAdapter = new TuanRewardListAdapter(this, list);
        tuan_rv.setAdapter(tuanRewardListAdapter);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_tuanlist);
        notuan_ll = (LinearLayout) findViewById(R.id.notuan_ll);
        tuan_ll = (LinearLayout) findViewById(R.id.tuandata_ll);
        consum_btn = (Button) findViewById(R.id.tuanre_consum_btn);
        consum_btn.setOnClickListener(this);
        // PtrDefaultHandler2 supplies both pull-down refresh and pull-up load-more callbacks.
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                PAGE++;
                getTuanList();
                // refreshComplete runs right after the request is started, not when the reply
                // arrives, so the pull indicator closes at once.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                PAGE = 1;
                getTuanList();
                ptrLayout.refreshComplete();
            }
        });
        getTuanList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            // Same action as the detail screen's consume button: store "maintab" = "0", then open
            // MainActivity.
            case R.id.tuanre_consum_btn:
                Intent intent = new Intent(this, MainActivity.class);
                SharedPreferenceUtil.sendData(this, "maintab", "0");
                startActivity(intent);
                break;
        }
    }

    private void getTuanList() {
        // The loader is shown here and again in onRequestBefore, then dismissed at the start of
        // onRequestSuccess and in onRequestComplete.
        loader.showDailog(loader);
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        requestParams.put("page", String.valueOf(PAGE));

        // Full endpoint is getURLNEW() followed by Url.TuanZList.
        Request request = netRequest.doPostRequest(this, new StringBuffer(myApplication.getURLNEW()).append(Url.TuanZList).toString(), requestParams);

        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String respond) {
                loader.dismissDailog();
                try {
                    JSONObject subobj = new JSONObject(respond).getJSONObject("data");
                    // The header is rewritten only when "total" is non-empty; an empty "pay"
                    // prints nothing after the label. For total 12.5 and pay 3 it reads "累计奖励：12.5
                    // 累计消费3". A missing key throws, and the catch below handles it.
                    if (!StringUtils.isEmpty(subobj.get("total").toString())) {
                        headtv.setText("累计奖励：" + subobj.get("total").toString() + "    累计消费" + (StringUtils.isEmpty(subobj.get("pay").toString()) ? "" : subobj.get("pay").toString()));
                    }
                    JSONArray jsonArray = subobj.getJSONArray("list");
                    // Clearing only for page 1 makes a pull-down replace the rows while load-more
                    // appends to them.
                    if (PAGE == 1) {
                        list.clear();
                    }
                    if (jsonArray.length() > 0) {
                        notuan_ll.setVisibility(View.GONE);
                        tuan_ll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is read back as a JSON string and mapped to a
                            // TuanZListBean through Gson.
                            TuanZListBean tuanZListBean = GsonUtil.parseGson(jsonArray.getString(i), TuanZListBean.class);
                            list.add(tuanZListBean);
                        }
                        tuanRewardListAdapter.notifyDataSetChanged();
                    } else {
                        // When an empty page arrives with rows already shown, a toast reports that
                        // everything is loaded. An empty page-1 reply has already cleared the list
                        // above, so it falls to the empty layout instead.
                        if (list.size() > 0) {
                            AppUtil.showToastExit(TuanZhangRewardListActivity.this, "已全部加载");
                        } else {
                            notuan_ll.setVisibility(View.VISIBLE);
                            tuan_ll.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or key error rolls PAGE back so the next pull-up requests the same
                    // page.
                    if (PAGE > 1) {
                        PAGE--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String respond, String errorCode) {
                // Network or server failure: roll back PAGE the same way and show the returned
                // text as a toast.
                if (PAGE > 1) {
                    PAGE--;
                }
                AppUtil.showToastExit(TuanZhangRewardListActivity.this, respond);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }
}

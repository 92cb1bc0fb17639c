/*
 * Shows a merchant's online-payment orders as a paged sticky-header list and opens a detail screen
 * when an order row is tapped. onCreateView builds the adapter, footer and listeners, then fetches
 * page 1 with type "internet". Scrolling to the end raises page and fetches again. Each response
 * fills the shared list, and loadingFinished stops the footer animation and notifies the adapter.
 * Becoming visible again clears the list and reloads page 1. Most steps sit in try/catch blocks
 * that print the exception and carry on.
 */
package com.velbelio.lizhifu.fragment.merorder;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.OrderOLDetailsActivity;
import com.velbelio.lizhifu.adapter.MerOrderUpDfhAdapter;
import com.velbelio.lizhifu.bean.MerOrderUpDfhListBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家全部线上支付订单
 */
public class MerchantOrderOPVFragment extends Fragment implements StickyListHeadersListView.OnHeaderClickListener,
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnLoadingMoreLinstener {
    private View view;
    private StickyListHeadersListView stickyLV;
    private MyApplication myApplication;
    private int page = 1;
    private List<MerOrderUpDfhListBean> list = new ArrayList<>();
    private MerOrderUpDfhAdapter merOrderUpDfhAdapter;
    private View progressBarView;
    private TextView progressBarTextView;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout moredata;
    private TextView merorderbelow_note_text;
    private Loader loader;
    private boolean isLoading = false;//是否正在加载数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception while building the view is printed and null is returned, so the fragment
        // then has no view.
        try {
            view = inflater.inflate(R.layout.fragment_merorderbelow, container, false);
            myApplication = (MyApplication) getActivity().getApplication();
            if (loader == null) {
                loader = new Loader(getActivity(), R.style.loader);
            }
            merorderbelow_note_text = (TextView) view.findViewById(R.id.merorderbelow_note_text);

            // The adapter holds this same list instance, so the list is cleared and appended in
            // place and the adapter notified afterwards.
            merOrderUpDfhAdapter = new MerOrderUpDfhAdapter(getActivity(), list);
            moredata = (RelativeLayout) inflater.inflate(
                    R.layout.moredata, null);
            stickyLV = (StickyListHeadersListView) view.findViewById(R.id.stickyList);
            progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
            progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
            loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
            stickyLV.addFooterView(moredata);
            stickyLV.setAdapter(merOrderUpDfhAdapter);
            stickyLV.setOnItemClickListener(this);
            stickyLV.setOnHeaderClickListener(this);
            stickyLV.setLoadingMoreListener(this);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips positions past the loaded orders, such as the footer row; rows
        // without an order id open nothing.
        if (list.size() > 0 && list.size() > position && !StringUtils.isEmpty(list.get(position).getOrderid())) {
            // The detail screen gets the order id and the type "mer".
            Intent intent = new Intent(getActivity(),OrderOLDetailsActivity.class);
            intent.putExtra("orderid",list.get(position).getOrderid());
            intent.putExtra("type","mer");
            startActivity(intent);
        }
    }




    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }


    /**
     * Page is raised before the request so it asks for the next page; empty or failed responses
     * step it back.
     */
    @Override
    public void OnLoadingMore() {
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        page += 1;
        getData();
    }


    /**
     * It hides the footer indicator and notifies the adapter, and it is the step that shows newly
     * loaded orders; exceptions here are only printed.
     */
    public void loadingFinished() {
        try {
            if (null != loadingAnimation && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            progressBarView.setVisibility(View.INVISIBLE);
            progressBarTextView.setVisibility(View.INVISIBLE);
            merOrderUpDfhAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            loader.showDailog(loader);

            // The stored "token" value goes in the "timestamp" field; only the page number and
            // type "internet" select the orders, and no page size is sent.
            FormBody formBody = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                    .add("order", "0")
                    .add("current", String.valueOf(page))
                    .add("type", "internet")
                    .build();

            Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.MerOrderUp, formBody, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String response) {
                    loader.dismissDailog();
                    Trace.e("MerOrderAll", response);
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.getInt("errcode") == 0) {
                            // Orders are read from data.order_list, each element parsed with Gson
                            // into a bean.
                            JSONArray jsonArray = res.getJSONObject("data").getJSONArray("order_list");
                            // Page 1 replaces the list contents, while later pages append to them.
                            if (page == 1)
                                list.clear();
                            if (jsonArray.length() > 0) {
                                merorderbelow_note_text.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MerOrderUpDfhListBean bean = GsonUtil.parseGson(jsonArray.getString(i), MerOrderUpDfhListBean.class);
                                    list.add(bean);
                                }
                                Trace.e("list.size", list.size());
                            } else {
                                // An empty later page with rows shown means no more data: page
                                // steps back (an empty page 4 sets it to 3) and a toast says
                                // everything is loaded. An empty first load shows the empty-state
                                // note and keeps page at 1.
                                if (list.size() > 0) {
                                    merorderbelow_note_text.setVisibility(View.GONE);
                                    page -= 1;
                                    AppUtil.showToastExit(getActivity(), getResources().getString(R.string.yjiazaiall));
                                } else {
                                    merorderbelow_note_text.setVisibility(View.VISIBLE);
                                    page = 1;
                                }
                            }
                            loadingFinished();
                        } else {
                            AppUtil.showToastExit(getActivity(), res.getString("msg"));
                            // A non-zero errcode shows the server message and takes back a
                            // load-more increment, never going below 1.
                            if (page > 1)
                                page -= 1;
                            loadingFinished();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                    // A failed request takes back the load-more increment so the next scroll
                    // retries the same page.
                    if (page > 1)
                        page -= 1;
                    loadingFinished();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When shown again the list is emptied and redrawn at once, then page 1 is requested fresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                list.clear();
                merOrderUpDfhAdapter.notifyDataSetChanged();
                page = 1;
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

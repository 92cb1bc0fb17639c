/*
 * Shows a merchant's offline-payment orders as a paged sticky-header list and lets the merchant
 * approve an order from a row button. onCreateView sets up the adapter, footer and listeners, then
 * loads page 1. Scrolling to the end raises page and requests the next page; each response fills
 * the shared list, and loadingFinished stops the footer animation and redraws. Showing the
 * fragment again, or a successful audit, clears the list, resets page to 1 and reloads. A row
 * button opens a choice dialog, and its first two options post an audit with type "1" or "2".
 */
package com.velbelio.lizhifu.fragment.merorder;

import android.app.Dialog;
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
import com.velbelio.lizhifu.adapter.MerOrderBelowAdapter;
import com.velbelio.lizhifu.bean.MerOrderBelowListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CommomDialog;
import com.velbelio.lizhifu.view.Dialog.CommomListDialog;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家订单列表 线下支付
 */
public class MerchantOrderBelowFragment extends Fragment implements StickyListHeadersListView.OnHeaderClickListener,
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnLoadingMoreLinstener,
        ItemButtonCallback {
    private View view;
    private StickyListHeadersListView stickyLV;
    private MyApplication myApplication;
    /**
     * Page index starts at 1. It is raised before a load-more request and stepped back when that
     * page comes back empty or fails.
     */
    private int page = 1;
    /**
     * The adapter is built over this same list instance, so the list is only ever changed in place
     * (clear/add) and then the adapter is notified; replacing the field would leave the adapter
     * showing the old list.
     */
    private List<MerOrderBelowListBean> list = new ArrayList<>();
    private MerOrderBelowAdapter merOrderBelowAdapter;
    private View progressBarView;
    private TextView progressBarTextView;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout moredata;
    private TextView merorderbelow_note_text;
    private Loader loader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_merorderbelow, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // Created only once per fragment instance, so a recreated view reuses the same loader
        // dialog.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        merorderbelow_note_text = (TextView) view.findViewById(R.id.merorderbelow_note_text);

        // Passing this as the ItemButtonCallback routes the row buttons' clicks to callbakClick.
        merOrderBelowAdapter = new MerOrderBelowAdapter(getActivity(), list, this);
        // The footer is inflated without a parent and its progress views are found inside it; the
        // progress bar's background must be an AnimationDrawable or the cast below throws.
        moredata = (RelativeLayout) inflater.inflate(
                R.layout.moredata, null);
        stickyLV = (StickyListHeadersListView) view.findViewById(R.id.stickyList);
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
        stickyLV.addFooterView(moredata);
        stickyLV.setAdapter(merOrderBelowAdapter);
        stickyLV.setOnItemClickListener(this);
        stickyLV.setOnHeaderClickListener(this);
        stickyLV.setLoadingMoreListener(this);
        getData();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }


    /**
     * The page is raised before getData so the request carries the next page number; the response
     * handlers step it back if that page is empty or the call fails.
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
     * This is how new list contents reach the screen: besides hiding the footer indicator it
     * notifies the adapter, and every errcode branch and onFail end here.
     */
    public void loadingFinished() {
        if (null != loadingAnimation && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        merOrderBelowAdapter.notifyDataSetChanged();
    }

    private void getData() {
        // OnSuccess and onFail dismiss this dialog.
        loader.showDailog(loader);

        // The value stored under "token" is sent in the "timestamp" field; "current" is the page
        // number and "limit" asks for 10 orders per page.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("order","0")
                .add("current",String.valueOf(page))
                .add("limit","10")
                .build();

        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.MerOrderAll, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.getInt("errcode") == 0) {
                        JSONArray jsonArray = res.getJSONObject("data").getJSONArray("orderinfo");
                        // Page 1 replaces the list contents, while later pages are appended.
                        if (page == 1)
                            list.clear();
                        if (jsonArray.length() > 0) {
                            merorderbelow_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MerOrderBelowListBean bean = GsonUtil.parseGson(jsonArray.getString(i), MerOrderBelowListBean.class);
                                list.add(bean);
                            }
                        } else {
                            // An empty page with rows already shown means the end was reached, so
                            // page steps back (for example, an empty page 3 sets it to 2) and the
                            // same page is asked for on the next scroll; with no rows at all, the
                            // empty-state note is shown and page stays 1.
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
                        // A non-zero errcode shows the server message, leaves the list unchanged
                        // and takes back a load-more increment.
                        AppUtil.showToastExit(getActivity(), res.getString("msg"));
                        // The guard keeps page at 1 or more, since only load-more raised it.
                        if (page > 1)
                            page -= 1;
                        loadingFinished();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A failed request takes back the load-more increment in the same way, so the next
                // scroll retries that page.
                if (page > 1)
                    page -= 1;
                loadingFinished();
            }
        });
    }

    /**
     * When the fragment becomes visible again, the list is cleared and redrawn at once so old rows
     * vanish before the reply, then page 1 is fetched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            list.clear();
            merOrderBelowAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        }

    }

    @Override
    public void callbakClick(View view) {
        // The adapter must tag each button with its row index; that index is used to read the
        // order once an option is picked.
        final int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.totalpay_item_evaluate_text://点击后弹出选择界面
                // Five options are offered, but only index 0 (audit type "1") and index 1 (audit
                // type "2") start a request; the remaining choices, including cancel, do nothing
                // here.
                String[] arr = {
                        getResources().getString(R.string.yorotgorder),
                        getResources().getString(R.string.choosesurefs),
                        getResources().getString(R.string.xj),
                        getResources().getString(R.string.lian),
                        getResources().getString(R.string.cp_btn_cancel)};
                CommomListDialog commomListDialog = new CommomListDialog(getActivity(), R.style.dialog, "", arr, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        if (which == 0) {
                            auditOrder(list.get(position).getOrderid(), list.get(position).getAmount(), "1");
                        } else if (which == 1) {
                            auditOrder(list.get(position).getOrderid(), list.get(position).getAmount(), "2");
                        }
                    }
                });
                commomListDialog.show();
                break;
        }
    }


    //    商家线下支付 审核订单
    private void auditOrder(String orderid, String amount, String type) {
        // Posts the order id, amount and audit type. On errcode 0 a toast is shown and the list is
        // reloaded from page 1 so rows reflect the new state; any other errcode shows the server
        // message and keeps the list.
        loader.showDailog(loader);

        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("orderid", orderid)
                .add("amount", amount)
                .add("type", type)
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() +
                Url.Merchan_AffirmGarthing, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject res = new JSONObject(response);
                    if (res.getInt("errcode") == 0) {
                        AppUtil.showToastExit(getActivity(), getResources().getString(R.string.ordershtg));
                        list.clear();
                        merOrderBelowAdapter.notifyDataSetChanged();
                        page = 1;
                        getData();
                    } else {
                        AppUtil.showToastExit(getActivity(), res.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed audit only closes the loader; the list and page are left as they were.
                loader.dismissDailog();
            }
        });
    }
}

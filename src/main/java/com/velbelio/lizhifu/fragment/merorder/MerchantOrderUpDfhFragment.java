/*
 * Lists the merchant's orders whose active state is "no_ship" in a sticky-header list, fetched one
 * page at a time from the MerOrderUp endpoint. getData posts the stored commparam and token with
 * the current page, and its callback merges the reply into list, which the adapter shares. Every
 * callback path except a parse exception ends in loadingFinished, which hides the footer and
 * refreshes the adapter. OnLoadingMore raises page before calling getData, and onHiddenChanged
 * empties list and restarts at page 1 each time the fragment is shown. onItemClick opens the
 * details screen for the tapped order.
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
import com.velbelio.lizhifu.activity.MerolOrderDetailsActivity;
import com.velbelio.lizhifu.adapter.MerOrderUpDfhAdapter;
import com.velbelio.lizhifu.bean.MerOrderUpDfhListBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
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
 * **********************************************
 * 商家端订单管理中的代发货
 * **********************************************
 */

public class MerchantOrderUpDfhFragment extends Fragment implements StickyListHeadersListView.OnLoadingMoreLinstener, StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener {
    private View view;
    private StickyListHeadersListView stickyList_dfh;
    /**
     * Footer row inflated from R.layout.moredata; its progress view and text stay hidden except
     * while a load-more request is running.
     */
    private RelativeLayout moredata;
    /**
     * Its background must be an AnimationDrawable, because onCreateView casts it to one for
     * loadingAnimation.
     */
    private View progressBarView;

    //动画
    private AnimationDrawable loadingAnimation;
    private TextView progressBarTextView;

    private MerOrderUpDfhAdapter merOrderUpDfhAdapter;
    /**
     * The adapter is built over this same list object, so getData changes it in place and then
     * calls notifyDataSetChanged; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<MerOrderUpDfhListBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as "current". OnLoadingMore raises it before each request, and an
     * empty or failed reply steps it back.
     */
    private int page = 1;
    private MyApplication myApplication;
    private Loader loader;
    private TextView dfh_note_text;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_merorderupdfh, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // The null check keeps one Loader per fragment instance even when onCreateView runs again
        // for a new view.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }

        //提示信息
        dfh_note_text = (TextView) view.findViewById(R.id.dfh_note_text);

        // Added below the orders as a list footer, so a tap on it reports a position past the last
        // order, which onItemClick has to tolerate.
        moredata = (RelativeLayout) inflater.inflate(R.layout.moredata, null, false);
        merOrderUpDfhAdapter = new MerOrderUpDfhAdapter(getActivity(), list);
        stickyList_dfh = (StickyListHeadersListView) view.findViewById(R.id.stickyList_dfh);
        //初始化脚部
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
        stickyList_dfh.addFooterView(moredata);
        stickyList_dfh.setAdapter(merOrderUpDfhAdapter);
        stickyList_dfh.setOnItemClickListener(this);
        stickyList_dfh.setOnHeaderClickListener(this);
        // No request starts here; orders first arrive through onHiddenChanged or OnLoadingMore.
        stickyList_dfh.setLoadingMoreListener(this);
        return view;
    }

    /**
     * Shows the loader, posts a request for page, then on success appends or replaces orders and
     * on failure steps page back, so page always names the last page that actually loaded.
     */
    private void getData() {
        loader.showDailog(loader);
        // The "timestamp" field is filled from the stored "token" preference; both preferences
        // fall back to an empty string when nothing is saved.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(),"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(),"token",""))
                .add("active", "no_ship")
                .add("order", "0")
                .add("current",String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.MerOrderUp, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errorCode = jsonObject.getInt("errcode");
                    if (errorCode == 0){
                        JSONArray orderJA = jsonObject.getJSONObject("data").getJSONArray("order_list");
                        // Page 1 replaces the whole list, while later pages append to it.
                        if (page == 1){
                            list.clear();
                        }
                        if (orderJA.length() > 0){
                            dfh_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < orderJA.length(); i++) {
                                MerOrderUpDfhListBean merOrderUpDfhListBean = GsonUtil.parseGson(orderJA.getString(i), MerOrderUpDfhListBean.class);
                                list.add(merOrderUpDfhListBean);
                            }
                        }else {
                            //当page大于1时,提示无数据
                            if (list.size() > 0){
                                dfh_note_text.setVisibility(View.GONE);
                                // Example: with pages 1 to 3 shown, a scroll raises page to 4; an
                                // empty reply brings it back to 3, so the next scroll asks for
                                // page 4 again.
                                page--;
                                AppUtil.showToastExit(getActivity(),getResources().getString(R.string.yjiazaiall));
                            }else {
                                //page为1时,显示无数据
                                dfh_note_text.setVisibility(View.VISIBLE);
                                // Reached only when page 1 came back empty, so the empty-state
                                // note is shown and the count restarts at 1.
                                page = 1;
                            }
                        }
                        loadingFinished();
                    }else {
                        // A non-zero errcode leaves list as it was and shows the server's msg text
                        // as a toast.
                        AppUtil.showToastExit(getActivity(),jsonObject.getString("msg"));
                        // The guard keeps page at 1 or more, so a failed first load never asks for
                        // page 0.
                        if (page > 1)
                            page--;
                        loadingFinished();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A network failure rolls back the page increment the same way a non-zero errcode
                // does, leaving list untouched.
                loader.dismissDailog();
                if (page > 1)
                    page--;
                loadingFinished();
            }
        });

    }

    @Override
    public void OnLoadingMore() {
        // The footer is shown and animated before the request goes out; loadingFinished hides it
        // when the reply arrives.
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        page++;
        getData();
    }


    /**
     * Stops the footer animation only if it is running, hides the footer views, and redraws the
     * list from the current contents of list.
     */
    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        merOrderUpDfhAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentMol = new Intent(getActivity(), MerolOrderDetailsActivity.class);
        // A tap on the footer, or on any row past the end of list, still opens the details screen,
        // only without an "id" extra.
        if (list.size() > 0  && list.size() > position){
            intentMol.putExtra("id", list.get(position).getId());
        }
        // The "no_ship" state is sent along with the id, matching the "active" value this fragment
        // requests.
        intentMol.putExtra("active", "no_ship");
        startActivity(intentMol);
    }

    /**
     * Header taps are accepted but do nothing.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown, the list is emptied on screen first and then reloaded
        // from page 1, so stale orders never stay visible while the request runs.
        if (!hidden){
            list.clear();
            merOrderUpDfhAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        }
    }
}

/*
 * Lists the merchant's orders whose active state is "no_receive" in a sticky-header list, loaded
 * page by page from the MerOrderUp endpoint with the same form fields as the other order tabs.
 * getData sends the stored commparam and token with page, and its callback fills list, the object
 * the adapter was built on, before loadingFinished redraws it and hides the footer. OnLoadingMore
 * raises page and then fetches, and onHiddenChanged clears list and refetches from page 1 whenever
 * the fragment is shown. Tapping a row opens the details screen with that order's id.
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
import com.velbelio.lizhifu.adapter.MerOrderUpDshAdapter;
import com.velbelio.lizhifu.bean.MerOrderUpDshListBean;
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
 * 商家端订单管理中的代收货
 * **********************************************
 */

public class MerchantOrderUpDshFragment extends Fragment implements StickyListHeadersListView.OnLoadingMoreLinstener, StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener {
    private View view;
    private StickyListHeadersListView stickyList_dsh;
    /**
     * Footer row from R.layout.moredata, attached under the orders; its spinner and text are
     * visible only during a load-more.
     */
    private RelativeLayout moredata;
    /**
     * onCreateView casts this view's background to AnimationDrawable, so the layout has to give it
     * an animation-list background.
     */
    private View progressBarView;

    //动画
    private AnimationDrawable loadingAnimation;
    private TextView progressBarTextView;

    private MerOrderUpDshAdapter merOrderUpDshAdapter;
    /**
     * Shared with merOrderUpDshAdapter by reference, so this list must be changed in place and
     * never replaced.
     */
    private List<MerOrderUpDshListBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as "current". It is raised before each load-more and stepped back
     * when the reply is empty or fails.
     */
    private int page = 1;
    private MyApplication myApplication;
    private Loader loader;
    private TextView dsh_note_text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_merorderupdsh, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // Created only once per fragment instance, even if the view is rebuilt.
        if (loader == null) {
            loader = new Loader(getActivity(),R.style.loader);
        }

        //提示信息
        dsh_note_text = (TextView) view.findViewById(R.id.dsh_note_text);

        // Because this row is a list footer, a tap on it reaches onItemClick with a position equal
        // to list.size().
        moredata = (RelativeLayout) inflater.inflate(R.layout.moredata, null, false);
        merOrderUpDshAdapter = new MerOrderUpDshAdapter(getActivity(), list);
        stickyList_dsh = (StickyListHeadersListView) view.findViewById(R.id.stickyList_dsh);
        //初始化脚部
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
        stickyList_dsh.addFooterView(moredata);
        stickyList_dsh.setAdapter(merOrderUpDshAdapter);
        stickyList_dsh.setOnItemClickListener(this);
        stickyList_dsh.setOnHeaderClickListener(this);
        // No data is requested at creation; the first fetch comes from onHiddenChanged or from a
        // load-more.
        stickyList_dsh.setLoadingMoreListener(this);

        return view;
    }

    /**
     * Builds the form for page, shows the loader, and posts it; the callback dismisses the loader
     * before doing anything else, so it never stays up after a reply or a failure.
     */
    private void getData() {
        loader.showDailog(loader);
        // "timestamp" carries the value stored under "token"; a missing preference is sent as an
        // empty string.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(),"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(),"token",""))
                .add("active", "no_receive")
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
                    // Only errcode 0 changes the list. Any other code shows the server's msg and
                    // takes back a load-more increment.
                    if (errorCode == 0){
                        JSONArray orderJA = jsonObject.getJSONObject("data").getJSONArray("order_list");
                        // On page 1 the reply replaces everything already in list; later pages are
                        // appended to the end.
                        if (page == 1){
                            list.clear();
                        }
                        if (orderJA.length() > 0){
                            dsh_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < orderJA.length(); i++) {
                                MerOrderUpDshListBean merOrderUpDfhListBean = GsonUtil.parseGson(orderJA.getString(i), MerOrderUpDshListBean.class);
                                list.add(merOrderUpDfhListBean);
                            }
                        }else {
                            //当page大于1时,提示无数据
                            if (list.size() > 0){
                                dsh_note_text.setVisibility(View.GONE);
                                // Example: if page 5 comes back empty after pages 1 to 4 loaded,
                                // page returns to 4 and a toast reports that everything has
                                // loaded.
                                page--;
                                AppUtil.showToastExit(getActivity(),getResources().getString(R.string.yjiazaiall));
                            }else {
                                //page为1时,显示无数据
                                dsh_note_text.setVisibility(View.VISIBLE);
                                // Only a first page that is empty gets here, so the empty-state
                                // note is shown and page stays at 1.
                                page = 1;
                            }
                        }
                        loadingFinished();
                    }else {
                        AppUtil.showToastExit(getActivity(),jsonObject.getString("msg"));
                        // This keeps page from dropping below 1 when the first page itself fails.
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
                // A network failure undoes the load-more increment and ends the footer animation
                // without changing list.
                loader.dismissDailog();
                if (page > 1)
                    page--;
                loadingFinished();
            }
        });

    }

    @Override
    public void OnLoadingMore() {
        // Shows and starts the footer animation, then asks for the next page; getData decides
        // whether the increment stays.
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        page++;
        getData();
    }

    /**
     * Common end of both reply paths: stops the animation if it is running, hides the footer, and
     * redraws the list from its current contents.
     */
    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        merOrderUpDshAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentMol = new Intent(getActivity(), MerolOrderDetailsActivity.class);
        // Positions outside list, such as the footer row, open the details screen without an "id"
        // extra.
        if (list.size() > 0  && list.size() > position){
            intentMol.putExtra("id", list.get(position).getId());
        }
        // Passes "no_receive", the same active value this fragment sends with its requests.
        intentMol.putExtra("active", "no_receive");
        startActivity(intentMol);
    }

    /**
     * Header taps are received but ignored.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is cleared and redrawn before the refetch, so orders from the last visit are
        // not shown while page 1 is reloading.
        if (!hidden) {
            list.clear();
            merOrderUpDshAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        }
    }
}

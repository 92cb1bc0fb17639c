/*
 * Fetches the user's orders page by page and shows them in a StickyListHeadersListView whose
 * footer row carries a load-more progress animation. onCreateView builds the list and makes the
 * first getData call, and OnLoadingMore raises page and calls getData again. getData posts a form
 * with the user id and pagenow. Its callback appends rows that have an addtime and lowers page
 * again when a request fails or returns nothing. Every callback outcome ends in loadingFinished,
 * which stops the footer animation and refreshes the adapter. Tapping a row opens
 * OrderOLDetailsActivity with that row's orderid.
 */
package com.velbelio.lizhifu.fragment.perorder;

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
import com.velbelio.lizhifu.adapter.OrderOLAdapter;
import com.velbelio.lizhifu.bean.OrderOLBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   个人当前订单
 */
public class PerOrderUpFragment extends Fragment implements StickyListHeadersListView.OnHeaderClickListener,AdapterView.OnItemClickListener , StickyListHeadersListView.OnLoadingMoreLinstener {

    private View view;
    private StickyListHeadersListView perorder_stickyList;
    private OrderOLAdapter orderOLAdapter;
    private List<OrderOLBean> listBean=new ArrayList<OrderOLBean>();

    private MyApplication myApplication ;
    private Loader loader;
    private UserinfoBean userinfoBean;

    private TextView perorder_note_text;
    private RelativeLayout moredata;
    private View progressBarView;
    private TextView progressBarTextView;
    private AnimationDrawable loadingAnimation;

    /**
     * Starts at 1 and is raised before each load-more request. The callback undoes that raise on
     * failure or on an empty page, so a retry asks for the same page again.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_perorder, container, false);

        myApplication =(MyApplication) getActivity().getApplication();

        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }

        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());

        perorder_note_text = (TextView) view.findViewById(R.id.perorder_note_text);
        orderOLAdapter = new OrderOLAdapter(getActivity(),listBean);

        // The footer view is inflated without a parent and added to the list as its footer, below
        // the order rows.
        moredata=(RelativeLayout)inflater.inflate(R.layout.moredata,null);
        perorder_stickyList = (StickyListHeadersListView) view.findViewById(R.id.perorder_stickyList);

        //加载更多
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        // The cast requires the progress view's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();

        perorder_stickyList.addFooterView(moredata);
        perorder_stickyList.setAdapter(orderOLAdapter);
        perorder_stickyList.setOnItemClickListener(this);
        perorder_stickyList.setOnHeaderClickListener(this);
        perorder_stickyList.setLoadingMoreListener(this);

        // listBean is a field, so it outlives a recreated view. Clearing it here keeps the first
        // getData, which only appends, from adding rows after old ones.
        listBean.clear();
        page = 1;
        getData();

        return view;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                              boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> l, View header, int itemPosition, long headerId) {
        // A position outside the list, such as the footer row, opens nothing.
        Intent intent=new Intent(getActivity(), OrderOLDetailsActivity.class);
        if (listBean.size()>0 && itemPosition<listBean.size()){
            intent.putExtra("orderid", listBean.get(itemPosition).getOrderid());
            startActivity(intent);
        }
    }

    /**
     * 上拉加载方法
     */
    @Override
    public void OnLoadingMore() {
        // The footer progress is shown before the request, and loadingFinished hides it on every
        // callback outcome.
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        page++;
        getData();
    }

    public void loadingFinished(){
        // stop is called only on a running animation; the null check guards the field assigned in
        // onCreateView.
        if (loadingAnimation != null && loadingAnimation.isRunning())
            loadingAnimation.stop();

        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);

        // New rows are added to listBean only inside the callback, and this call is what makes the
        // list show them.
        orderOLAdapter.notifyDataSetChanged();
    }


    private void getData(){
        loader.showDailog(loader);

        FormBody.Builder param = new FormBody.Builder();
        param.add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""));
        param.add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""));
        param.add("ispay", "1");
        param.add("type", "u");
        // userinfoBean is read once in onCreateView. When it is null or its id is empty, an empty
        // value is sent.
        param.add("value", userinfoBean!=null && !StringUtils.isEmpty(userinfoBean.getId())?userinfoBean.getId():"");
        param.add("pagenow", String.valueOf(page));
        FormBody formBody = param.build();

        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.OrderOL, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                Trace.e("liebian", data);
                try {
                    JSONObject json = new JSONObject(data);
                    // A non-zero errcode toasts "msg", takes back a load-more increment and hides
                    // the footer progress. The list is left as it is.
                    if (json.getInt("errcode") == 0) {
                        JSONArray dataarr = json.getJSONArray("data");
                        // Results are always appended. listBean is cleared only in onCreateView,
                        // before the first call.
                        if (dataarr.length() > 0 ) {
                            for (int i = 0; i < dataarr.length(); i++) {
                                // Rows whose addtime is null, empty or the text "null" are
                                // skipped, since org.json returns a JSON null as that text. A row
                                // missing addtime throws JSONException, so the catch runs and any
                                // rows added before it stay in listBean.
                                if (dataarr.getJSONObject(i).getString("addtime") != null && !dataarr.getJSONObject(i).getString("addtime").equals("") && !dataarr.getJSONObject(i).getString("addtime").equals("null")) {
                                    OrderOLBean orderOLBean = GsonUtil.parseGson(dataarr.getString(i), OrderOLBean.class);
                                    listBean.add(orderOLBean);
                                }
                            }
                            perorder_note_text.setVisibility(View.GONE);
                        }else {
                            // Nothing came back. With rows already shown, page goes back one and a
                            // toast says all is loaded: an empty page 3 returns it to 2, so the
                            // next pull asks for 3 again. With no rows at all, the note text is
                            // shown and page resets to 1.
                            if (listBean.size()>0){
                                perorder_note_text.setVisibility(View.GONE);
                                page--;
                                AppUtil.showToastExit(getActivity(), getResources().getString(R.string.yjiazaiall));
                            }else {
                                perorder_note_text.setVisibility(View.VISIBLE);
                                page=1;
                            }
                        }
                        loadingFinished();
                    } else {
                        // The page > 1 test keeps page at least 1. A failed first load stays on
                        // page 1, while a failed page 2 request drops back to 1.
                        if (page > 1) page--;
                        loadingFinished();
                        AppUtil.showToastExit(getActivity(), json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                    loadingFinished();
                }
            }

            @Override
            public void onFail() {
                // A network failure also dismisses the dialog and undoes the load-more increment,
                // with no message to the user.
                loader.dismissDailog();
                if (page > 1) page--;
                loadingFinished();
            }
        });

    }

}

/*
 * Shows a paged list of orders from the OrderList endpoint with type 1 in a sticky-header list,
 * loading page 1 as soon as the view is created. OnLoadingMore increments page and calls getData.
 * getData appends rows and calls loadingFinished, or calls loadFailed to step page back on an
 * error or failure. Tapping a row opens its details. The evaluate button opens EvaluateActivity
 * for eligible orders and sets Mark, so onResume reloads the list from page 1 on return.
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
import com.velbelio.lizhifu.activity.EvaluateActivity;
import com.velbelio.lizhifu.activity.OrderDetailsActivity;
import com.velbelio.lizhifu.adapter.TotalPayAdapter;
import com.velbelio.lizhifu.bean.OrderListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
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

public class PerOrderBelowFragment extends Fragment implements StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnLoadingMoreLinstener, ItemButtonCallback {

    private View view;
    private StickyListHeadersListView perorder_stickyList;
    private MyApplication myApplication;
    private TotalPayAdapter adapter;
    private List<OrderListBean> listBean=new ArrayList<>();
    private Loader loader;
    private RelativeLayout moredata;
    private TextView perorder_note_text;
    /**
     * One-based page last requested, sent as current; loadFailed and the empty-page handling keep
     * it at 1 or above.
     */
    private int page=1;
    private TextView progressBarTextView;
    private View progressBarView;
    private AnimationDrawable loadingAnimation;
    //打开评价页后置1，返回时刷新列表
    private int Mark=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_perorder, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        perorder_note_text = (TextView) view.findViewById(R.id.perorder_note_text);
        // listBean is shared with the adapter and is only cleared or appended in place, so the
        // adapter keeps the same list.
        adapter=new TotalPayAdapter(getActivity(),listBean,this,"yes");
        moredata = (RelativeLayout) inflater.inflate(R.layout.moredata, null);
        perorder_stickyList = (StickyListHeadersListView) view.findViewById(R.id.perorder_stickyList);
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();

        perorder_stickyList.addFooterView(moredata);
        perorder_stickyList.setAdapter(adapter);
        perorder_stickyList.setOnItemClickListener(this);
        perorder_stickyList.setOnHeaderClickListener(this);
        perorder_stickyList.setLoadingMoreListener(this);

        // getData never clears listBean itself, so every page-1 load, here and in onResume,
        // empties the list first.
        listBean.clear();
        page=1;
        getData();
        return view;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list or a position past the data opens nothing.
        if(listBean!=null&&listBean.size()>0&&position<listBean.size()){
            Intent intent=new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("orderid",listBean.get(position).getOrderid());
            startActivity(intent);
        }
    }

    @Override
    public void OnLoadingMore() {
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        page++;
        getData();
    }

    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: with 15 rows shown, page 3 returns an empty orderinfo, so page goes back to 2 and
     * the all-loaded toast appears. If page 1 comes back empty with no rows, the empty note is
     * shown and page stays 1.
     */
    private void getData() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(),"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(),"token", ""))
                .add("order","0")
                .add("type","1")
                .add("current",String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.OrderList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                loader.dismissDailog();
                try {
                    JSONObject object=new JSONObject(json);
                    // A nonzero errcode steps page back through loadFailed before the server's msg
                    // is shown.
                    if(object.getInt("errcode")==0) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("orderinfo");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderListBean bean = GsonUtil.parseGson(jsonArray.getString(i),OrderListBean.class);
                                listBean.add(bean);
                            }
                            perorder_note_text.setVisibility(View.GONE);
                        } else {
                            if(listBean.size()>0){
                                perorder_note_text.setVisibility(View.GONE);
                                page--;
                                AppUtil.showToastExit(getActivity(), getResources().getString(R.string.yjiazaiall));
                            }else {
                                perorder_note_text.setVisibility(View.VISIBLE);
                                page=1;
                            }

                        }
                        loadingFinished();

                    }else {
                        loadFailed();
                        AppUtil.showToastExit(getActivity(),object.getString("msg"));
                    }
                }catch (Exception e){
                    // A parse error is handled like a failed request, stepping page back and
                    // hiding the footer.
                    e.printStackTrace();
                    loadFailed();
                }
                loader.dismissDailog();
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                loadFailed();
            }
        });

    }

    /**
     * Undoes the increment made by OnLoadingMore so the next load-more retries the same page; page
     * 1 is never lowered.
     */
    private void loadFailed() {
        if (page > 1) {
            page--;
        }
        loadingFinished();
    }

    @Override
    public void callbakClick(View view) {
        // The tag has to hold an Integer row index; a null or non-integer tag throws here.
        int position= (int) view.getTag();
        switch (view.getId()){
            case R.id.totalpay_item_evaluate_text:
                // Evaluation opens only for a row inside listBean whose isevaluate is "1" and
                // whose sid is none of the four listed values; otherwise the tap does nothing.
                if(listBean!=null&&listBean.size()>0&&listBean.size()>position
                        &&listBean.get(position).getIsevaluate().equals("1")&&!listBean.get(position).getSid().equals("55")
                        &&!listBean.get(position).getSid().equals("88")
                        &&!listBean.get(position).getSid().equals("44")
                        &&!listBean.get(position).getSid().equals("77")){
                    // The order id reaches EvaluateActivity through shared preferences under
                    // orderid, not through the intent.
                    SharedPreferenceUtil.sendData(getActivity(),"orderid",listBean.get(position).getOrderid());
                    startActivity(new Intent(getActivity(), EvaluateActivity.class));
                    Mark=1;
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Mark is 0 on the first resume after onCreateView, so this does not repeat the initial
        // load.
        if(Mark==1){
            listBean.clear();
            adapter.notifyDataSetChanged();
            page=1;
            Mark=0;
            getData();
        }
    }
}

/*
 * Loads the user's order list page by page from the server and shows it in a RecyclerView wrapped
 * in a pull-to-refresh frame. onCreateView wires the views and handlers. The pull-down and pull-up
 * handlers set the shared page field and call getData, which posts the request. The response
 * callback clears listBean when page is 1, appends the parsed SpellOrderBean rows, notifies the
 * adapter built on listBean, and switches between the list and nospellorder_ll. Tapping a row
 * opens WhitetitleWebActivity on that row's pro_detail.
 */
package com.velbelio.lizhifu.fragment.perorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellOrderListAdapter;
import com.velbelio.lizhifu.bean.SpellOrderBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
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
 * 个人订单fragment - 拼单
 */
public class PerOrderSpellFragment extends Fragment {

    private View view;

    private RecyclerView spellorder_rv;
    private SpellOrderListAdapter spellOrderListAdapter;                        //订单列表adapter
    /**
     * This is the list handed to the adapter, and the one the response callback clears and fills
     * before calling notifyDataSetChanged.
     */
    private List<SpellOrderBean> listBean = new ArrayList<SpellOrderBean>();    //订单信息list
    private MyApplication myApplication;                                        //myapplication
    private Loader loader;                                                      //loading
    private UserinfoBean userinfoBean;                                          //用户信息
    private PtrClassicFrameLayout ptrLayout;                                    //刷新框架
    /**
     * Shared by the pull handlers and the response callback. The callback reads it when the
     * response arrives, so its page == 1 check sees the value at that moment, not the one that was
     * sent.
     */
    private int page = 1;                                                       //第几页(默认为1）
    private LinearLayout nospellorder_ll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderspll, container, false);

        myApplication = (MyApplication) getActivity().getApplication();
        if (loader == null)
            loader = new Loader(getActivity(), R.style.loader);

        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());

        spellorder_rv = (RecyclerView) view.findViewById(R.id.spellorderlist_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        spellorder_rv.setLayoutManager(linearLayoutManager);
        spellOrderListAdapter = new SpellOrderListAdapter(getActivity(), listBean);
        spellorder_rv.setAdapter(spellOrderListAdapter);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pf_spellorderlist);
        nospellorder_ll = (LinearLayout) view.findViewById(R.id.nospellorder_ll);

        //刷新
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                //上拉加载
                page++;
                getData();

                // refreshComplete runs right after getData queues the request, so the pull
                // indicator closes before any rows arrive; the Loader dialog covers the wait.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新
                page = 1;
                getData();

                ptrLayout.refreshComplete();
            }
        });

        //订单列表item点击事件
        spellOrderListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // A page opens only when position indexes listBean and the row has a non-empty
                // pro_detail. With three rows, position 3, or a row without pro_detail, does
                // nothing.
                if (listBean.size() > 0 && listBean.size() > position
                        && listBean.get(position) != null && !StringUtils.isEmpty(listBean.get(position).getPro_detail())){
                    Intent intent = new Intent(getActivity(), WhitetitleWebActivity.class);
                    intent.putExtra("url", listBean.get(position).getPro_detail());
                    getActivity().startActivity(intent);
                }
            }
        });

        // The first load asks for page 1, so the callback starts from an empty list.
        page = 1;
        getData();

        return view;
    }

    /**
     * 订单列表
     */
    private void getData(){
        // The dialog is shown here and again in onRequestBefore; onRequestSuccess and
        // onRequestComplete both dismiss it.
        loader.showDailog(loader);

        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""));
        // The timestamp parameter carries the stored token value. Both stored values default to an
        // empty string when absent.
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""));
        params.put("page", String.valueOf(page));

        Request request = netRequest.doPostRequest(getActivity(), myApplication.getURLNEW() + Url.SpellOrderList, params);

        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(getActivity(), new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing or non-array data field throws here and lands in the catch, which
                    // leaves the list and both views as they were.
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Every parsed response first shows the list and hides the empty layout; only
                    // the empty-result branch below can reverse that.
                    spellorder_rv.setVisibility(View.VISIBLE);
                    nospellorder_ll.setVisibility(View.GONE);

                    if (page == 1){     //page为1的时候清除所有缓存
                        listBean.clear();
                    }

                    if (dataArray.length() > 0){
                        for (int index = 0; index < dataArray.length(); index++){
                            SpellOrderBean orderBean = GsonUtil.parseGson(dataArray.getString(index), SpellOrderBean.class);
                            listBean.add(orderBean);
                        }

                        spellOrderListAdapter.notifyDataSetChanged();
                    }else {
                        // An empty page on top of existing rows means the end was reached, and it
                        // gets a toast. On page 1 listBean was just cleared, so an empty first
                        // page always shows nospellorder_ll instead.
                        if (listBean.size() > 0){
                            AppUtil.showToastExit(getActivity(), getResources().getString(R.string.yjiazaiall));
                        }else {
                            spellorder_rv.setVisibility(View.GONE);
                            nospellorder_ll.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String data, String code) {
                // The failure text is shown only when present; the code argument is not used.
                if (!StringUtils.isEmpty(data)){
                    AppUtil.showToastExit(getActivity(), data);
                }
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }
}

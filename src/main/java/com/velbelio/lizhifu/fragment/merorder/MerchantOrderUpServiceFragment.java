/*
 * Shows a paged list of after-sales orders in a sticky-header list, fetched from the MerOrderUp
 * endpoint with active set to aftermarket, and lets the user agree to one order's after-sales
 * request. The page field drives the loading: OnLoadingMore starts the footer animation,
 * increments page and calls getData. The callbacks in getData undo that increment when nothing new
 * arrives, then call loadingFinished to hide the footer and refresh the adapter. onHiddenChanged
 * and a successful agreeService both restart from page 1 with an empty list. The list field is
 * shared with the adapter, so changes to it reach the screen only after notifyDataSetChanged.
 */
package com.velbelio.lizhifu.fragment.merorder;

import android.content.DialogInterface;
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
import com.velbelio.lizhifu.adapter.MerOrderUpServiceAdapter;
import com.velbelio.lizhifu.bean.MerOrderUpServiceListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantOrderUpServiceFragment extends Fragment implements StickyListHeadersListView.OnLoadingMoreLinstener, StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener, ItemButtonCallback {

    private View view;
    private MerOrderUpServiceAdapter merOrderUpServiceAdapter;
    private StickyListHeadersListView stickyList_service;
    private MyApplication myApplication;
    private RelativeLayout moredata;
    /**
     * One-based index of the last page requested, sent as current. It is incremented before a
     * load-more and decremented when that load adds nothing or fails, and it is only lowered when
     * above 1, so it never drops below 1.
     */
    private int page = 1;
    private Loader loader;
    /**
     * Handed to the adapter at creation and then only cleared or appended in place, never
     * replaced, so the adapter keeps reading the same object.
     */
    private List<MerOrderUpServiceListBean> list = new ArrayList<>();
    private TextView service_note_text;
    private TextView progressBarTextView;
    private View progressBarView;
    private AnimationDrawable loadingAnimation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_merorderupservice, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // Reuses the loader when the view is recreated, since the fragment's fields can outlive
        // its view.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        service_note_text = (TextView) view.findViewById(R.id.service_note_text);
        // The footer holding the load-more spinner and text is inflated with no parent, then
        // attached to the list below.
        moredata = (RelativeLayout) inflater.inflate(R.layout.moredata, null);
        merOrderUpServiceAdapter = new MerOrderUpServiceAdapter(getActivity(), list, this);
        stickyList_service = (StickyListHeadersListView) view.findViewById(R.id.stickyList_service);
        progressBarView = moredata.findViewById(R.id.loadmore_foot_progressbar);
        progressBarTextView = (TextView) moredata.findViewById(R.id.loadmore_foot_text);
        // The progress view's background has to be an AnimationDrawable or this cast throws;
        // OnLoadingMore starts it and loadingFinished stops it.
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();

        stickyList_service.addFooterView(moredata);
        stickyList_service.setAdapter(merOrderUpServiceAdapter);
        stickyList_service.setOnItemClickListener(this);
        stickyList_service.setOnHeaderClickListener(this);
        stickyList_service.setLoadingMoreListener(this);

        // No data request is sent here; the first load comes from onHiddenChanged, a successful
        // agreeService, or OnLoadingMore.
        return view;
    }

    /**
     * Requests page `page` and merges it into list: page 1 replaces the list, later pages append.
     * Example: page 2 returns 10 orders while list holds 10, so list grows to 20. If page 3 then
     * returns none, page goes back to 2 and an all-loaded toast is shown, so the next load-more
     * asks for page 3 again.
     */
    private void getData() {
        loader.showDailog(loader);
        // Session values come from shared preferences, and the stored token is sent under the
        // field name timestamp.
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("active", "aftermarket")
                .add("order", "0")
                .add("current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.MerOrderUp, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                loader.dismissDailog();
                try {
                    JSONObject array = new JSONObject(json);
                    if (array.getInt("errcode") == 0) {
                        JSONArray jsonArray = array.getJSONObject("data").getJSONArray("order_list");
                        // Page 1 always starts from an empty list, even when the caller has not
                        // cleared it first.
                        if(page==1){
                            list.clear();
                        }
                        if (jsonArray.length() > 0) {
                            service_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MerOrderUpServiceListBean bean= GsonUtil.parseGson(jsonArray.getString(i),MerOrderUpServiceListBean.class);
                                list.add(bean);
                            }
                        } else {
                            // An empty page with rows already shown means a later page ran past
                            // the end. An empty page with no rows means there are no orders at
                            // all, so the empty note is shown instead.
                            if (list.size() > 0) {
                                service_note_text.setVisibility(View.GONE);
                                page--;
                                AppUtil.showToastExit(getActivity(), getResources().getString(R.string.yjiazaiall));
                            } else {
                                service_note_text.setVisibility(View.VISIBLE);
                                page = 1;
                            }
                        }
                        // Runs here when errcode is 0. On an exception, the footer and adapter
                        // are left as they were.
                        loadingFinished();
                    } else {
                        // Undoes the increment from OnLoadingMore so the same page is asked for
                        // next time; page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                        AppUtil.showToastExit(getActivity(), array.getString("msg"));
                        loadingFinished();
                    }
                } catch (Exception e) {
                    // A parse error, including a missing data or order_list key, is only logged,
                    // and page keeps its incremented value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A failed network call steps page back exactly like an error response, so the
                // next load-more retries the same page.
                if (page > 1) {
                    page--;
                }
                loadingFinished();
            }
        });
    }

    /**
     * Sends the agreement for one order id. On errcode 0 it clears the list, resets page to 1 and
     * calls getData.
     */
    private void agreeService(String id) {
        loader.showDailog(loader);
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("id", id)
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.AgreeService, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject array = new JSONObject(json);
                    // On success the whole list is reloaded from page 1, so the rows reflect the
                    // server after the agreement.
                    if (array.getInt("errcode") == 0) {
                        AppUtil.showToastExit(getActivity(), getResources().getString(R.string.suretk));
                        list.clear();
                        page = 1;
                        getData();
                    } else {
                        AppUtil.showToastExit(getActivity(), array.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void OnLoadingMore() {
        // Shows the footer spinner and asks for the next page; every branch in getData except a
        // parse error hides it again through loadingFinished.
        progressBarView.setVisibility(View.VISIBLE);
        progressBarTextView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        page++;
        getData();
    }

    /**
     * Called from both success and failure paths. The null and isRunning checks let it run when no
     * load-more animation was started, as on a page-1 reload.
     */
    public void loadingFinished() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarTextView.setVisibility(View.INVISIBLE);
        merOrderUpServiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MerolOrderDetailsActivity.class);
        // The id is added only when position falls inside list. A position past the end still
        // opens the details screen, but without an id. The service and active extras are always
        // sent.
        if (list.size() > 0 && position < list.size()) {
            intent.putExtra("id", list.get(position).getId());
        }
        intent.putExtra("service", "service");
        intent.putExtra("active", "aftermarket");
        startActivity(intent);
    }

    @Override
    public void callbakClick(View view) {
        // The clicked view's tag has to hold an Integer row index; a null or non-integer tag
        // throws here.
        final int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.service_agree_text:
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                // ship_status picks the confirmation text: "0" uses agreetk and "1" uses
                // orderfhagreetk. In both cases the positive button calls agreeService with that
                // row's id.
                if (list.get(position).getShip_status().equals("0")) {
                    builder.setMessage(getResources().getString(R.string.agreetk));
                    // position is final so the listener can read it, and the row is looked up
                    // again only when the button is pressed, so list must still hold that index
                    // then.
                    builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            agreeService(String.valueOf(list.get(position).getId()));
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else if (list.get(position).getShip_status().equals("1")) {
                    builder.setMessage(getResources().getString(R.string.orderfhagreetk));
                    builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            agreeService(String.valueOf(list.get(position).getId()));
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                builder.create().show();
                break;
        }
    }

    /**
     * Each time the fragment is shown again, the list is emptied and redrawn at once, then page 1
     * is requested.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            list.clear();
            merOrderUpServiceAdapter.notifyDataSetChanged();
            page=1;
            getData();
        }
    }
}

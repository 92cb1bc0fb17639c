/*
 * Shows a paged reward list with pull-to-refresh and pull-to-load-more. The page counter is sent
 * as pagenow, together with the stored commparam and token, to the WorldRankLIst endpoint. Each
 * element of the response's data array is parsed into a WrewardBean and appended to the list
 * shared with WrewardAdapter. Refresh empties the list and resets page to 1 before fetching, while
 * load-more increments page and fetches. An empty page shows the note text when nothing is loaded
 * yet, or a toast when rows already exist.
 */
package com.velbelio.lizhifu.fragment.aboutcross;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.WrewardAdapter;
import com.velbelio.lizhifu.bean.WrewardBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WRewardFragment extends Fragment {
    private View view;
    private Loader loader;
    private MyApplication myApplication;
    private ListView wreward_listview;
    private WrewardAdapter adapter;
    /**
     * Rows accumulate across pages. Only onRefreshBegin empties it, and the adapter reads this
     * same instance.
     */
    private List<WrewardBean> list = new ArrayList<>();
    /**
     * One-based page number. For example, after two load-more pulls it is 3, and pagenow is sent
     * as "3".
     */
    private int page = 1;
    private PtrClassicFrameLayout ptLayout;
    private TextView wreward_note_text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_wreward, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        wreward_listview = (ListView) view.findViewById(R.id.wreward_listview);
        wreward_note_text = (TextView) view.findViewById(R.id.wreward_note_text);
        ptLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pf_wreward);
        adapter = new WrewardAdapter(getContext(), list);
        wreward_listview.setAdapter(adapter);
        // The initial load fetches page 1 before the pull handler is attached.
        getData();
        ptLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Advanced before the request, so the call asks for the following page and its
                // rows are appended after the existing ones.
                page++;
                getData();
                // Called right after the request starts, so the pull indicator closes without
                // waiting for the response; the loader dialog covers the wait.
                ptLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is emptied and the adapter notified before the fetch, so no rows show
                // until page 1 arrives.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();
                ptLayout.refreshComplete();
            }
        });
        return view;
    }

    private void getData() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getContext(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getContext(), "token", ""))
                .add("pagenow", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(getContext(), myApplication.getURL() + Url.WorldRankLIst, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("kua", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is never cleared here, which is what lets load-more grow it
                        // page after page.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                WrewardBean bean = GsonUtil.parseGson(jsonArray.getString(i), WrewardBean.class);
                                list.add(bean);
                            }
                            wreward_note_text.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page with rows already loaded means there are no further
                            // pages, so a toast is shown. With no rows at all, the note text is
                            // shown instead.
                            if (list.size() > 0) {
                                wreward_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(getContext(), getResources().getString(R.string.nodetailrecord));
                            } else {
                                wreward_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response closes the dialog but leaves the list and the note text
                    // unchanged.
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
}

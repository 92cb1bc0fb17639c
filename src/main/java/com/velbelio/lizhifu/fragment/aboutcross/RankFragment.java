/*
 * Shows one ranking list. When the view is created it posts the stored commparam and token to the
 * WorldRank endpoint, then parses each element of the response's data array into a RankBean. The
 * rows go into the list that RankAdapter already holds, so the list is changed in place and the
 * adapter is notified rather than replaced. A progress dialog covers the request.
 */
package com.velbelio.lizhifu.fragment.aboutcross;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.RankAdapter;
import com.velbelio.lizhifu.bean.RankBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFragment extends Fragment {
    private View view;
    private Loader loader;
    private ListView rank_listview;
    /**
     * Handed to RankAdapter by reference, so getData refills this same instance instead of
     * assigning a new one.
     */
    private List<RankBean> list = new ArrayList<>();
    private RankAdapter adapter;
    private MyApplication myApplication;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_rank, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // Created once per fragment instance; a later onCreateView keeps the dialog that already
        // exists.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        rank_listview = (ListView) view.findViewById(R.id.rank_listview);
        adapter = new RankAdapter(getContext(), list);
        rank_listview.setAdapter(adapter);
        getData();
        return view;
    }

    private void getData() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getContext(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getContext(), "token", ""))
                .build();
        // The URL is the application's base URL plus the WorldRank path, and the timestamp field
        // carries the stored token value.
        Httphelper.OkHttpPost(getContext(), myApplication.getURL() + Url.WorldRank, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only errcode 0 replaces the rows. Any other code leaves the old rows in
                    // place and shows the server's msg text.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared before adding, so a reload replaces the rows rather than
                        // appending. An empty data array leaves the list empty.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RankBean bean = GsonUtil.parseGson(jsonArray.getString(i), RankBean.class);
                            list.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        loader.dismissDailog();
                    } else {
                        AppUtil.showToastExit(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both branches and after a JSONException, so the dialog closes on
                // every OnSuccess outcome.
                loader.dismissDailog();
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}

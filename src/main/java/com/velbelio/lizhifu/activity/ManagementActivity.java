/*
 * Shows a paged list of members of one kind, chosen by the "active" intent extra, with a header of
 * totals loaded from the MembersDetails endpoint. init sets up the views, fills the time-range
 * labels and fetches page 1. getData posts the stored commparam and token, the kind, a day range
 * and the page number, then appends the returned rows to the list the adapter shares. Pull-down
 * resets to page 1, pull-up asks for the next page, and choosing a range in the popup clears the
 * list and reloads. The fields times and page hold the request state that every call reads.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.ManageAdapter;
import com.velbelio.lizhifu.bean.ManageBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;
import com.velbelio.lizhifu.view.wheelview.ChangeProfitPopwindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagementActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
    private TitleLinearLayout manageTitle;
    private TextView manageTmText;
    private TextView manageNumText;
    private MyListView manageListview;
    private TextView manageNoteText;
    private PullToRefreshView managePull;
    private ManageAdapter manageAdapter;
    private List<ManageBean.ListBean> list = new ArrayList<>();
    private Loader loader;
    private MyApplication myApplication;
    private TextView manage_timeselect_text;
    /**
     * Day range sent as "days"; it starts at "1", the value the 今天 label maps to.
     */
    private String times = "1";
    private ArrayList<String> timeSelect = new ArrayList<>();
    /**
     * Page number sent as "current", starting at 1; footer refresh raises it and a failed request
     * lowers it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);
        myApplication = (MyApplication) getApplication();
        // A single loader dialog is reused for every request.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    protected void init() {
        manageTitle = (TitleLinearLayout) findViewById(R.id.manage_title);
        manageTmText = (TextView) findViewById(R.id.manage_tm_text);
        manageNumText = (TextView) findViewById(R.id.manage_num_text);
        manageListview = (MyListView) findViewById(R.id.manage_listview);
        manageNoteText = (TextView) findViewById(R.id.manage_note_text);
        managePull = (PullToRefreshView) findViewById(R.id.manage_pull);
        manage_timeselect_text = (TextView) findViewById(R.id.manage_timeselect_text);
        manage_timeselect_text.setOnClickListener(this);
        manageAdapter = new ManageAdapter(this, list);
        manageListview.setAdapter(manageAdapter);
        managePull.setOnHeaderRefreshListener(this);
        managePull.setOnFooterRefreshListener(this);
        // toLocaleString formats the time in the device's default locale.
        managePull.setLastUpdated(new Date().toLocaleString());

        String active = getIntent().getStringExtra("active");
        // The intent must carry an "active" extra, because switching on a null String throws
        // NullPointerException. An unknown value leaves the default title.
        switch (active) {
            case "agent":
                manageTitle.setTitleText("代理商管理");
                break;
            case "member":
                manageTitle.setTitleText("合伙人管理");
                break;
            case "merchant":
                manageTitle.setTitleText("商户管理");
                break;
            case "fans":
                manageTitle.setTitleText("粉丝管理");

                break;
        }

        // getTime must run before the time popup is opened, since onClick reads timeSelect.get(0).
        list.clear();
        timeSelect.clear();
        getTime();
        getData();
    }

    protected void getData() {
        loader.showDailog(loader);
        // The stored token is sent under the "timestamp" key, and the same "active" extra that set
        // the title selects which members the server returns.
        FormBody.Builder fb1 = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("active", getIntent().getStringExtra("active"))
                .add("days", times)
                .add("current", String.valueOf(page));
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MembersDetails, fb1.build(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String date) {
                try {
                    JSONObject jsonObject = new JSONObject(date);
                    if (jsonObject.getInt("errcode") == 0) {
                        ManageBean manageBean = null;
                        manageBean = GsonUtil.parseGson(jsonObject.getString("data"), ManageBean.class);
                        // Empty totals fall back to "0.00" for the amount and "0" for the count.
                        if (!StringUtils.isEmpty(manageBean.getHeader().getAmount())) {
                            manageTmText.setText(manageBean.getHeader().getAmount());
                        }else {
                            manageTmText.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(manageBean.getHeader().getNum())) {
                            manageNumText.setText(manageBean.getHeader().getNum());
                        }else {
                            manageNumText.setText("0");
                        }
                        // The server's time_info label is shown on the range selector and handed
                        // to the adapter for its rows.
                        manage_timeselect_text.setText(manageBean.getTime_info()+"\t\t>");
                        manageAdapter.setTimes(manageBean.getTime_info());
                        // Rows are appended, not replaced, so callers that want a fresh list clear
                        // it and reset page before calling.
                        list.addAll(manageBean.getList());
                        if (manageBean.getList().size() > 0) {
                            manageNoteText.setVisibility(View.GONE);
                            manageAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page while rows are already present means the end was
                            // reached. For example, if page 3 comes back empty after 40 rows, the
                            // toast 已全部加载 appears and the list stays as is; an empty first page
                            // shows the empty note instead.
                            if (list.size() > 0) {
                                AppUtil.showToastExit(ManagementActivity.this, "已全部加载");
                            }else {
                                manageNoteText.setVisibility(View.VISIBLE);
                                // the list was cleared before this request, so the adapter must be refreshed
                                manageAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-zero errcode shows the server's msg as a toast and leaves the list
                        // unchanged.
                        AppUtil.showToastExit(ManagementActivity.this, jsonObject.getString("msg"));
                    }
                    // The loader is dismissed on success, on a server error and on a JSON parse
                    // error alike.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // Undoes the footer increment so the next pull-up asks for the same page again;
                // page never drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clears the rows and shows the empty list at once, then reloads from page 1.
        list.clear();
        page = 1;
        manageAdapter.notifyDataSetChanged();
        getData();
        // getData is asynchronous, so the pull indicator closes as soon as the request is sent
        // while the loader dialog covers the wait.
        managePull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        managePull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Moves to the next page; getData appends its rows after the existing ones.
        page++;
        getData();
        managePull.onFooterRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_timeselect_text:
                // The popup lists the labels from getTime with 今天 as the starting choice, and
                // setclass is given the first label.
                ChangeProfitPopwindow changeProfitPopwindow = new ChangeProfitPopwindow(this, timeSelect, "今天");
                changeProfitPopwindow.setclass(timeSelect.get(0));
                changeProfitPopwindow.showAtLocation(manageNoteText, Gravity.BOTTOM, 0, 0);
                loader.dismissDailog();
                changeProfitPopwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener()
                {
                    @Override
                    public void onClick(String selected) {
                        // Each label resets the list and page and reloads with its day range: 今天
                        // 1, 昨天 2, 本周 7, 本月 30, 90天 90, 180天 180. A label not listed here does
                        // nothing.
                        switch (selected)
                        {
                            case "今天":
                                times = "1";
                                list.clear();
                                page =1;
                                getData();
                                break;
                            case "昨天":
                                times = "2";
                                list.clear();
                                page =1;
                                getData();
                                break;
                            case "本周":
                                times = "7";
                                list.clear();
                                page =1;
                                getData();
                                break;
                            case "本月":
                                times = "30";
                                list.clear();
                                page =1;
                                getData();
                                break;
                            case "90天":
                                times = "90";
                                list.clear();
                                page =1;
                                getData();
                                break;
                            case "180天":
                                times = "180";
                                list.clear();
                                page =1;
                                getData();
                                break;
                        }
                    }
                });
                break;
        }
    }
    /**
     * The order matters, because index 0 is the popup's default selection and each label must
     * match a case in onClick exactly to trigger a reload.
     */
    private void getTime()
    {
        timeSelect.add("今天");
        timeSelect.add("昨天");
        timeSelect.add("本周");
        timeSelect.add("本月");
        timeSelect.add("90天");
        timeSelect.add("180天");
    }
}

/*
 * Lists turnover records for one month, twenty per page, with a month total above the list. The
 * month string in time, the page number in PAGE and merchant_id are shared by the first load,
 * pull-to-refresh, load-more and the month picker. Each of these sets the fields and then calls
 * getTurnovrelist. That method posts them to the turnover list endpoint. On success it replaces
 * the list for page 1 or appends to it for later pages, then switches between the list and an
 * empty-state panel. The total label changes only on page-one responses.
 */
package com.velbelio.lizhifu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.TurnoverListAdapter;
import com.velbelio.lizhifu.bean.TurnoverListBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class TurnOverListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout tvd_back_img;
    private TextView title_text;
    private ImageView date_img;
    private TextView date_tv;
    private TextView totalto_tv;
    private RecyclerView tolist_rv;
    /**
     * Backing list given to the adapter; the response handler clears it on page 1 and appends
     * parsed rows to it before notifying the adapter.
     */
    private List<TurnoverListBean> list = new ArrayList<>();
    private TurnoverListAdapter turnoverListAdapter;
    private Loader loader;
    private MyApplication myApplication;
    /**
     * Month key sent as the month parameter; it is kept so refresh and load-more ask for the same
     * month the user last chose.
     */
    private String time;
    private String merchant_id;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * One-based page number sent as pageNum; refresh and month selection reset it to 1, and
     * load-more increments it.
     */
    private int PAGE = 1;
    private LinearLayout notolist_ll;
    private TextView tolist_no_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnoverlist);

        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // init runs before merchant_id and time are set, but its pull handlers read them only
        // later, when the user pulls.
        init();

        // merchant_id stays null when the extra is absent or empty; getTurnovrelist then sends an
        // empty merchantId.
        if (getIntent() != null)
            if (!StringUtils.isEmpty(getIntent().getStringExtra("merchant_id")))
                merchant_id = getIntent().getStringExtra("merchant_id");

        // The first load asks for the current month, matching the default date label set in init.
        time = StringUtils.getYearMonth(new Date(System.currentTimeMillis()));

        getTurnovrelist(time);


    }

    private void init() {

        tvd_back_img = (LinearLayout) findViewById(R.id.title_back_ly);
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_text.setText(getResources().getString(R.string.tolisttitle));

        date_tv = (TextView) findViewById(R.id.date_tv);
        date_tv.setText("本月");
        totalto_tv = (TextView) findViewById(R.id.allturnover_tv);
        tolist_no_tv = (TextView) findViewById(R.id.tolist_no_tv);

        date_img = (ImageView) findViewById(R.id.date_iv);
        date_img.setOnClickListener(this);
        tvd_back_img.setOnClickListener(this);


        tolist_rv = (RecyclerView) findViewById(R.id.tolist_rv);
        //设置为一个线性布局方式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        tolist_rv.setLayoutManager(layoutManager);

        //设置Adapter
        turnoverListAdapter = new TurnoverListAdapter(this, list);
        tolist_rv.setAdapter(turnoverListAdapter);

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_turnoverlist);
        notolist_ll = (LinearLayout) findViewById(R.id.notolist_ll);

        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more asks for the next page of the same month; its rows are appended
                // because PAGE is no longer 1.
                ++PAGE;

                getTurnovrelist(time);
                // enqueue returns before the response arrives, so this closes the pull indicator
                // while the request is still running under the loader.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1 so the response clears the list and updates the
                // total.
                PAGE = 1;
                getTurnovrelist(time);
                ptrLayout.refreshComplete();
            }
        });


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_back_ly:

                finish();

                break;

            case R.id.date_iv:

                showChooseDateDailog();


                break;

        }
    }

    private void showChooseDateDailog() {

        try {

            // 获取系统的日期
            Date date = new Date(System.currentTimeMillis());
            // The picker's upper bound is today, rebuilt from the year, month and day parsed out
            // of the current date.
            String year = StringUtils.getYearh(date);
            int years = Integer.parseInt(year);
            String month = StringUtils.getMonth(date);
            int months = Integer.parseInt(month);
            // The pattern has a trailing space, so the day text looks like "07 ";
            // Double.parseDouble ignores surrounding whitespace, giving 7.0 and then 7.
            SimpleDateFormat format = new SimpleDateFormat("dd " );
            String day = format.format(date);
            int days = (int) Double.parseDouble(day);
            Calendar mCalendarLeft = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // The earliest selectable month is fixed here; the month argument is a zero-based
            // Calendar index.
            startDate.set(2018, 10, 1);
            //最大日期
            Calendar mCalendarRight = Calendar.getInstance();
            // Subtracting one converts the parsed calendar month to Calendar's zero-based index,
            // so month 3 becomes index 2.
            mCalendarRight.set(years, months - 1, days);

            // Only the year and month wheels are shown, and the picker opens on now. Choosing a
            // month resets paging to 1 and reloads, so the list and total are replaced rather than
            // appended.
            TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The label and the request key come from two different StringUtils formatters
                    // applied to the same date.
                    date_tv.setText(StringUtils.getYearandMonth(date));
                    PAGE = 1;
                    time = StringUtils.getYearMonth(date);
                    getTurnovrelist(time);
                }
            })
                    .setCancelText(getResources().getString(R.string.cp_btn_cancel))
                    .setSubmitText(getResources().getString(R.string.complete))
                    .setTitleText(getResources().getString(R.string.choosetime))
                    .setTitleColor(getResources().getColor(R.color.microsoft_subblack))
                    .setSubmitColor(getResources().getColor(R.color.title))
                    .setCancelColor(getResources().getColor(R.color.textgray))
                    .setType(new boolean[]{true, true, false, false, false, false})
                    .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                    .isCenterLabel(false)
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(getResources().getColor(R.color.microsoft_black))
                    .setTextColorOut(getResources().getColor(R.color.microsoft_gray))
                    .setDate(mCalendarLeft)
                    .setRangDate(startDate, mCalendarRight)
                    .build();
            pvTime.show();

        } catch (Exception e) {
            // Any failure while parsing the current date or building the picker is printed, and no
            // picker appears.
            e.printStackTrace();
        }
    }




    private void getTurnovrelist(String time) {

        loader.showDailog(loader);
        RequestParams requestParams = new RequestParams();
        // Both values are read from shared preferences with an empty-string default; the timestamp
        // parameter carries the value stored under the token key.
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(TurnOverListActivity.this, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(TurnOverListActivity.this, "token", ""));
        requestParams.put("merchantId", !StringUtils.isEmpty(merchant_id) ? merchant_id : "");
        requestParams.put("month", time);
        requestParams.put("pageNum", String.valueOf(PAGE));
        // pageSize is fixed at 20, but a page with fewer rows is not treated as the last one; only
        // an empty page is.
        requestParams.put("pageSize", "20");

        Request request = netRequest.
                doPostRequest(this, new StringBuffer(myApplication.getURL()).append(Url.TurnoverList).toString(), requestParams);

        // The call runs asynchronously; its outcome reaches the listener below through
        // BaseCallback.
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject object1 = object.getJSONObject("data");

                    // The total is refreshed only on page 1 and only when totalAmount is
                    // non-empty; it is shown after the totaljm prefix string, otherwise the
                    // previous text stays.
                    if (PAGE == 1) {
                        if (!StringUtils.isEmpty(object1.get("totalAmount").toString()))
                            totalto_tv.setText(getResources().getString(R.string.totaljm) + object1.get("totalAmount").toString());
                    }


                    JSONArray object2 = object1.getJSONArray("rows");

                    //刷新clear
                    if (PAGE == 1) {
                        // Clearing before rows are added makes page 1 replace the list, while
                        // later pages append to it.
                        list.clear();
                    }

                    // A non-empty page shows the list and hides the empty-state panel, undoing an
                    // earlier empty result.
                    if (object2.length() > 0) {

                        notolist_ll.setVisibility(View.GONE);
                        ptrLayout.setVisibility(View.VISIBLE);
                        for (int n = 0; n < object2.length(); n++) {
                            // Each row is parsed separately from its own JSON text into a
                            // TurnoverListBean.
                            TurnoverListBean turnoverListBean = GsonUtil.parseGson(object2.getString(n), TurnoverListBean.class);

                            list.add(turnoverListBean);
                        }

                        turnoverListAdapter.notifyDataSetChanged();

                    } else {

                        // An empty page after data was loaded means no more rows, so the list
                        // stays and a toast is shown. PAGE is not rolled back: after page 3 comes
                        // back empty, a further load-more asks for page 4.
                        if (list.size() > 0) {
                            AppUtil.showToastExit(TurnOverListActivity.this, getResources().getString(R.string.yjiazaiall));
                        } else {
                            // An empty page 1 has already cleared the list, so the empty-state
                            // panel replaces the pull layout.
                            notolist_ll.setVisibility(View.VISIBLE);
                            ptrLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String errorCode, String message) {
                // The toast shows the error code, not the message.
                AppUtil.showToastExit(TurnOverListActivity.this, errorCode);
            }

            @Override
            public void onRequestComplete() {
                // The loader is dismissed here as well as at the start of onRequestSuccess.
                loader.dismissDailog();
            }
        }));
    }
}

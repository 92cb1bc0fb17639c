/*
 * Shows a sign-in calendar and lets the user sign in for the day. onCreate binds the views and
 * attaches an adapter over the list field before getCheckData fetches the sign status, the
 * remaining count and the calendar entries. The callback refills that same list and notifies the
 * adapter. The sign button calls comitCheck, and its success only triggers getCheckData again, so
 * all state on screen comes from the calendar request.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.GridItemDecoration;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellCalendarAdapter;
import com.velbelio.lizhifu.bean.SpellCalendarBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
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

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>注释：签到的日历</p>
 */

public class SpellCheckActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private Loader loader;
    private MyApplication myApplication;

    //控件:分别是：签到的状态、剩余的次数、签到按钮、列表
    private TextView checkname_tv, checknum_tv;
    private Button spellcheck_btn;
    private RecyclerView spellcheck_rv;

    //数据
    private ArrayList<SpellCalendarBean> list = new ArrayList<>();
    /**
     * Built once in init over the list field. getCheckData refills that same list and calls
     * notifyDataSetChanged rather than creating a new adapter.
     */
    private SpellCalendarAdapter spellCalendarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellcheck);
        StatusBarCompat.setStatusBarColor(SpellCheckActivity.this, SpellCheckActivity.this.getResources().getColor(R.color.newtitle));
        // loader is private and null on a new instance, so it is always created here before the
        // first request shows it.
        if (loader == null) {
            loader = new Loader(SpellCheckActivity.this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
        getCheckData();
    }

    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);

        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(SpellCheckActivity.this.getResources().getString(R.string.check));

        checkname_tv = (TextView) findViewById(R.id.check_tv);
        checknum_tv = (TextView) findViewById(R.id.checknum_tv);
        spellcheck_btn = (Button) findViewById(R.id.spellcheck_btn);
        spellcheck_btn.setOnClickListener(this);
        spellcheck_rv = (RecyclerView) findViewById(R.id.spellcheck_rv);

        // Seven columns, so every seven calendar entries fill one grid row. For example, 30
        // entries make five rows and the last row holds two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SpellCheckActivity.this, 7);
        // Draws lines one dimen_1 wide in the more_line colour between cells, both horizontally
        // and vertically.
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(SpellCheckActivity.this)
                .setHorizontalSpan(R.dimen.dimen_1)//水平分隔线
                .setVerticalSpan(R.dimen.dimen_1)//垂直分隔线
                .setColorResource(R.color.more_line)//颜色
                .setShowLastLine(false)//最后一行时是否显示
                .build();
        spellcheck_rv.addItemDecoration(gridItemDecoration);
        spellcheck_rv.setLayoutManager(gridLayoutManager);
        spellCalendarAdapter = new SpellCalendarAdapter(SpellCheckActivity.this, list);
        spellcheck_rv.setAdapter(spellCalendarAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            // The button is never disabled after signing; only its colours change, so each tap
            // sends a new sign request.
            case R.id.spellcheck_btn:
                comitCheck();
                break;
        }
    }

    /*
    获取签到日历，列表项用Gson转化
     */
    private void getCheckData() {
        // The dialog shows before the request is built; onRequestSuccess and onRequestComplete
        // both dismiss it.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(SpellCheckActivity.this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(SpellCheckActivity.this, "token", ""));
        Request request = netRequest.doPostRequest(SpellCheckActivity.this,
                new StringBuffer(myApplication.getURLNEW()).append(Url.SpellCheckCalendar).toString(),
                params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(SpellCheckActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject objInfo = new JSONObject(response);
                    JSONObject jsonObject = objInfo.getJSONObject("data");

                    // Example: "3" becomes "再签到3次", a newline, then "即可激活399礼券一张". An empty or
                    // missing value leaves the text as it was.
                    String num = jsonObject.optString("sign_surplus_num");
                    Trace.e("num", num);
                    if (!StringUtils.isEmpty(num)) {
                        StringBuffer buffer = new StringBuffer("再签到")
                                .append(num).append("次\n").append("即可激活399礼券一张");
                        checknum_tv.setText(buffer.toString());
                    }

                    // Only "1" counts as signed: the label shows vipischeck and the button is
                    // grey. Anything else, including a missing field, shows vipnotcheck and the
                    // button with white text.
                    String check = jsonObject.optString("today_sign");
                    if (!StringUtils.isEmpty(check) && check.equals("1")) {
                        checkname_tv.setText(SpellCheckActivity.this.getResources().getString(R.string.vipischeck));
                        spellcheck_btn.setTextColor(SpellCheckActivity.this.getResources().getColor(R.color.home_subblack));
                        spellcheck_btn.setBackground(SpellCheckActivity.this.getResources().getDrawable(R.drawable.bg_thingray_corner));
                    } else {
                        checkname_tv.setText(SpellCheckActivity.this.getResources().getString(R.string.vipnotcheck));
                        spellcheck_btn.setTextColor(SpellCheckActivity.this.getResources().getColor(R.color.white));
                        spellcheck_btn.setBackground(SpellCheckActivity.this.getResources().getDrawable(R.drawable.bg_btnnew_corner));
                    }
                    // The list is cleared before "calendar" is read, so if getJSONArray throws the
                    // grid empties rather than keeping the old days; the notify in the catch
                    // applies that.
                    list.clear();
                    JSONArray array = jsonObject.getJSONArray("calendar");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is read as its JSON text and parsed into a
                            // SpellCalendarBean. Grid cells follow the array order.
                            SpellCalendarBean checkBean = GsonUtil.parseGson(array.getString(i),
                                    SpellCalendarBean.class);
                            list.add(checkBean);
                        }
                    }
                    spellCalendarAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Keeps the adapter in step with list when parsing fails partway, for example
                    // when only some days were added before a bad element.
                    spellCalendarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFail(String code, String errorMsg) {
                // Shows the failure code through AppUtil.showToastExit; the calendar is left as it
                // was.
                AppUtil.showToastExit(SpellCheckActivity.this, code);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }

    /*
    签到提交
     */
    private void comitCheck() {
        // No day or date is sent, only the same two stored values that getCheckData sends.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam",
                (String) SharedPreferenceUtil.receiveData(SpellCheckActivity.this, "commparam", ""));
        params.put("timestamp",
                (String) SharedPreferenceUtil.receiveData(SpellCheckActivity.this, "token", ""));
        Request request = netRequest.doPostRequest(SpellCheckActivity.this,
                new StringBuffer(myApplication.getURLNEW()).append(Url.SpellCheck).toString(),
                params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String response) {
                loader.dismissDailog();
                // The response body is ignored. Fetching the calendar again is what updates the
                // label, the button colours, the remaining count and the grid.
                getCheckData();
            }

            @Override
            public void onRequestFail(String message, String errorMsg) {
                // The first argument is the code passed to the toast, as in getCheckData, and the
                // calendar is not refetched.
                AppUtil.showToastExit(SpellCheckActivity.this, message);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }

}

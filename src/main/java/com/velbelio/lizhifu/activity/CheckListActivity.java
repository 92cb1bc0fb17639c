/*
 * Shows a check-in calendar for two months and lets the user check in on a day from the grid.
 * getData posts to the calendar endpoint and parses the months into checkList. MARK picks which
 * entry fills list, the grid's backing list: 0 picks index 0 and 1 picks index 1. The left and
 * right arrows switch MARK and rebind the grid without a new request. Tapping a cell builds a
 * year-month-day string from the "time" intent extra and calls checkIn. A successful check-in
 * shows a red-packet dialog, and closing it calls getData again.
 */
package com.velbelio.lizhifu.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.adapter.CheckListAdapter;
import com.velbelio.lizhifu.bean.CheckListBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.HongbaoDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout cl_back_ly;
    private ImageView cl_left_img, cl_right_img;
    private TextView cl_title_text;
    private LinearLayout cl_right_ly, cl_left_ly;
    /**
     * Status values of the month now in the grid, one per day. getData refills this list in place
     * and notifies the adapter. onClick instead points it at a bean's own status list and builds a
     * new adapter.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Months parsed from the calendar response, in server order. Index 0 is shown when MARK is 0
     * and index 1 when MARK is 1. onClick and the MARK 1 paths read both indexes.
     */
    private List<CheckListBean> checkList = new ArrayList<>();
    private GridView cl_gridview;
    private CheckListAdapter checkListAdapter;
    private MyApplication myApplication;
    private Loader loader;
    /**
     * Loaded from shared preferences in init; checkIn sends its id as user_id.
     */
    private UserinfoBean userinfoBean;
    /**
     * 记录上个月和这个月
     */
    private int MARK = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);
        myApplication = (MyApplication) getApplication();
        // The loader is built once and reused for every request in this screen.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        userinfoBean = SharedPreferenceUtil.getUserInfo(CheckListActivity.this);
        cl_left_img = (ImageView) findViewById(R.id.cl_left_img);
        cl_right_img = (ImageView) findViewById(R.id.cl_right_img);
        cl_title_text = (TextView) findViewById(R.id.cl_title_text);
        (findViewById(R.id.cl_back_ly)).setOnClickListener(this);
        cl_left_ly = (LinearLayout) findViewById(R.id.cl_left_ly);
        cl_left_ly.setOnClickListener(this);
        cl_right_ly = (LinearLayout) findViewById(R.id.cl_right_ly);
        cl_right_ly.setOnClickListener(this);
        cl_gridview = (GridView) findViewById(R.id.cl_gridview);
        // The adapter holds this exact list instance, so later changes show only after
        // notifyDataSetChanged or a rebind.
        checkListAdapter = new CheckListAdapter(CheckListActivity.this, list);
        cl_gridview.setAdapter(checkListAdapter);
        //签到
        cl_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid position i stands for day i + 1. Only a cell whose status value is 4 starts
                // a check-in; taps on any other value do nothing.
                if (list.get(i) == 4) {
                    if (MARK == 0) {
                        // The first five characters of the time extra (a four-digit year plus
                        // separator) are joined with the month of index 0 and the day. For
                        // example, month "3" at position 9 gives a string ending in "3-10".
                        String tiemStr = getIntent().getStringExtra("time").substring(0, 5) + checkList.get(0).getMonth() + "-" + (i + 1);
                        // The value from StringUtils.getTimestamp is divided by 1000 before it is
                        // sent as the time field.
                        long ll = StringUtils.getTimestamp(tiemStr) / 1000;
                        checkIn(String.valueOf(ll));
                    } else if (MARK == 1) {
                        // If the month of index 0 is numerically smaller than that of index 1, the
                        // shown month belongs to the year before. For example, 1 < 12 takes the
                        // first four characters of the extra as a number and subtracts one.
                        if (Integer.parseInt(checkList.get(0).getMonth()) < Integer.parseInt(checkList.get(1).getMonth())) {
                            String tiemStr = (Integer.parseInt(getIntent().getStringExtra("time").substring(0, 4)) - 1) + "-" + checkList.get(1).getMonth() + "-" + (i + 1);
                            long ll = StringUtils.getTimestamp(tiemStr) / 1000;
                            checkIn(String.valueOf(ll));

                        } else {
                            // Otherwise the shown month is in the same year as the time extra.
                            String tiemStr = getIntent().getStringExtra("time").substring(0, 5) + checkList.get(1).getMonth() + "-" + (i + 1);
                            long ll = StringUtils.getTimestamp(tiemStr) / 1000;
                            checkIn(String.valueOf(ll));

                        }
                    }
                }
            }
        });
        // The first fetch runs with MARK still 0, so the month at index 0 is shown first.
        getData();
    }

    /**
     * 获取签到列表
     */
    private void getData() {
        // Here the loader is dismissed at the top of both callbacks, before the response is
        // parsed.
        loader.showDailog(loader);
        // The value stored under "token" is sent in the form field named timestamp, together with
        // commparam.
        FormBody.Builder formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(CheckListActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(CheckListActivity.this, "token", ""));
        String url = myApplication.getURL() + Url.Check_Calendar;
        Httphelper.OkHttpPost(CheckListActivity.this, url, formBody.build(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String responseStr) {
                loader.dismissDailog();
                try {
                    JSONObject json = new JSONObject(responseStr);
                    if (json.getInt("errcode") == 0) {
                        JSONArray array = json.getJSONArray("data");
                        // Both lists are cleared before parsing, so a fetch after a check-in
                        // replaces the months instead of appending to them.
                        list.clear();
                        checkList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            CheckListBean bean = GsonUtil.parseGson(array.getString(i), CheckListBean.class);
                            checkList.add(bean);
                        }
                        // MARK decides which month fills the grid and which arrow shows. At 0 only
                        // the left arrow is visible, which moves to index 1; at 1 only the right
                        // arrow is visible.
                        if (MARK == 0) {
                            cl_title_text.setText(getIntent().getStringExtra("time").substring(0, 5) + checkList.get(0).getMonth());
                            list.addAll(checkList.get(0).getStatus());
                            cl_right_ly.setVisibility(View.INVISIBLE);
                            cl_left_ly.setVisibility(View.VISIBLE);
                            checkListAdapter.notifyDataSetChanged();
                        } else if (MARK == 1) {
                            // The title uses the same year rule as the check-in click: if index
                            // 0's month is smaller, the year from the extra is lowered by one.
                            if (Integer.parseInt(checkList.get(0).getMonth()) < Integer.parseInt(checkList.get(1).getMonth())) {
                                cl_title_text.setText((Integer.parseInt(getIntent().getStringExtra("time").substring(0, 4)) - 1) + "-" + checkList.get(1).getMonth());
                            } else {
                                cl_title_text.setText(getIntent().getStringExtra("time").substring(0, 5) + checkList.get(1).getMonth());
                            }
                            list.addAll(checkList.get(1).getStatus());
                            cl_right_ly.setVisibility(View.VISIBLE);
                            cl_left_ly.setVisibility(View.INVISIBLE);
                            checkListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A nonzero errcode only shows the server message, and the grid keeps its
                        // old data. A JSONException is only logged.
                        AppUtil.showToastExit(CheckListActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(CheckListActivity.this, "网络请求失败，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_back_ly:
                finish();
                break;
            // Right arrow: goes back to the month at index 0, with no new request.
            case R.id.cl_right_ly:
                MARK = 0;
                cl_left_ly.setVisibility(View.VISIBLE);
                cl_right_ly.setVisibility(View.INVISIBLE);
                // list is pointed at the bean's own status list, and a new adapter is built
                // because the old adapter still holds the previous list.
                list = checkList.get(0).getStatus();
                checkListAdapter = new CheckListAdapter(CheckListActivity.this, list);
                cl_gridview.setAdapter(checkListAdapter);
                // Here the title is built from the first four characters plus "-", not from
                // substring(0, 5) as in getData.
                cl_title_text.setText(getIntent().getStringExtra("time").substring(0, 4) + "-" + checkList.get(0).getMonth());
                break;
            case R.id.cl_left_ly:
                MARK = 1;
                cl_left_ly.setVisibility(View.INVISIBLE);
                cl_right_ly.setVisibility(View.VISIBLE);
                // Left arrow: shows the month at index 1 from the cached response.
                list = checkList.get(1).getStatus();
                checkListAdapter = new CheckListAdapter(CheckListActivity.this, list);
                cl_gridview.setAdapter(checkListAdapter);
                // Same year rollover as in getData: a smaller index 0 month puts index 1 in the
                // previous year.
                if (Integer.parseInt(checkList.get(0).getMonth()) < Integer.parseInt(checkList.get(1).getMonth())) {
                    cl_title_text.setText((Integer.parseInt(getIntent().getStringExtra("time").substring(0, 4)) - 1) + "-" + checkList.get(1).getMonth());
                } else {
                    cl_title_text.setText(getIntent().getStringExtra("time").substring(0, 4) + "-" + checkList.get(1).getMonth());
                }
                break;
        }
    }

    /**
     * 签到
     */
    private void checkIn(String time) {
        // Unlike getData, this method closes the loader separately in every branch, including the
        // JSONException path.
        loader.showDailog(loader);
        // Besides the common fields, the form sends type "1", the stored user id and the seconds
        // value built in the grid click handler.
        FormBody.Builder formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(CheckListActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(CheckListActivity.this, "token", ""))
                .add("type", "1")
                .add("user_id", userinfoBean.getId())
                .add("time", time);
        String url = myApplication.getURL() + Url.CheckIn;
        Httphelper.OkHttpPost(CheckListActivity.this, url, formBody.build(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String responseStr) {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // On errcode 0 the dialog shows data.amount. Closing it with confirm 0 or 1
                    // calls getData, so checked-in days redraw.
                    if (json.getInt("errcode") == 0) {
                        loader.dismissDailog();
                        //现金到账提醒
                        new HongbaoDialog(CheckListActivity.this, R.style.dialog, json.getJSONObject("data").getString("amount"),
                                R.drawable.hb_enter, new HongbaoDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                                if (confirm == 0) {
                                    getData();
                                } else if (confirm == 1) {
                                    getData();
                                }
                            }
                        }).show();
                    } else if (json.getInt("errcode") == 5 || json.getInt("errcode") == 12) {
                        loader.dismissDailog();
                        //5.登录超时 12.未登陆
                        SharedPreferenceUtil.sendData(CheckListActivity.this, "islogin", false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(CheckListActivity.this);
                        if ((boolean) SharedPreferenceUtil.receiveData(CheckListActivity.this, "isfirst", false)) {
                            builder.setMessage("登录超时，请重新登录");
                        } else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        // Confirm opens the login screen and finishes this activity. Cancel only
                        // finishes it, so either choice closes this screen.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(CheckListActivity.this, LoginNewAcitivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Any other errcode shows the server's msg text.
                        loader.dismissDailog();
                        AppUtil.showToastExit(CheckListActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A network failure only hides the loader and shows a toast; the grid is left as
                // it was.
                AppUtil.showToastExit(CheckListActivity.this, "签到失败，请检查网络后重试");
            }
        });
    }
}

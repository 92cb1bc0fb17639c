/*
 * Shows a user's reward figures and three seven-day line charts, fetched from the server when the
 * saved login flag is set. onCreate calls init, which binds the views and wires the click,
 * long-press and touch listeners. init then computes the last seven "MM-dd" labels into times and
 * only after that calls getData, whose callback fills the text views and charts. The three charts
 * share times as their x labels, and each series is matched to those labels by date string.
 * Without a login, or when the server answers errcode 5 or 12, a dialog offers the login screen.
 */
package com.velbelio.lizhifu.activity.rewardreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.bean.RewardBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the title box and the two total boxes, and as its own touch
 * listener for the four value boxes that support long-press.
 */
public class MyRrewardActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private MyApplication myApplication;
    private Loader loader;
    private LinearLayout reward_jlye_ly, reward_qye_ly, reward_tt_ly, reward_ljjf_ly, reward_ljq_ly;
    private TextView reward_jlye_text, reward_dj_text, reward_zs_text, reward_ljq_text, reward_qye_text;
    private TextView reward_text, reward_bs_text, reward_sj_text, reward_ljjf_text, reward_showtext;
    private LineChart chart;
    private LineChart chart2;
    private LineChart chart3;
    /**
     * getData replaces these three lists wholesale with the parsed bean's lists, so they can
     * become null even though they start empty; getData checks for null before reading them.
     */
    private List<RewardBean.RewardinfoBean> rewardinfo = new ArrayList<>();
    private List<RewardBean.LlinfoBean> llinfo = new ArrayList<>();
    private List<RewardBean.MultipleinfoBean> multipleinfo = new ArrayList<>();
    /**
     * Seven "MM-dd" labels, oldest first, set once in init. getData reads indexes 0 to 6, so this
     * must hold at least seven entries before getData runs.
     */
    private ArrayList<String> times = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreward);
        myApplication = (MyApplication) getApplication();
        // init looks views up in the layout set just above, so it must run after setContentView.
        init();

    }

    public void init() {
        reward_jlye_ly = (LinearLayout) findViewById(R.id.reward_jlye_ly);
        reward_qye_ly = (LinearLayout) findViewById(R.id.reward_qye_ly);
        reward_text = (TextView) findViewById(R.id.reward_text);
        reward_bs_text = (TextView) findViewById(R.id.reward_bs_text);
        reward_sj_text = (TextView) findViewById(R.id.reward_sj_text);
        reward_ljjf_text = (TextView) findViewById(R.id.reward_ljjf_text);
        reward_jlye_text = (TextView) findViewById(R.id.reward_jlye_text);
        reward_dj_text = (TextView) findViewById(R.id.reward_dj_text);
        reward_zs_text = (TextView) findViewById(R.id.reward_zs_text);
        reward_ljq_text = (TextView) findViewById(R.id.reward_ljq_text);
        reward_qye_text = (TextView) findViewById(R.id.reward_qye_text);
        reward_tt_ly = (LinearLayout) findViewById(R.id.reward_tt_ly);
        reward_ljjf_ly = (LinearLayout) findViewById(R.id.reward_ljjf_ly);
        reward_ljq_ly = (LinearLayout) findViewById(R.id.reward_ljq_ly);
        reward_showtext = (TextView) findViewById(R.id.reward_showtext);
        reward_ljjf_ly.setOnClickListener(this);
        reward_ljq_ly.setOnClickListener(this);
        reward_tt_ly.setOnClickListener(this);
        // A long press copies the box's full value text into reward_showtext. Returning true
        // consumes the long click, so on boxes that also have a click listener the release does
        // not open the detail screen as well.
        reward_jlye_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                reward_showtext.setVisibility(View.VISIBLE);
                reward_showtext.setText(reward_jlye_text.getText().toString());
                return true;
            }
        });
        // onTouch returns false, so this listener never blocks long-press detection; its only job
        // is hiding the popup text again.
        reward_jlye_ly.setOnTouchListener(this);
        reward_ljjf_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                reward_showtext.setVisibility(View.VISIBLE);
                reward_showtext.setText(reward_ljjf_text.getText().toString());
                return true;
            }
        });
        reward_ljjf_ly.setOnTouchListener(this);
        reward_qye_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                reward_showtext.setVisibility(View.VISIBLE);
                reward_showtext.setText(reward_qye_text.getText().toString());
                return true;
            }
        });
        reward_qye_ly.setOnTouchListener(this);
        reward_ljq_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                reward_showtext.setVisibility(View.VISIBLE);
                reward_showtext.setText(reward_ljq_text.getText().toString());
                return true;
            }
        });
        reward_ljq_ly.setOnTouchListener(this);
        chart = (LineChart) findViewById(R.id.chart);
        chart2 = (LineChart) findViewById(R.id.chart2);
        chart3 = (LineChart) findViewById(R.id.chart3);
        // times must be filled before getData, because getData indexes it while building every
        // series.
        times = getDate(7);
        getData();
    }


    @Override
    public void onClick(View view) {
        // reward_jlye_ly and reward_qye_ly get no click listener in init, so only these three ids
        // can arrive here.
        switch (view.getId()) {
            case R.id.reward_tt_ly:
                finish();
                break;
            case R.id.reward_ljjf_ly:
                Intent payIntent = new Intent(MyRrewardActivity.this, TotalPayActivity.class);
                startActivity(payIntent);
                break;
            case R.id.reward_ljq_ly:
                Intent twIntent = new Intent(MyRrewardActivity.this, TotalRewardActivity.class);
                startActivity(twIntent);
                break;
        }

    }

    public void getData() {
        // The login flag defaults to false, so a missing preference takes the not-logged-in branch
        // below.
        if ((boolean) SharedPreferenceUtil.receiveData(MyRrewardActivity.this, "islogin", false)) {
            // Both stored strings default to empty; the "timestamp" form field carries the value
            // saved under "token".
            FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(MyRrewardActivity.this, "commparam", "")).add("timestamp", (String) SharedPreferenceUtil.receiveData(MyRrewardActivity.this, "token", "")).build();
            // onFail is empty, so a failed request leaves the text views and charts as the layout
            // defines them.
            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Reward, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getInt throws when "errcode" is absent or not a number, which lands in
                        // the catch block below and leaves every view untouched.
                        int erroCode = object.getInt("errcode");
                        if (erroCode == 0) {
                            RewardBean reportBean = GsonUtil.parseGson(object.getString("data"), RewardBean.class);
                            // Each field falls back when the bean value is empty: the reward gets
                            // a "+" prefix, so "12.5" shows as "+12.5" and empty shows as "+0.00";
                            // every other field shows "0".
                            if (StringUtils.isEmpty(reportBean.getReward())) {
                                reward_text.setText("+" + "0.00");
                            } else {
                                reward_text.setText("+" + reportBean.getReward());
                            }
                            if (StringUtils.isEmpty(reportBean.getMultiple())) {
                                reward_bs_text.setText("0");
                            } else {
                                reward_bs_text.setText(reportBean.getMultiple());
                            }

                            if (StringUtils.isEmpty(reportBean.getLl())) {
                                reward_sj_text.setText("0");
                            } else {
                                reward_sj_text.setText(reportBean.getLl());
                            }
                            if (StringUtils.isEmpty(reportBean.getTotaljf())) {
                                reward_ljjf_text.setText("0");
                            } else {
                                reward_ljjf_text.setText(reportBean.getTotaljf());
                            }
                            if (StringUtils.isEmpty(reportBean.getJf())) {
                                reward_jlye_text.setText("0");
                            } else {
                                reward_jlye_text.setText(reportBean.getJf());
                            }
                            if (StringUtils.isEmpty(reportBean.getLevel())) {
                                reward_dj_text.setText("0");
                            } else {
                                reward_dj_text.setText(reportBean.getLevel());
                            }
                            if (StringUtils.isEmpty(reportBean.getBase_index())) {
                                reward_zs_text.setText("0");
                            } else {
                                reward_zs_text.setText(reportBean.getBase_index());
                            }
                            if (StringUtils.isEmpty(reportBean.getTotalreward())) {
                                reward_ljq_text.setText("0");
                            } else {
                                reward_ljq_text.setText(reportBean.getTotalreward());
                            }

                            if (StringUtils.isEmpty(reportBean.getRm_reward())) {
                                reward_qye_text.setText("0");
                            } else {
                                reward_qye_text.setText(reportBean.getRm_reward());
                            }
                            // These assignments overwrite the fields, so a missing list in the
                            // response makes the field null.
                            llinfo = reportBean.getLlinfo();
                            multipleinfo = reportBean.getMultipleinfo();
                            rewardinfo = reportBean.getRewardinfo();

                            final ArrayList<Entry> yValss = new ArrayList<Entry>();
                            final ArrayList<Entry> yValss2 = new ArrayList<Entry>();
                            final ArrayList<Entry> yValss3 = new ArrayList<Entry>();
                            // The map is keyed by each entry's date string, so a duplicate date
                            // keeps the value of the later entry. parseDouble throws on a
                            // non-numeric value, which jumps to the catch block and skips this
                            // chart and the ones after it.
                            Map<String, Double> llmap = new HashMap<>();
                            // A null list yields seven zero points, but an empty list yields no
                            // points at all, so the chart receives an empty data set.
                            if (llinfo == null) {
                                for (int i = 0; i < 7; i++) {
                                    Entry entry = new Entry((float) 0, i);
                                    yValss.add(entry);
                                }
                            } else {
                                if (llinfo.size() > 0) {
                                    for (int i = 0; i < llinfo.size(); i++) {
                                        llmap.put(llinfo.get(i).getDateString(), Double.parseDouble(llinfo.get(i).getLl()));
                                    }
                                    // Walks the seven labels in order, so x index i lines up with
                                    // times.get(i). If the server sends one entry, 12.5, whose
                                    // date matches the label at index 3, the series becomes 0, 0,
                                    // 0, 12.5, 0, 0, 0.
                                    for (int i = 0; i < 7; i++) {
                                        if (llmap.get(times.get(i)) != null) {
                                            double data = (double) llmap.get(times.get(i));
                                            Entry entry = new Entry((float) data, i);
                                            yValss.add(entry);
                                        } else {
                                            Entry entry = new Entry((float) 0, i);
                                            yValss.add(entry);
                                        }
                                    }
                                }
                            }
                            LineData data = makeLineData(7, times, yValss);
                            setChartStyle(chart, data, Color.WHITE);

                            // Same date-matching scheme as above, using each entry's multiple
                            // value for the second chart.
                            Map<String, Double> mulmap = new HashMap<>();
                            if (multipleinfo == null) {
                                for (int i = 0; i < 7; i++) {
                                    Entry entry = new Entry((float) 0, i);
                                    yValss2.add(entry);
                                }
                            } else {
                                if (multipleinfo.size() > 0) {
                                    for (int i = 0; i < multipleinfo.size(); i++) {
                                        mulmap.put(multipleinfo.get(i).getDateString(), Double.parseDouble(multipleinfo.get(i).getMultiple()));
                                    }
                                    for (int i = 0; i < 7; i++) {
                                        if (mulmap.get(times.get(i)) != null) {
                                            double value = (double) mulmap.get(times.get(i));
                                            Entry entry = new Entry((float) value, i);
                                            yValss2.add(entry);
                                        } else {
                                            Entry entry = new Entry((float) 0, i);
                                            yValss2.add(entry);
                                        }
                                    }
                                }
                            }
                            LineData data2 = makeLineData(7, times, yValss2);
                            setChartStyle(chart2, data2, Color.WHITE);

                            // Same scheme again, using each entry's reward value for the third
                            // chart.
                            Map<String, Double> rewardmap = new HashMap<>();
                            if (rewardinfo == null) {
                                for (int i = 0; i < 7; i++) {
                                    Entry entry = new Entry((float) 0, i);
                                    yValss3.add(entry);
                                }
                            } else {
                                if (rewardinfo.size() > 0) {
                                    for (int i = 0; i < rewardinfo.size(); i++) {
                                        rewardmap.put(rewardinfo.get(i).getDateString(), Double.parseDouble(rewardinfo.get(i).getReward()));
                                    }
                                    for (int i = 0; i < 7; i++) {
                                        if (rewardmap.get(times.get(i)) != null) {
                                            double value = (double) rewardmap.get(times.get(i));
                                            Entry entry = new Entry((float) value, i);
                                            yValss3.add(entry);
                                        } else {
                                            Entry entry = new Entry((float) 0, i);
                                            yValss3.add(entry);
                                        }
                                    }
                                }
                            }
                            LineData data3 = makeLineData(7, times, yValss3);
                            setChartStyle(chart3, data3, Color.WHITE);

                        } else if (erroCode == 5 | erroCode == 12) {
                            SharedPreferenceUtil.sendData(MyRrewardActivity.this, "islogin", false);
                            CustomDialog.Builder builder = new CustomDialog.Builder(MyRrewardActivity.this);
                            // The "isfirst" preference picks the text: true shows the
                            // login-timeout message, false shows the not-yet-logged-in message.
                            if ((boolean) SharedPreferenceUtil.receiveData(MyRrewardActivity.this, "isfirst", false)) {
                                builder.setMessage("登录超时，请重新登录");
                            } else {
                                builder.setMessage("您还未登录，请登录后操作。");
                            }
                            // Confirm opens LoginNewAcitivity without finishing this activity;
                            // cancel only dismisses the dialog.
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MyRrewardActivity.this, LoginNewAcitivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            builder.create().show();

                        } else {
                            // Any other nonzero code shows the server's "msg" text through
                            // AppUtil.showToastExit.
                            AppUtil.showToastExit(MyRrewardActivity.this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any exception in parsing or drawing is only printed, so views filled
                        // before the failure keep their new values and the rest keep their old
                        // ones.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            // Same dialog as in the errcode 5/12 case, but the login flag is not written here
            // because this branch runs only when it is already false.
            CustomDialog.Builder builder = new CustomDialog.Builder(MyRrewardActivity.this);
            if ((boolean) SharedPreferenceUtil.receiveData(MyRrewardActivity.this, "isfirst", false)) {
                builder.setMessage("登录超时，请重新登录");
            } else {
                builder.setMessage("您还未登录，请登录后操作。");
            }
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(MyRrewardActivity.this, LoginNewAcitivity.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
            final ArrayList<Entry> yValss = new ArrayList<Entry>();
            final ArrayList<Entry> yValss2 = new ArrayList<Entry>();
            final ArrayList<Entry> yValss3 = new ArrayList<Entry>();
            // Resets every figure to zero so the screen shows no stale values while logged out.
            reward_text.setText("+0.00");
            reward_bs_text.setText("0");
            reward_sj_text.setText("0");
            reward_ljjf_text.setText("0");
            reward_jlye_text.setText("0");
            reward_dj_text.setText("0");
            reward_zs_text.setText("0");
            reward_ljq_text.setText("0");
            reward_qye_text.setText("0");
            // The same zero Entry instance goes into all three lists, so the three charts draw
            // identical flat lines.
            for (int i = 0; i < 7; i++) {
                Entry entry = new Entry((float) 0, i);
                yValss.add(entry);
                yValss2.add(entry);
                yValss3.add(entry);
            }
            LineData data = makeLineData(7, times, yValss);
            setChartStyle(chart, data, Color.WHITE);
            LineData data2 = makeLineData(7, times, yValss2);
            setChartStyle(chart2, data2, Color.WHITE);
            LineData data3 = makeLineData(7, times, yValss3);
            setChartStyle(chart3, data3, Color.WHITE);
        }
    }

    /**
     * Builds one data set from yValss with an empty label, a 2-unit line, no circles and a filled
     * area in the title color at alpha 90 out of 255. The result pairs it with xValss as the x
     * labels, so yValss should use x indexes within the label list.
     */
    private LineData makeLineData(int count, ArrayList<String> xValss, ArrayList<Entry> yValss) {
        LineDataSet set1 = new LineDataSet(yValss, "");
        set1.setLineWidth(2f);
        // 显示的圆形大小
        set1.setCircleSize(0);

        // 折线的颜色
        set1.setColor(getResources().getColor(R.color.title));
        // 圆球的颜色
        set1.setCircleColor(Color.BLUE);

        // 设置highlight的线
        set1.setDrawHighlightIndicators(false);
        set1.setHighLightColor(Color.CYAN);

        // 设置折线图填充
        set1.setDrawCubic(false);
        set1.setCubicIntensity(0.1f);
        set1.setDrawFilled(true);
        set1.setFillAlpha(90);
        set1.setFillColor(getResources().getColor(R.color.title));

        // 格式显示
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "";
            }
        });
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xValss, dataSets);
        // 不显示数值
        data.setDrawValues(false);
        return data;

    }

    /**
     * Applies one fixed look to a chart: x axis at the bottom with a transparent grid, right axis
     * disabled, and no touch, drag, scale or legend. It then attaches lineData and starts the
     * animation.
     */
    private void setChartStyle(LineChart mLineChart, LineData lineData, int color) {
        XAxis xAxis = mLineChart.getXAxis();
        //x轴在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8);
        YAxis rightAxis = mLineChart.getAxisRight();
        //设置图表右边的y轴禁用
        rightAxis.setEnabled(false);

        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setGridColor(getResources().getColor(R.color.transparent));
        //右边y轴不显示标签
        YAxis leftAxis = mLineChart.getAxisRight();
        leftAxis.setDrawLabels(false);
        leftAxis.setGridColor(Color.LTGRAY);

        //设置描述
        mLineChart.setDrawBorders(false);
        // With the description set to null and touch disabled, the chart only displays;
        // setNoDataTextDescription supplies the text shown when there is no data.
        mLineChart.setDescription(null);
        mLineChart.setNoDataTextDescription("无数据");
        mLineChart.setDrawGridBackground(false);
        mLineChart.setGridBackgroundColor(Color.CYAN);
        // disable touch gestures
        mLineChart.setTouchEnabled(false);

        // disable scaling and dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mLineChart.setPinchZoom(false);
        //设置自己的view的背景色
        mLineChart.setBackgroundColor(color);
        // The data must be set before animateX, because the animation plays over whatever data the
        // chart holds at that moment.
        mLineChart.setData(lineData);
        //获得图例对象
        Legend mLegend = mLineChart.getLegend();
        //隐藏图例
        mLegend.setEnabled(false);

        // The line is drawn from left to right over 2000 ms each time a chart is styled, so every
        // getData call replays the animation.
        mLineChart.animateX(2000); // 立即执行x轴上的动画

    }

    /**
     * Counts i down from length to 1, so the list holds the days length through 1 before today,
     * oldest first, with today left out. With length 7 and today at day of year 100, the list
     * covers days 93 to 99. A length of zero or less returns an empty list.
     */
    public static ArrayList<String> getDate(int length) {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> dates = new ArrayList<>();
        for (int i = length; i > 0; i--) {
            list.add(getPastDate(i));
        }
        return list;
    }

    /**
     * Builds a fresh Calendar at the current time on each call and moves it back by past days.
     * Calendar is lenient by default, so going before January 1 rolls into the previous year: day
     * of year 3 minus 7 gives -4, which resolves to a late-December date. The "MM-dd" pattern
     * drops the year, and only the month and day are matched against the server's date strings.
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)
                - past);
        Date today = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String result = format.format(today);
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                reward_showtext.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                reward_showtext.setVisibility(View.GONE);
                break;
        }
        return false;
    }
}

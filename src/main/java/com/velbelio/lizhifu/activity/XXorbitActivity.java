/*
 * Shows a bar chart and three day figures for the item named by the "active" intent extra, loaded
 * once by POST from the StartOrbit endpoint. onCreate creates the Loader and calls initView, which
 * binds views, sets the chart up as a static display with touch, drag and scale off, then sends
 * the request. The reply callback fills xValues and yValues and hands them to the chart. The same
 * "active" extra is forwarded to XXorbitMoreActivity when the more row is tapped, so both screens
 * query the same item.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.OrbitBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXorbitActivity extends BaseActivity {

    private TitleLinearLayout orbitTitle;                        //title
    private LinearLayout orbit_more_ly;                          //点击查看更多
    private BarChart orbitBarChart;                              //barChart
    private XAxis xAxis;                                         //xAxis
    private TextView orbit_today_tv, orbit_yesterday_tv,         // 今天、昨天的数据
            orbit_before_tv;                                     // 前天的数据
    private LinearLayout orbit_today_ly;                         // 今天的数据外部的layer

    private Loader loader;
    private MyApplication myApplication;

    /**
     * Bar labels, one per list element, kept in the same order as yValues so label i sits under
     * bar i.
     */
    private ArrayList<String> xValues = new ArrayList<String>();     //X轴显示的值
    /**
     * Bar heights; each BarEntry carries its position i as the x index matching xValues.
     */
    private ArrayList<BarEntry> yValues = new ArrayList<BarEntry>(); //Y轴显示的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxorbit);
        // Created before initView, which shows the loader as soon as the request starts.
        if (loader == null) loader = new Loader(this, R.style.loader);

        myApplication = (MyApplication) getApplication();

        initView();
    }

    protected void initView() {
        orbitTitle = (TitleLinearLayout) findViewById(R.id.orbit_title);
        orbitTitle.setTitleText(getResources().getString(R.string.starguiji));
        orbitBarChart = (BarChart) findViewById(R.id.orbit_barChart);
        orbit_today_tv = (TextView) findViewById(R.id.orbit_today_tv);
        orbit_yesterday_tv = (TextView) findViewById(R.id.orbit_yesterday_tv);
        orbit_before_tv = (TextView) findViewById(R.id.orbit_before_tv);
        orbit_more_ly = (LinearLayout) findViewById(R.id.orbit_more_ly);
        orbit_today_ly = (LinearLayout) findViewById(R.id.orbit_today_ly);

        orbit_more_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XXorbitActivity.this, XXorbitMoreActivity.class);
                // Passes on the extra this screen received, so the more screen requests data for
                // the same item.
                intent.putExtra("active", getIntent().getStringExtra("active"));
                startActivity(intent);
            }
        });

        // Axis and chart setup runs before the data arrives; setData later only supplies the
        // values.
        xAxis = orbitBarChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);//去除X轴 网络线
        orbitBarChart.setDrawGridBackground(false);//纵向棋盘格
        orbitBarChart.getAxisLeft().setDrawAxisLine(false);//Y轴坐标轴线
        orbitBarChart.setTouchEnabled(false);// 禁用图表的触摸事件
        orbitBarChart.setDragEnabled(false);// 禁用拖动手势
        orbitBarChart.setScaleEnabled(false);// 禁用缩放
        orbitBarChart.getAxisLeft().setEnabled(false);//禁用左边轴
        orbitBarChart.getAxisRight().setEnabled(false);//禁用右边轴
        orbitBarChart.setDescription("");           //描述语
        orbitBarChart.getLegend().setEnabled(false);//底部label
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//显示在底部

        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("active", getIntent().getStringExtra("active"))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.StartOrbit, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String Json) {
                try {
                    JSONObject jsonObject = new JSONObject(Json);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray array = jsonObject1.getJSONArray("list");
                        // The test is on the whole raw reply text, so the word today appearing
                        // anywhere in it counts; when it is absent the today block is hidden.
                        if (Json.contains("today")) {
                            orbit_today_tv.setText(jsonObject1.getString("today"));
                        } else {
                            orbit_today_ly.setVisibility(View.GONE);
                        }
                        // yesterday and before_yesterday must be present: if either key is
                        // missing, getString throws, the catch only closes the loader, and no
                        // chart is drawn.
                        orbit_yesterday_tv.setText(jsonObject1.getString("yesterday"));
                        orbit_before_tv.setText(jsonObject1.getString("before_yesterday"));
                        // Each list item becomes one bar, with dateint as its label and ll as its
                        // height; e.g., three items give bars at indices 0, 1 and 2.
                        for (int i = 0; i < array.length(); i++) {
                            OrbitBean bean = GsonUtil.parseGson(array.getString(i), OrbitBean.class);
                            xValues.add(bean.getDateint());
                            yValues.add(new BarEntry(bean.getLl(), i));
                        }

                        BarDataSet ds = new BarDataSet(yValues, "");
                        ds.setValueFormatter(new ValueFormatter() {
                            @Override
                            public String getFormattedValue(float v) {
                                // Values are cut to whole numbers for the labels above the bars;
                                // 12.7 shows as "12".
                                return "" + (int) v;
                            }
                        });

                        // Eight colours: seven use line and the last uses title. The data set
                        // picks a colour by bar index modulo the array length, so with eight bars
                        // only the eighth is drawn in title; with ten bars, bars 8 and 9
                        // (zero-based) start the cycle again in line.
                        ds.setColors(new int[]{getResources().getColor(R.color.line), getResources().getColor(R.color.line),
                                getResources().getColor(R.color.line), getResources().getColor(R.color.line),
                                getResources().getColor(R.color.line), getResources().getColor(R.color.line),
                                getResources().getColor(R.color.line), getResources().getColor(R.color.title)});
                        // ds is held by mBarData as the same object, so the bar spacing set on ds
                        // below still applies to this chart data.
                        BarData mBarData = new BarData(xValues, ds);

                        mBarData.setValueTextSize(15);
                        //设置条形图间距
                        ds.setBarSpacePercent(40f);

                        // Animation is set before setData; the chart then draws the bars rising
                        // over 1000 ms.
                        orbitBarChart.animateY(1000);
                        orbitBarChart.setData(mBarData);
                    } else {
                        AppUtil.showToastExit(XXorbitActivity.this, jsonObject.getString("msg"));
                    }
                    // Reached after both the success and the error-code branch, so the loader
                    // closes whichever way errcode goes.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

}

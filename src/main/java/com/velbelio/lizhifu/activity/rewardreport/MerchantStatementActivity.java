/*
 * Shows a merchant's reward figures and three seven-day line charts, filled from one POST request
 * and reloaded each time the screen is resumed. init binds the views and listeners, fills the
 * seven day labels through getDate, and then calls getData. getData either requests data, when the
 * stored login flag is true, or resets every figure to zero; in both cases each chart is built
 * through makeLineData and then setChartStyle. The times field must be filled before any chart is
 * built, because each chart looks up server values by those "MM-dd" labels. Long-pressing one of
 * four value blocks copies its number into a shared overlay text, and onTouch hides that text
 * again when the finger moves or lifts.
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MerchantOrderActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.rewardtable.MerchantRewardActivity;
import com.velbelio.lizhifu.bean.MerchantRewardBean;
import com.velbelio.lizhifu.utils.AppUtil;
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

/*
商户账单界面
 */
public class MerchantStatementActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
    private TextView ms_reward_text;//奖励变量文本
    private TextView ms_reward_bs_text;// 多倍文本
    private TextView ms_reward_sj_text;// 商家联盟数 文本
    private TextView ms_reward_ljjf_text;// 累计积分 文本
    private TextView ms_reward_jlye_text;//奖励余额 文本
    private LinearLayout ms_reward_jlye_ly;//奖励余额 Linearlayout
    private LinearLayout ms_reward_qye_ly;// 群英奖励池 Linearlayout
    private LineChart ms_chart;//图表一
    private LineChart ms_chart2;//图表二
    private LineChart ms_chart3;//图表三
    private TextView ms_reward_zs_text;//指数 文本
    private LinearLayout ms_reward_ljjf_ly;//累计积分 Linearlayout
    private TextView ms_reward_ljq_text;// 累计群英奖励池 文本
    private TextView ms_reward_qye_text;//群英奖励池 文本
    private LinearLayout ms_reward_ljq_ly;//累计群英奖励池 Linearlayuot
    private LinearLayout ms_reward_tt_ly;//头部 Linearlayout
    private TextView ms_reward_showtext;// showtext TextView
    private MyApplication myApplication;// 数据获取
    /**
     * These three lists are replaced by the lists from each successful response, so they can
     * become null; the chart code checks for null and falls back to seven zero points.
     */
    private List<MerchantRewardBean.RewardinfoBean> rewardinfo = new ArrayList<>();// 获取群英奖励池详情list
    private List<MerchantRewardBean.LlinfoBean> llinfo = new ArrayList<>();//商家联盟数list
    private List<MerchantRewardBean.MultipleinfoBean> multipleinfo = new ArrayList<>();//多倍list
    /**
     * Holds seven "MM-dd" labels, oldest first, from seven days ago through yesterday. Index i is
     * the x position of point i in every chart, and server dates must equal these strings exactly
     * to be plotted.
     */
    private ArrayList<String> times = new ArrayList<>();//获取最近7天时间的时间赋值给此
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantstatement);
        // The application object supplies the base URL that getData prefixes to the reward
        // endpoint.
        myApplication = (MyApplication) getApplication();
        init();
    }

    /**
     * Must run before getData, because it binds every view that getData writes to and fills times,
     * which the chart loops read at indexes 0 to 6.
     */
    public void init(){
        ms_reward_jlye_ly = (LinearLayout) findViewById(R.id.ms_reward_jlye_ly);
        ms_reward_qye_ly = (LinearLayout) findViewById(R.id.ms_reward_qye_ly);
        ms_reward_tt_ly = (LinearLayout) findViewById(R.id.ms_reward_tt_ly);//头部layout
        // The header block acts as the back button; onClick finishes the activity for it.
        ms_reward_tt_ly.setOnClickListener(this);
        ms_reward_text = (TextView)findViewById(R.id.ms_reward_text);//奖励变量文本
        ms_reward_bs_text = (TextView)findViewById(R.id.ms_reward_bs_text);// 多倍
        ms_reward_sj_text = (TextView)findViewById(R.id.ms_reward_sj_text);// 商家联盟数
        ms_reward_ljjf_text = (TextView)findViewById(R.id.ms_reward_ljjf_text);// 累计积分
        ms_reward_jlye_text = (TextView)findViewById(R.id.ms_reward_jlye_text);//奖励余额
        ms_reward_zs_text = (TextView)findViewById(R.id.ms_reward_zs_text);// 指数
        ms_reward_ljq_text = (TextView)findViewById(R.id.ms_reward_ljq_text);// 累计群英奖励池
        ms_reward_qye_text = (TextView)findViewById(R.id.ms_reward_qye_text);// 群英奖励池
        ms_chart = (LineChart)findViewById(R.id.ms_chart);//第一个图表
        ms_chart2 = (LineChart)findViewById(R.id.ms_chart2);//第二个图表
        ms_chart3 = (LineChart)findViewById(R.id.ms_chart3);//第三个图表
        ms_reward_ljjf_ly = (LinearLayout) findViewById(R.id.ms_reward_ljjf_ly);//累计积分
        ms_reward_ljjf_ly.setOnClickListener(this);
        ms_reward_ljq_ly = (LinearLayout) findViewById(R.id.ms_reward_ljq_ly);//累计群英奖励池
        ms_reward_ljq_ly.setOnClickListener(this);
        ms_reward_showtext = (TextView)findViewById(R.id.ms_reward_showtext);// 显示文本的值
        // Long-pressing the balance block copies its displayed value into the overlay text.
        // Returning true consumes the long press, and the touch listener set just below hides the
        // overlay again.
        ms_reward_jlye_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ms_reward_showtext.setVisibility(View.VISIBLE);
                ms_reward_showtext.setText(ms_reward_jlye_text.getText().toString());
                return true;
            }
        });//长按事件
        ms_reward_jlye_ly.setOnTouchListener(this);//触摸事件

        // This block also has a click listener that opens the order screen; because the long press
        // returns true, no click follows a long press.
        ms_reward_ljjf_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ms_reward_showtext.setVisibility(View.VISIBLE);
                ms_reward_showtext.setText(ms_reward_ljjf_text.getText().toString());
                return true;
            }
        });//长按事件 累计积分
        ms_reward_ljjf_ly.setOnTouchListener(this);//触摸事件

        // Works the same way for the reward pool block, which has no click listener, so a long
        // press is its only action.
        ms_reward_qye_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ms_reward_showtext.setVisibility(View.VISIBLE);
                ms_reward_showtext.setText(ms_reward_qye_text.getText().toString());
                return true;
            }
        });//长按事件 群英奖励池
        ms_reward_qye_ly.setOnTouchListener(this);//触摸事件

        // This block's click opens the reward table, and its long press shows the cumulative pool
        // value in the overlay.
        ms_reward_ljq_ly.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ms_reward_showtext.setVisibility(View.VISIBLE);
                ms_reward_showtext.setText(ms_reward_ljq_text.getText().toString());
                return true;
            }
        });//长按事件 累计群英奖励池
        ms_reward_ljq_ly.setOnTouchListener(this);
        // Computed only here and not in onResume, so the labels stay on the days counted back from
        // when the activity was created.
        times = getDate(7);//时间设置，最近7天

        getData();
    }

    // 获取数据
    private void getData(){
        // The login flag is read from preferences with a default of false; false skips the network
        // call and draws zeros instead.
        if ((Boolean)SharedPreferenceUtil.receiveData(this,"islogin",false)){// 判断是否登录
            // Sends commparam and a "timestamp" field that carries the stored token value; both
            // default to an empty string when nothing is stored.
            FormBody formBody = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                    .add("timestamp",(String)SharedPreferenceUtil.receiveData(this,"token",""))
                    .build();
            // The response comes back as raw text to OnSuccess, or the request ends in onFail; the
            // views are updated only inside OnSuccess.
            Httphelper.OkHttpPost(this,myApplication.getURL()+ Url.MerchantReward, formBody, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String data) {
                    // Any exception in here is printed and shown as a toast. That includes a non-numeric chart
                    // value in Double.parseDouble or a missing "errcode". Views already set keep
                    // their new values, and charts not yet reached keep their old data.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // errcode 0 fills the screen, 5 or 12 starts the login prompt, and any
                        // other code shows the server's msg text.
                        if (jsonObject.getInt("errcode") == 0){// 判断是否获取成功
                            MerchantRewardBean merchantRewardBean = GsonUtil.parseGson(jsonObject.getString("data"),MerchantRewardBean.class);
                            // An empty reward shows "+0.00"; any other value gets a plus sign, so
                            // "12.5" shows as "+12.5".
                            if (StringUtils.isEmpty(merchantRewardBean.getReward())){
                                ms_reward_text.setText("+0.00");//奖励变量
                            }else {
                                ms_reward_text.setText("+"+merchantRewardBean.getReward());
                            }
                            // Each remaining figure follows the same rule: an empty value shows
                            // "0", and anything else is shown exactly as the server sent it, with
                            // no formatting.
                            if (StringUtils.isEmpty(merchantRewardBean.getMultiple())){
                                ms_reward_bs_text.setText("0");//多倍
                            }else {
                                ms_reward_bs_text.setText(merchantRewardBean.getMultiple());
                            }
                            if (StringUtils.isEmpty(merchantRewardBean.getLl())){
                                ms_reward_sj_text.setText("0");//商家联盟数
                            }else {
                                ms_reward_sj_text.setText(merchantRewardBean.getLl());
                            }
                            if (StringUtils.isEmpty(merchantRewardBean.getTotaljf())){
                                ms_reward_ljjf_text.setText("0");//累计积分
                            }else {
                                ms_reward_ljjf_text.setText(merchantRewardBean.getTotaljf());
                            }
                            if (StringUtils.isEmpty(merchantRewardBean.getJf())){
                                ms_reward_jlye_text.setText("0");//奖励余额
                            }else {
                                ms_reward_jlye_text.setText(merchantRewardBean.getJf());
                            }
                            if (StringUtils.isEmpty(merchantRewardBean.getBase_index())){
                                ms_reward_zs_text.setText("0");//指数
                            }else {
                                ms_reward_zs_text.setText(merchantRewardBean.getBase_index());
                            }
                            if (StringUtils.isEmpty(merchantRewardBean.getTotalreward())){
                                ms_reward_ljq_text.setText("0");//累计群英奖励池
                            }else {
                                ms_reward_ljq_text.setText(merchantRewardBean.getTotalreward());
                            }
                            if (StringUtils.isEmpty(merchantRewardBean.getRm_reward())){
                                ms_reward_qye_text.setText("0");//群英奖励池
                            }else {
                                ms_reward_qye_text.setText(merchantRewardBean.getRm_reward());
                            }
                            rewardinfo = merchantRewardBean.getRewardinfo();//获取群英奖励池详情list
                            llinfo = merchantRewardBean.getLlinfo();//商家联盟数list
                            multipleinfo = merchantRewardBean.getMultipleinfo();//多倍list
                            rewardinfo = merchantRewardBean.getRewardinfo();//群英奖励池list
                            //给图表赋值
                            ArrayList<Entry> entries = new ArrayList<>();//图表1的二维点
                            ArrayList<Entry> entries2 = new ArrayList<>();//图表2的二维点
                            ArrayList<Entry> entries3 = new ArrayList<>();//图表3的二维点
                            // Maps each server date string to its value; if two items share a
                            // date, the later one wins because put replaces the earlier entry.
                            Map<String,Double> adddata1 = new HashMap<>();//添加数据
                            if (llinfo != null){
                                for (int i = 0; i < llinfo.size();i++){// 循环添加数据
                                    adddata1.put(llinfo.get(i).getDateint(),Double.parseDouble(llinfo.get(i).getLl()));//添加进图表1数据
                                }
                                // Example: with times "03-03" to "03-09" and one item with dateint
                                // "03-05" and ll "4", point 2 gets 4 and the other six points get
                                // 0. A date in any other form, such as one with a year, never
                                // matches and is drawn as 0.
                                for (int i = 0;i < 7;i++){// 循环比较数据
                                    // i为图表需要循环显示的数字，adddata1.get(times.get(i))为后台返回的该日期的数据
                                    if (adddata1.get(times.get(i)) != null){
                                        double value = adddata1.get(times.get(i));// 图表1
                                        entries.add(new Entry((float) value,i));
                                    }else {
                                        entries.add(new Entry(0,i));
                                    }
                                }
                            }else {
                                // A null list still yields seven zero points, so the chart keeps
                                // all seven day labels.
                                for (int i = 0; i < 7; i ++){
                                    entries.add(new Entry(0,i));
                                }
                            }
                            // The count of 7 matches the seven labels in times and the seven
                            // entries built above.
                            LineData lineData = makeLineData(7,times,entries);// 图表1 .....此方法是给图作出对应的点
                            // Each load replaces the chart's data and replays its animation.
                            setChartStyle(ms_chart,lineData,Color.WHITE);// 图表1

                            // The multiple chart follows the same steps as chart 1, taking each
                            // day's value from getMultiple.
                            Map<String,Double> adddata2 = new HashMap<>();//添加数据
                            if (multipleinfo != null){
                                for (int i = 0; i < multipleinfo.size();i++){// 循环添加数据
                                    adddata2.put(multipleinfo.get(i).getDateint(),Double.parseDouble(multipleinfo.get(i).getMultiple()));//添加进图表2数据
                                }
                                for (int i = 0;i < 7;i++){// 循环比较数据
                                    // i为循环图表需要循环显示的数字，adddata2.get(times.get(i))为后台返回来的时间与数据
                                    if (adddata2.get(times.get(i)) != null){
                                        double value2 = adddata2.get(times.get(i));// 图表2
                                        entries2.add(new Entry((float) value2,i));
                                    }else{
                                        entries2.add(new Entry(0,i));
                                    }
                                }
                            }else {
                                for (int i = 0; i < 7; i ++){
                                    entries2.add(new Entry(0,i));
                                }
                            }
                            LineData lineData2 = makeLineData(7,times,entries2);// 图表2
                            setChartStyle(ms_chart2,lineData2,Color.WHITE);// 图表2

                            // The reward pool chart follows the same steps, taking each day's
                            // value from getReward.
                            Map<String,Double> adddata3 = new HashMap<>();//添加数据
                            if (rewardinfo != null){
                                for (int i = 0; i < rewardinfo.size();i++){// 循环添加数据
                                    adddata3.put(rewardinfo.get(i).getDateint(),Double.parseDouble(rewardinfo.get(i).getReward()));//添加进图表3数据
                                }
                                for (int i = 0;i < 7;i++){// 循环比较数据
                                    // i为循环图表需要循环显示的数字，adddata3.get(times.get(i))为后台返回来的时间与数据
                                    if (adddata3.get(times.get(i)) != null){
                                        double value3 = adddata3.get(times.get(i));// 图表3
                                        entries3.add(new Entry((float) value3, i));
                                    }else {
                                        entries3.add(new Entry(0,i));
                                    }
                                }
                            }else {
                               for (int i = 0; i < 7; i ++){
                                   entries3.add(new Entry(0,i));
                               }
                            }
                            LineData lineData3 = makeLineData(7,times,entries3);// 图表3
                            setChartStyle(ms_chart3,lineData3,Color.WHITE);// 图表3

                        }else if (jsonObject.getInt("errcode") == 5 |jsonObject.getInt("errcode") == 12){
                            // Clears the stored login flag first, so later getData calls skip the
                            // request and show zeros until the flag is set true again.
                            SharedPreferenceUtil.sendData(MerchantStatementActivity.this,"islogin",false);
                            CustomDialog.Builder dialog = new CustomDialog.Builder(MerchantStatementActivity.this);
                            // The "isfirst" flag picks the text: true shows the session-timeout
                            // message, and false or missing shows the not-logged-in message.
                            if ((boolean)SharedPreferenceUtil.receiveData(MerchantStatementActivity.this,"isfirst",false)){
                                dialog.setMessage("登录超时，请重新登录");
                            }else {
                                dialog.setMessage("您还未登录，请登录后操作。");
                            }
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens the login screen without finishing this one, so
                                    // returning here runs onResume and getData again.
                                    Intent intent = new Intent(MerchantStatementActivity.this,LoginNewAcitivity.class);
                                    startActivity(intent);
                                }
                            });// 确定
                            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });//取消
                            dialog.create().show();
                        }else {
                            // Shows the server's own msg text for any error code not handled
                            // above.
                            AppUtil.showToastExit(MerchantStatementActivity.this,jsonObject.getString("msg"));//提示错误原因
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showToastExit(MerchantStatementActivity.this,"数据加载失败");//提示错误原因
                    }
                }

                // When the request fails nothing changes: the views and charts keep whatever they
                // last showed, which on the first load is the layout's initial content.
                @Override
                public void onFail() {

                }
            });
        }else {
            // The logged-out path shows the same zero defaults that the success path uses for
            // empty fields, with flat zero charts.
            ArrayList<Entry> entries = new ArrayList<>();//图表1的二维点
            ArrayList<Entry> entries2 = new ArrayList<>();//图表2的二维点
            ArrayList<Entry> entries3 = new ArrayList<>();//图表3的二维点
            ms_reward_text.setText("+0.00");//奖励变量
            ms_reward_bs_text.setText("0");//多倍
            ms_reward_sj_text.setText("0");//商家联盟数
            ms_reward_ljjf_text.setText("0");//累计积分
            ms_reward_jlye_text.setText("0");//奖励余额
            ms_reward_zs_text.setText("0");//指数
            ms_reward_ljq_text.setText("0");//累计群英奖励池
            ms_reward_qye_text.setText("0");//群英奖励池
            // One Entry object per day is shared by all three lists, since every value is the same
            // zero.
            for (int i = 0;i < 7;i++){
                Entry entry = new Entry(0,i);
                entries.add(entry);
                entries2.add(entry);
                entries3.add(entry);
            }
            LineData lineData = makeLineData(7,times,entries);// 图表1 .....此方法是给图作出对应的点
            setChartStyle(ms_chart,lineData,Color.WHITE);// 图表1
            LineData lineData2 = makeLineData(7,times,entries2);// 图表2 .....此方法是给图作出对应的点
            setChartStyle(ms_chart2,lineData2,Color.WHITE);// 图表2
            LineData lineData3 = makeLineData(7,times,entries3);// 图表3 .....此方法是给图作出对应的点
            setChartStyle(ms_chart3,lineData3,Color.WHITE);// 图表3
        }
    }

    @Override
    public void onClick(View v) {
        // Only three views are registered for clicks; the balance and pool blocks respond only to
        // long presses.
        switch (v.getId()){
            case R.id.ms_reward_tt_ly://头部返回
                this.finish();
                break;
            case R.id.ms_reward_ljjf_ly://累计积分
                Intent intent = new Intent(MerchantStatementActivity.this,MerchantOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ms_reward_ljq_ly://累计群英奖励池
                Intent intent2 = new Intent(MerchantStatementActivity.this, MerchantRewardActivity.class);
                startActivity(intent2);

                break;
        }
    }

/*画图表控制*/
    // num为显示多少天的意思，日期与图叠加
    private LineData makeLineData(int num,ArrayList<String> times, final ArrayList<Entry> entries){
        // The data set's label is empty, and setChartStyle hides the legend as well.
        LineDataSet set1 = new LineDataSet(entries, "");
        set1.setLineWidth(2f);//设置线条粗细
        // A circle size of 0 draws the points as a plain line without markers.
        set1.setCircleSize(0f);//设置中间的圆点的大小
        set1.setColor(getResources().getColor(R.color.title));//设置线的颜色
        set1.setCircleColor(Color.BLUE);//设置中间圆点的颜色
        set1.setDrawHighlightIndicators(false);// 突出显示十字线
        set1.setHighLightColor(Color.CYAN);// 设置突出显示指示灯的颜色。
        // Segments are drawn straight, and the cubic intensity takes effect only when cubic
        // drawing is turned on.
        set1.setDrawCubic(false);// 允许绘图绘制平滑曲线。
        set1.setCubicIntensity(0.1f);// 平滑的强度，0 =线性，1 =平滑
        set1.setDrawFilled(true);//填充曲线下的部分。
        set1.setFillAlpha(90);//覆盖整个表面所需的填充程度。
        set1.setFillColor(getResources().getColor(R.color.title));//设置填充颜色。

        // Casting truncates toward zero, so 3.7 becomes "3" and -2.5 becomes "-2". These labels
        // are not drawn at present, because the LineData below turns value drawing off.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                //Y轴坐标点显示为整数
                return "" + (int)value;
            }
        });

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); //将相同一类的坐标点加入
        // Each entry's x index picks its label from times, so index 0 sits under the oldest day
        // and index 6 under yesterday.
        LineData lineData = new LineData(times, dataSets);//传入时间t集合和坐标点的集合
        lineData.setDrawValues(false);
        return  lineData;
    }


    /**
     * 打造一个折线图<br>
     * 关于图表的更多属性，可查看此类的源码
     *
     * @param mLineChart
     *            图表控件
     * @param lineData
     *            数据集合
     * @param color
     *            背景颜色
     */
    private void setChartStyle(LineChart mLineChart,LineData lineData, int color) {
        // 获取x轴
        XAxis xAxis = mLineChart.getXAxis();
        // Day labels are drawn below the plot, and the right axis is turned off so only the left
        // axis shows.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        mLineChart.getAxisRight().setEnabled(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        // A transparent color hides the vertical grid lines.
        xAxis.setGridColor(getResources().getColor(R.color.transparent));

        // 获取右侧y轴
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setDrawLabels(false);// Y轴右边没有文字
        rightAxis.setGridColor(Color.LTGRAY);
        mLineChart.setDrawBorders(false);// 是否显示边界
        // A null description leaves no description text in the chart corner.
        mLineChart.setDescription(null);
        mLineChart.setNoDataTextDescription("无数据"); // 没有数据时显示的文字
        mLineChart.setDrawGridBackground(false); // 是否显示表格颜色
        mLineChart.setGridBackgroundColor(Color.CYAN);
        // Touch is off, so the charts are static, and the drag, scale and pinch settings below
        // have no effect while it stays off.
        mLineChart.setTouchEnabled(false); // 设置是否可以触摸
        mLineChart.setDragEnabled(false);// 是否可以拖拽
        mLineChart.setScaleEnabled(false);// 是否可以缩放
        mLineChart.setPinchZoom(false);
        mLineChart.setBackgroundColor(color);// 设置背景
        // setData replaces any data the chart held from an earlier getData call.
        mLineChart.setData(lineData); // 设置数据
        mLineChart.getLegend().setEnabled(false);
        // The line is revealed from left to right over 2000 milliseconds each time the data is
        // set.
        mLineChart.animateX(2000); // 立即执行的动画,x轴
    }

    //对应时间，num是显示几天的意思
    public static ArrayList<String> getDate(int num){
        ArrayList<String> past=new ArrayList<String>();
        ArrayList<String> future=new ArrayList<String>();
        /*
        * num为显示的天数，倒序求出当前日期前num天到前一天的日期
        * */
        for (int i = num; i > 0; i--){
            past.add(getPastDate(i));//这里i为距今的天数
        }

        return past;
    }

    // 获取当前时间的前past天的日期
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day of year below 1 rolls back into the previous
        // year. On 01-03 with past 5, the day becomes -2 and resolves to 12-29. The time of day is
        // kept.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);//过去past天
        Date today = calendar.getTime();
        // The format drops the year, so this string has to match the server's dateint format
        // exactly; a new formatter is created on every call.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String result = format.format(today);
        return result;
    }


    @Override
    public void onResume() {
        super.onResume();
        getData();// 获取数据

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing down leaves the overlay alone so a long press can show it, and moving or
        // lifting the finger hides it.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                ms_reward_showtext.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP:
                ms_reward_showtext.setVisibility(View.GONE);
                break;
        }
        // Returning false passes the event on to the view, which is what lets its long-click and
        // click listeners still fire.
        return false;
    }


}

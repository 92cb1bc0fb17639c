/*
 * Backs a sticky-header list of merchant payment orders grouped by month. getView turns each
 * MerOrderBean into a row with a relative day label and time, a "+" amount, the order id, a
 * pay-status or rebate line and a thumbnail. getHeaderView and getHeaderId both read add_time by
 * fixed character positions, so add_time must begin with "yyyy-MM-dd HH:mm". Rows and headers are
 * inflated once and then recycled through the holder objects stored in each view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MerOrderBean;
import com.velbelio.lizhifu.utils.DateUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersAdapter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class MerchantOrderAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {
    private List<MerOrderBean> list;
    private Context mContext;

    /**
     * The list is stored by reference, so the caller keeps ownership and the adapter reads its
     * current contents on each call.
     */
    public MerchantOrderAdapter(Context context, List<MerOrderBean> list) {
        this.list = list;
        this.mContext = context;
    }

    protected class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        public HeadHolder(View v) {
            totalpay_title_text = (TextView) v.findViewById(R.id.totalpay_title_text);
        }
    }

    /**
     * Caches a row's child views when the row layout is inflated. getView then only rebinds values
     * on recycled rows.
     */
    protected class BodyHolder {
        private TextView totalpay_item_month_text;//月份.星期
        private TextView totalpay_item_hours_text;//具体时间
        private TextView totalpay_item_money_text;//账目金额
        private TextView totalpay_item_name_text;//订单号
        private TextView totalpay_item_paystatus_text;//支付状态
        private RoundImageView totalpay_item_img;//图片
        // 评论跳转
        private TextView totalpay_item_evaluate_text;

        //具体拆分
        public BodyHolder(View v) {
            totalpay_item_month_text = (TextView) v.findViewById(R.id.totalpay_item_month_text);
            totalpay_item_hours_text = (TextView) v.findViewById(R.id.totalpay_item_hours_text);
            totalpay_item_money_text = (TextView) v.findViewById(R.id.totalpay_item_money_text);
            totalpay_item_name_text = (TextView) v.findViewById(R.id.totalpay_item_name_text);
            totalpay_item_paystatus_text = (TextView) v.findViewById(R.id.totalpay_item_paystatus_text);
            totalpay_item_img = (RoundImageView) v.findViewById(R.id.totalpay_item_img);
            totalpay_item_evaluate_text = (TextView) v.findViewById(R.id.totalpay_item_evaluate_text);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //填充布局，并引入
        View view = null;
        BodyHolder bodyHolder = null;

        if (convertView == null) {
            //得到布局
            view = LayoutInflater.from(mContext).inflate(R.layout.item_totalpay, parent, false);
            //holder组件初始化
            bodyHolder = new BodyHolder(view);
            //添加标记，用于再次重用
            view.setTag(bodyHolder);
        } else {
            //重新利用view
            view = convertView;
            //取出标记
            bodyHolder = (BodyHolder) view.getTag();
        }

        //具体内容
        //1.今天显示到时，昨天直接显示昨天，之前都以周显示
        try {
            // DateUtils gets only the first ten characters, the yyyy-MM-dd part. For today or
            // yesterday, characters 11 to 16 give the HH:mm time; for older rows, characters 5 to
            // 10 give MM-dd.
            if (DateUtils.IsToday(list.get(position).getAdd_time().substring(0, 10))) {
                bodyHolder.totalpay_item_month_text.setText(mContext.getResources().getString(R.string.today));
                bodyHolder.totalpay_item_hours_text.setText(list.get(position).getAdd_time().substring(11, 16));
            } else if (DateUtils.IsYesterday(list.get(position).getAdd_time().substring(0, 10))) {
                bodyHolder.totalpay_item_month_text.setText(mContext.getResources().getString(R.string.yesday));
                bodyHolder.totalpay_item_hours_text.setText(list.get(position).getAdd_time().substring(11, 16));
            } else {
                String wdaystr = "";
                // week_time codes "0" to "6" each select one weekday string resource. Any other
                // value leaves wdaystr empty, so the day label is blank.
                switch (list.get(position).getWeek_time()) {
                    case "0":
                        wdaystr = mContext.getResources().getString(R.string.monday);
                        break;
                    case "1":
                        wdaystr = mContext.getResources().getString(R.string.turday);
                        break;
                    case "2":
                        wdaystr = mContext.getResources().getString(R.string.wedday);
                        break;
                    case "3":
                        wdaystr = mContext.getResources().getString(R.string.thurday);
                        break;
                    case "4":
                        wdaystr = mContext.getResources().getString(R.string.friday);
                        break;
                    case "5":
                        wdaystr = mContext.getResources().getString(R.string.satday);
                        break;
                    case "6":
                        wdaystr = mContext.getResources().getString(R.string.sunday);
                        break;
                }
                bodyHolder.totalpay_item_month_text.setText(wdaystr);
                bodyHolder.totalpay_item_hours_text.setText(list.get(position).getAdd_time().substring(5, 10));
            }
        } catch (ParseException e) {
            // If DateUtils throws, the trace is printed and binding goes on with the amount, order
            // id, status and image, so one bad date does not abort the row.
            e.printStackTrace();
        }
        //金额显示
        bodyHolder.totalpay_item_money_text.setText("+" + list.get(position).getAmount());
        //订单名
        bodyHolder.totalpay_item_name_text.setText(mContext.getResources().getString(R.string.ordernumm) + list.get(position).getOrderid());
        //支付状态
        if (list.get(position).getStatus().equals("0")) {//待支付
            // Status "0" always shows the R.string.wzhifu text. Otherwise mch_rebate is parsed as
            // a double: for example "2.5" shows R.string.huojf followed by "2.5", while "0" hides
            // the line. Visibility is reset to VISIBLE in the shown cases because a recycled row
            // may have been set to GONE.
            bodyHolder.totalpay_item_paystatus_text.setVisibility(View.VISIBLE);
            bodyHolder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.wzhifu));
        } else if (Double.parseDouble(list.get(position).getMch_rebate()) > 0) {
            bodyHolder.totalpay_item_paystatus_text.setVisibility(View.VISIBLE);
            bodyHolder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.huojf) + list.get(position).getMch_rebate());
        } else {
            bodyHolder.totalpay_item_paystatus_text.setVisibility(View.GONE);
        }
        //图片
        if (!list.get(position).getSpic().equals("")) {
            // A non-empty spic not starting with "http" is treated as relative and prefixed with
            // Url.TXSERVICE. An empty spic sets the placeholder directly, so a recycled row never
            // keeps the previous order's picture.
            if (list.get(position).getSpic().startsWith("http")) {
                GlideImgManager.loadImage(mContext, list.get(position).getSpic(), bodyHolder.totalpay_item_img, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            } else {
                GlideImgManager.loadImage(mContext, Url.TXSERVICE + list.get(position).getSpic(), bodyHolder.totalpay_item_img, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            }
        } else {
            // Set directly rather than through Glide, because there is no URL to load.
            bodyHolder.totalpay_item_img.setImageResource(R.drawable.shuiyin_z);
        }
        //评论跳转
        bodyHolder.totalpay_item_evaluate_text.setVisibility(View.GONE);

        return view;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        //填充头部布局，并引入
        View view = null;
        HeadHolder headHolder = null;

        if (convertView == null) {
            //得到布局
            view = LayoutInflater.from(mContext).inflate(R.layout.totalpay_title, parent, false);
            //holder组件初始化
            headHolder = new HeadHolder(view);
            //添加标记，用于再次重用
            view.setTag(headHolder);
        } else {
            //重新利用view
            view = convertView;
            //取出标记
            headHolder = (HeadHolder) view.getTag();
        }

        //获取当前月份
        Calendar calendar = Calendar.getInstance();//默认为系统当前时间
        String month = null;
        // Calendar.MONTH counts from 0, so 1 is added and single digits are zero-padded. For
        // example, 3 becomes "04", the same form as characters 5 to 7 of add_time.
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {//获取月份
            month = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (calendar.get(Calendar.MONTH) + 1);
        }

        //是今年
        if (list.get(position).getAdd_time().substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {
            // Within the current year, the current month shows R.string.curmonth and other months
            // show their two digits plus R.string.month. Earlier or later years show the "yyyy-MM"
            // prefix plus R.string.month.
            if (list.get(position).getAdd_time().substring(5, 7).equals(month)) {//当前月份
                headHolder.totalpay_title_text.setText(mContext.getResources().getString(R.string.curmonth));
            } else {//不是当前月份
                headHolder.totalpay_title_text.setText(list.get(position).getAdd_time().substring(5, 7) + mContext.getResources().getString(R.string.month));
            }
        } else {//不是今年
            headHolder.totalpay_title_text.setText(list.get(position).getAdd_time().substring(0, 7) + mContext.getResources().getString(R.string.month));

        }

        return view;
    }

    /**
     * Takes the first eight characters of add_time, "yyyy-MM-", and removes the dashes to get a
     * six-digit yyyyMM number. Every order in the same month gets the same id, which matches the
     * month label getHeaderView builds.
     */
    @Override
    public long getHeaderId(int position) {
        //按年月分组
        return Long.parseLong(list.get(position).getAdd_time().substring(0, 8).replace("-", ""));
    }

}

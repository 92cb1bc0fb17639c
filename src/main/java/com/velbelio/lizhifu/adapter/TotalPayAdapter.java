/*
 * Supplies order rows and month section headers to a sticky-header list, backed by OrderListBean
 * entries. add_time is read through fixed substrings as a "yyyy-MM-dd HH:mm" prefix. For each
 * order, getView shows a day label and time, the amount as a debit, the payment or rebate status
 * and the shop picture, plus an evaluate button when type is "yes". That button carries its row
 * index as its tag and sends clicks through this adapter's onClick to the ItemButtonCallback.
 * getHeaderId groups rows by the year and month of add_time, and getHeaderView labels each group.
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
import com.velbelio.lizhifu.bean.OrderListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.DateUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersAdapter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class TotalPayAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {
    private List<OrderListBean> list;
    private Context mContext;
    /**
     * Only the value "yes" is checked. It enables the evaluate button, and any other value hides
     * it for every row.
     */
    private String type;
    private ItemButtonCallback itemButtonCallback;

    public TotalPayAdapter(Context mContext, List<OrderListBean> list, ItemButtonCallback itemButtonCallback, String type) {
        this.list = list;
        this.mContext = mContext;
        this.itemButtonCallback = itemButtonCallback;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, and uses the position as the id, so the tag set on the evaluate
        // button matches getItem's index.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        BodyHolder bodyHolder;
        // Only a newly inflated row builds a BodyHolder. Recycled rows reuse the holder from their
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_totalpay, viewGroup, false);
            bodyHolder = new BodyHolder(view);
            view.setTag(bodyHolder);
        } else {
            bodyHolder = (BodyHolder) view.getTag();
        }

        try {
            // The date part of add_time (first 10 characters) decides the label. Today and
            // yesterday show the HH:mm slice, and older orders show a weekday plus the MM-dd
            // slice.
            if (DateUtils.IsToday(list.get(i).getAdd_time().substring(0, 10))) {//判断此条目的时间是否为今天的时间
                bodyHolder.totalpay_item_month_text.setText("今天");
                bodyHolder.totalpay_item_hours_text.setText(list.get(i).getAdd_time().substring(11, 16));
            } else if (DateUtils.IsYesterday(list.get(i).getAdd_time().substring(0, 10))) {//判断此条目的时间是否为昨天的时间
                bodyHolder.totalpay_item_month_text.setText("昨天");
                bodyHolder.totalpay_item_hours_text.setText(list.get(i).getAdd_time().substring(11, 16));
            } else {
                String weekda = "";
                // week_time "0" to "6" maps to Monday through Sunday. Any other value leaves the
                // weekday label empty.
                switch (list.get(i).getWeek_time()) {
                    case "0":
                        weekda = "周一";
                        break;
                    case "1":
                        weekda = "周二";
                        break;
                    case "2":
                        weekda = "周三";
                        break;
                    case "3":
                        weekda = "周四";
                        break;
                    case "4":
                        weekda = "周五";
                        break;
                    case "5":
                        weekda = "周六";
                        break;
                    case "6":
                        weekda = "周日";
                        break;
                }
                bodyHolder.totalpay_item_month_text.setText(weekda);
                bodyHolder.totalpay_item_hours_text.setText(list.get(i).getAdd_time().substring(5, 10));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The amount is always shown as a debit, with a minus sign prepended to the raw string.
        bodyHolder.totalpay_item_money_text.setText("-" + list.get(i).getAmount());
        bodyHolder.totalpay_item_name_text.setText(list.get(i).getSname());
        // Status "0" shows the wzhifu text. For other statuses the rebate is shown unless it is
        // null or exactly the string "0.000". Because this is a string comparison, "0" or "0.00"
        // would still be displayed.
        if (list.get(i).getStatus().equals("0")) {
            bodyHolder.totalpay_item_paystatus_text.setVisibility(View.VISIBLE);
            bodyHolder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.wzhifu));
        } else {
            if (null != list.get(i).getRebate()) {
                if (!list.get(i).getRebate().equals("0.000")) {
                    bodyHolder.totalpay_item_paystatus_text.setVisibility(View.VISIBLE);
                    bodyHolder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.huojf) + list.get(i).getRebate());
                } else {
                    bodyHolder.totalpay_item_paystatus_text.setVisibility(View.GONE);
                }
            } else {
                bodyHolder.totalpay_item_paystatus_text.setVisibility(View.GONE);
            }
        }

        // A null or empty shop picture shows the life drawable. A value starting with http is
        // loaded as it is, and any other value is appended to Url.TXSERVICE.
        if (null != list.get(i).getSpic()) {
            if (!list.get(i).getSpic().equals("")) {
                if (list.get(i).getSpic().startsWith("http")) {
                    GlideImgManager.loadImage(mContext, list.get(i).getSpic(), bodyHolder.totalpay_item_img, R.drawable.life, R.drawable.life);
                } else {
                    GlideImgManager.loadImage(mContext, Url.TXSERVICE + list.get(i).getSpic(), bodyHolder.totalpay_item_img, R.drawable.life, R.drawable.life);
                }
            } else {
                bodyHolder.totalpay_item_img.setImageResource(R.drawable.life);
            }
        } else {
            bodyHolder.totalpay_item_img.setImageResource(R.drawable.life);
        }

        if (type.equals("yes")) {
            if (!StringUtils.isEmpty(list.get(i).getIsevaluate())) {
                // Orders with sid 55, 88, 44 or 77 never show the evaluate button.
                if (list.get(i).getSid().equals("55") || list.get(i).getSid().equals("88") || list.get(i).getSid().equals("44") || list.get(i).getSid().equals("77")) {
                    bodyHolder.totalpay_item_evaluate_text.setVisibility(View.GONE);
                } else {
                    bodyHolder.totalpay_item_evaluate_text.setVisibility(View.VISIBLE);
                    // Isevaluate "1" shows the evaluateone style, with title color and the
                    // orderlist_evaluate_no background. Any other non-empty value shows the
                    // yievaluate style in gray.
                    if (list.get(i).getIsevaluate().equals("1")) {
                        bodyHolder.totalpay_item_evaluate_text.setText(mContext.getResources().getString(R.string.evaluateone));
                        bodyHolder.totalpay_item_evaluate_text.setTextColor(mContext.getResources().getColor(R.color.title));
                        bodyHolder.totalpay_item_evaluate_text.setBackgroundResource(R.drawable.orderlist_evaluate_no);
                    } else {
                        bodyHolder.totalpay_item_evaluate_text.setText(mContext.getResources().getString(R.string.yievaluate));
                        bodyHolder.totalpay_item_evaluate_text.setTextColor(mContext.getResources().getColor(R.color.gray));
                        bodyHolder.totalpay_item_evaluate_text.setBackgroundResource(R.drawable.orderlist_evaluate_yes);
                    }
                }
            } else {
                bodyHolder.totalpay_item_evaluate_text.setVisibility(View.GONE);
            }

        } else {
            bodyHolder.totalpay_item_evaluate_text.setVisibility(View.GONE);
        }

        // The row position is stored as the tag, so the callback can tell which order was tapped
        // from the view it receives.
        bodyHolder.totalpay_item_evaluate_text.setTag(i);
        // All rows share this adapter as their click listener, and onClick forwards the tapped
        // view.
        bodyHolder.totalpay_item_evaluate_text.setOnClickListener(this);
        return view;
    }

    protected class BodyHolder {
        private TextView totalpay_item_month_text;
        private TextView totalpay_item_hours_text;
        private TextView totalpay_item_money_text;
        private TextView totalpay_item_name_text;
        private TextView totalpay_item_paystatus_text;
        private RoundImageView totalpay_item_img;
        private TextView totalpay_item_evaluate_text;

        public BodyHolder(View view) {
            totalpay_item_month_text = (TextView) view.findViewById(R.id.totalpay_item_month_text);
            totalpay_item_hours_text = (TextView) view.findViewById(R.id.totalpay_item_hours_text);
            totalpay_item_money_text = (TextView) view.findViewById(R.id.totalpay_item_money_text);
            totalpay_item_name_text = (TextView) view.findViewById(R.id.totalpay_item_name_text);
            totalpay_item_paystatus_text = (TextView) view.findViewById(R.id.totalpay_item_paystatus_text);
            totalpay_item_img = (RoundImageView) view.findViewById(R.id.totalpay_item_img);
            totalpay_item_evaluate_text = (TextView) view.findViewById(R.id.totalpay_item_evaluate_text);
        }
    }


    @Override
    public void onClick(View view) {
        // The callback must be non-null, because it is invoked without a check.
        itemButtonCallback.callbakClick(view);
    }

    /**
     * Labels the section that holds this position. It zero-pads the current month so it can be
     * compared with the two-digit month slice of add_time.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeadHolder headHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.totalpay_title, viewGroup, false);
            headHolder = new HeadHolder(view);
            view.setTag(headHolder);
        } else {
            headHolder = (HeadHolder) view.getTag();
        }
        String month = null;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added before padding.
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (calendar.get(Calendar.MONTH) + 1);
        }
        // The current year and month show 本月. Another month of the current year shows "MM月", and
        // another year shows "yyyy-MM月".
        if (list.get(position).getAdd_time().substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {
            if (list.get(position).getAdd_time().substring(5, 7).equals(month)) {
                headHolder.totalpay_title_text.setText("本月");
            } else {
                headHolder.totalpay_title_text.setText(list.get(position).getAdd_time().substring(5, 7) + "月");
            }
        } else {
            headHolder.totalpay_title_text.setText(list.get(position).getAdd_time().substring(0, 7) + "月");
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {

        // The first eight characters "yyyy-MM-" with hyphens removed give the number yyyyMM. Every
        // order from the same month therefore shares one header id, and the list must be ordered
        // so that same-month orders are adjacent.
        return Long.parseLong(list.get(position).getAdd_time().substring(0, 8).replace("-", ""));
    }

    /**
     * Holds the header's title view, which is looked up once per inflated header.
     */
    protected class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        public HeadHolder(View view) {
            totalpay_title_text = (TextView) view.findViewById(R.id.totalpay_title_text);
        }
    }
}

/*
 * Shows a merchant's order rows under sticky month headers, each row with a relative day label and
 * time, amount, store name, payment or rebate status, a rate line and a store image. getHeaderId
 * groups rows by the year and month at the start of add_time, and getHeaderView titles each group
 * relative to the current calendar month. Every date step slices add_time at fixed character
 * positions, so it relies on a "yyyy-MM-dd HH:mm" layout. The evaluate text on each row carries
 * its position in its tag, and clicks on it pass through this adapter to the ItemButtonCallback.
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
import com.velbelio.lizhifu.bean.MerOrderBelowListBean;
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

public class MerOrderBelowAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {
    private List<MerOrderBelowListBean> list;
    private Context mContext;
    /**
     * Receives every click on a row's evaluate text, given the clicked view whose tag holds the
     * row position.
     */
    private ItemButtonCallback itemButtonCallback;


    public MerOrderBelowAdapter(Context context, List<MerOrderBelowListBean> list, ItemButtonCallback itemButtonCallback) {
        this.list = list;
        this.mContext = context;
        this.itemButtonCallback = itemButtonCallback;
    }

    @Override
    public int getCount() {
        // The list is not null-checked here, so it must be non-null while the adapter is in use.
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
        BodyHolder holder;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row gets the parent's
            // layout params without being attached here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_totalpay,
                    parent, false);
            holder = new BodyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BodyHolder) convertView.getTag();
        }

        try {
            // Characters 0 to 10 are the date part; today and yesterday rows show a label plus the
            // HH:mm slice at 11 to 16. If the date check throws ParseException, the catch only
            // logs it and neither label is set for this bind.
            if (DateUtils.IsToday(list.get(position).getAdd_time().substring(0, 10))) {
                holder.totalpay_item_month_text.setText(mContext.getResources().getString(R.string.today));
                holder.totalpay_item_hours_text.setText(list.get(position).getAdd_time().substring(11, 16));
            } else if (DateUtils.IsYesterday(list.get(position).getAdd_time().substring(0, 10))) {
                holder.totalpay_item_month_text.setText(mContext.getResources().getString(R.string.yesday));
                holder.totalpay_item_hours_text.setText(list.get(position).getAdd_time().substring(11, 16));
            } else {
                String week = "";
                // Older rows use week_time, where "0" through "6" pick the seven weekday strings
                // from monday to sunday; any other value leaves week empty and the label is
                // cleared.
                switch (list.get(position).getWeek_time()) {
                    case "0":
                        week = mContext.getResources().getString(R.string.monday);
                        break;
                    case "1":
                        week = mContext.getResources().getString(R.string.turday);
                        break;
                    case "2":
                        week = mContext.getResources().getString(R.string.wedday);
                        break;
                    case "3":
                        week = mContext.getResources().getString(R.string.thurday);
                        break;
                    case "4":
                        week = mContext.getResources().getString(R.string.friday);
                        break;
                    case "5":
                        week = mContext.getResources().getString(R.string.satday);
                        break;
                    case "6":
                        week = mContext.getResources().getString(R.string.sunday);
                        break;
                }
                holder.totalpay_item_month_text.setText(week);
                // For these rows the time label shows the MM-dd slice, characters 5 to 10, instead
                // of the hour.
                holder.totalpay_item_hours_text.setText(list.get(position).getAdd_time().substring(5, 10));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The amount is shown as received, behind a plus sign, with no numeric formatting.
        holder.totalpay_item_money_text.setText("+" + list.get(position).getAmount());
        holder.totalpay_item_name_text.setText(list.get(position).getSname());
        if (list.get(position).getStatus().equals("0")) {//0是未支付状态
            holder.totalpay_item_paystatus_text.setVisibility(View.VISIBLE);
            // Unpaid rows with zftype "9" show the shzhong status and an evaluate button styled
            // with orderlist_evaluate_no and the sureorder text; other unpaid types show wzhifu
            // and hide the button.
            if (list.get(position).getZftype().equals("9")) {
                holder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.shzhong));
                holder.totalpay_item_evaluate_text.setVisibility(View.VISIBLE);
                holder.totalpay_item_evaluate_text.setBackgroundResource(R.drawable.orderlist_evaluate_no);
                holder.totalpay_item_evaluate_text.setTextColor(mContext.getResources().getColor(R.color.title));
                holder.totalpay_item_evaluate_text.setText(mContext.getResources().getString(R.string.sureorder));
            } else {
                holder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.wzhifu));
                holder.totalpay_item_evaluate_text.setVisibility(View.GONE);

            }
        } else {
            // Any status other than "0" hides the button. The status line then shows huojf plus
            // the rebate only when mch_rebate parses above zero, so "0" or "0.00" hide it and a
            // non-numeric value throws NumberFormatException.
            holder.totalpay_item_evaluate_text.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(list.get(position).getMch_rebate())) {
                if (Double.parseDouble(list.get(position).getMch_rebate()) > 0) {
                    holder.totalpay_item_paystatus_text.setVisibility(View.VISIBLE);
                    holder.totalpay_item_paystatus_text.setText(mContext.getResources().getString(R.string.huojf) + list.get(position).getMch_rebate());
                } else {
                    holder.totalpay_item_paystatus_text.setVisibility(View.GONE);
                }
            } else {
                holder.totalpay_item_paystatus_text.setVisibility(View.GONE);
            }

        }
        // The rate line appears only when pf_rate is non-empty, prefixed by the rlbilim string.
        if (!StringUtils.isEmpty(list.get(position).getPf_rate())) {
            holder.totalpay_item_rate_text.setVisibility(View.VISIBLE);
            holder.totalpay_item_rate_text.setText(mContext.getResources().getString(R.string.rlbilim) + list.get(position).getPf_rate());
        } else {
            holder.totalpay_item_rate_text.setVisibility(View.GONE);
        }
        // Tag and listener are set on every bind, even when the view is hidden, so a recycled row
        // reports its current position rather than the one it was built for.
        holder.totalpay_item_evaluate_text.setTag(Integer.valueOf(position));
        holder.totalpay_item_evaluate_text.setOnClickListener(this);
        // A null or empty spic shows the life drawable; a value starting with "http" is loaded as
        // is, and anything else is appended to Url.TXSERVICE.
        if (list.get(position).getSpic() != null) {
            if (list.get(position).getSpic().equals("")) {
                holder.totalpay_item_img.setImageResource(R.drawable.life);
            } else {
                if (list.get(position).getSpic().startsWith("http")) {
                    GlideImgManager.loadImage(mContext, list.get(position).getSpic(), holder.totalpay_item_img, R.drawable.life, R.drawable.life);
                } else {
                    GlideImgManager.loadImage(mContext, Url.TXSERVICE + list.get(position).getSpic(), holder.totalpay_item_img, R.drawable.life, R.drawable.life);
                }
            }
        } else {
            holder.totalpay_item_img.setImageResource(R.drawable.life);
        }
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeadHolder headHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.totalpay_title,
                    parent, false);
            headHolder = new HeadHolder(convertView);
            convertView.setTag(headHolder);
        } else {
            headHolder = (HeadHolder) convertView.getTag();
        }

        // Calendar.MONTH is zero-based, so one is added and single digits get a leading zero: the
        // third month gives "03", matching the two-character slice at positions 5 to 7 of
        // add_time.
        String month = null;
        // 获得当前的时间
        Calendar calendar = Calendar.getInstance();
        // 获取月份
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            month = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (calendar.get(Calendar.MONTH) + 1);
        }


        // Same year and same month shows curmonth; same year with another month shows the
        // two-digit month plus the month string; any other year shows the "yyyy-MM" slice plus the
        // month string.
        if (list.get(position).getAdd_time().substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {
            if (list.get(position).getAdd_time().substring(5, 7).equals(month)) {
                headHolder.totalpay_title_text.setText(mContext.getResources().getString(R.string.curmonth));
            } else {
                headHolder.totalpay_title_text.setText(list.get(position).getAdd_time().substring(5, 7) + mContext.getResources().getString(R.string.month));
            }
        } else {
            headHolder.totalpay_title_text.setText(list.get(position).getAdd_time().substring(0, 7) + mContext.getResources().getString(R.string.month));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The first eight characters "yyyy-MM-" lose their dashes to give a yyyyMM number, so
        // every row in one calendar month gets the same header id; non-digits there throw
        // NumberFormatException.
        return Long.parseLong(list.get(position).getAdd_time().substring(0, 8).replace("-", ""));
    }

    protected class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        public HeadHolder(View convertView) {
            totalpay_title_text = (TextView) convertView.findViewById(R.id.totalpay_title_text);
        }
    }

    protected class BodyHolder {
        private TextView totalpay_item_month_text;
        private TextView totalpay_item_hours_text;
        private TextView totalpay_item_money_text;
        private TextView totalpay_item_name_text;
        private TextView totalpay_item_paystatus_text;
        private TextView totalpay_item_rate_text;
        private RoundImageView totalpay_item_img;
        private TextView totalpay_item_evaluate_text;


        public BodyHolder(View convertView) {
            totalpay_item_month_text = (TextView) convertView.findViewById(R.id.totalpay_item_month_text);
            totalpay_item_hours_text = (TextView) convertView.findViewById(R.id.totalpay_item_hours_text);
            totalpay_item_money_text = (TextView) convertView.findViewById(R.id.totalpay_item_money_text);
            totalpay_item_name_text = (TextView) convertView.findViewById(R.id.totalpay_item_name_text);
            totalpay_item_paystatus_text = (TextView) convertView.findViewById(R.id.totalpay_item_paystatus_text);
            totalpay_item_rate_text = (TextView) convertView.findViewById(R.id.totalpay_item_rate_text);
            totalpay_item_img = (RoundImageView) convertView.findViewById(R.id.totalpay_item_img);
            totalpay_item_evaluate_text = (TextView) convertView.findViewById(R.id.totalpay_item_evaluate_text);
        }
    }

    @Override
    public void onClick(View view) {
        // Forwards the view unchanged; the callback finds the row from the Integer tag set in
        // getView.
        itemButtonCallback.callbakClick(view);
    }
}

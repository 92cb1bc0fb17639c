/*
 * Shows DividendBean records in R.layout.item_dividend rows with eight text views: series title,
 * total, paid amount, last-month figure, two copy counts, total amount and status. getView reuses
 * rows through the ViewHolder tag, then copies each string field into its view. The eight field
 * checks all follow one rule.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.DividendBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 分红记录的适配器
 */
public class DividendAdapter extends BaseAdapter {
    private Context context;
    private List<DividendBean> list;

    public DividendAdapter(Context context, List<DividendBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must be non-null; there is no fallback count of zero.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_dividend, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is written only when StringUtils.isEmpty returns false; otherwise the view
        // keeps its current text. CouponAdapter, by contrast, clears its text views in that case.
        if (!StringUtils.isEmpty(list.get(position).getSeries_title())){
            holder.diviNameTv.setText(list.get(position).getSeries_title());
        }
        if (!StringUtils.isEmpty(list.get(position).getTotal_fh())){
            holder.diviTotalTv.setText(list.get(position).getTotal_fh());
        }
        if (!StringUtils.isEmpty(list.get(position).getFh_amount())){
            holder.diviAlreadyTv.setText(list.get(position).getFh_amount());
        }
        if (!StringUtils.isEmpty(list.get(position).getLast_month_fh())){
            holder.diviLastTv.setText(list.get(position).getLast_month_fh());
        }
        if (!StringUtils.isEmpty(list.get(position).getCopies_gm())){
            holder.diviBuyTv.setText(list.get(position).getCopies_gm());
        }
        if (!StringUtils.isEmpty(list.get(position).getCopies_tg())){
            holder.diviGeneralizeTv.setText(list.get(position).getCopies_tg());
        }
        if (!StringUtils.isEmpty(list.get(position).getTotal_amount())){
            holder.diviSalesTv.setText(list.get(position).getTotal_amount());
        }
        if (!StringUtils.isEmpty(list.get(position).getStatus())){
            holder.diviStatusTv.setText(list.get(position).getStatus());
        }
        return convertView;
    }

    /**
     * Holds the eight text views of one inflated row; the constructor runs once for each new row.
     */
    protected class ViewHolder {
        private TextView diviNameTv, diviTotalTv, diviAlreadyTv, diviLastTv, diviBuyTv, diviGeneralizeTv, diviSalesTv, diviStatusTv;

        public ViewHolder(View view) {
            diviNameTv = (TextView) view.findViewById(R.id.divi_name_tv);
            diviTotalTv = (TextView) view.findViewById(R.id.divi_total_tv);
            diviAlreadyTv = (TextView) view.findViewById(R.id.divi_already_tv);
            diviLastTv = (TextView) view.findViewById(R.id.divi_last_tv);
            diviBuyTv = (TextView) view.findViewById(R.id.divi_buy_tv);
            diviGeneralizeTv = (TextView) view.findViewById(R.id.divi_generalize_tv);
            diviSalesTv = (TextView) view.findViewById(R.id.divi_sales_tv);
            diviStatusTv = (TextView) view.findViewById(R.id.divi_status_tv);
        }
    }
}

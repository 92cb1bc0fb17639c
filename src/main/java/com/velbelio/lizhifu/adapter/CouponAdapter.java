/*
 * Renders CouponBean.ListBean entries into R.layout.item_coupon rows with four text views, filled
 * from the subtract, full_reduction, validity and notice fields. A ViewHolder finds the four views
 * once for each inflated row and travels as the view's tag, so getView on a recycled row only
 * rebinds text.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.CouponBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 优惠卷的适配器
 */

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private List<CouponBean.ListBean> listBeans;

    public CouponAdapter(Context context, List<CouponBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }

    @Override
    public int getCount() {
        // listBeans must be non-null, and its size is the row count.
        return listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take layout params suited to
            // the parent, while leaving attachment to the list widget.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_coupon, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is written only when StringUtils.isEmpty finds content. Otherwise the text
        // view is cleared.
        if (!StringUtils.isEmpty(listBeans.get(position).getSubtract())) {
            holder.couponNumTv.setText(listBeans.get(position).getSubtract());
        } else {
            // Clearing matters because the row may be recycled; without it, a coupon with no
            // subtract value would keep the text left by an earlier row. The three branches below
            // follow the same rule.
            holder.couponNumTv.setText("");
        }
        if (!StringUtils.isEmpty(listBeans.get(position).getFull_reduction())) {
            holder.couponInfoTv.setText(listBeans.get(position).getFull_reduction());
        } else {
            holder.couponInfoTv.setText("");
        }
        if (!StringUtils.isEmpty(listBeans.get(position).getValidity())){
            holder.couponTimeTv.setText(listBeans.get(position).getValidity());
        } else {
            holder.couponTimeTv.setText("");
        }
        if (!StringUtils.isEmpty(listBeans.get(position).getNotice())){
            holder.couponExplainTv.setText(listBeans.get(position).getNotice());
        } else {
            holder.couponExplainTv.setText("");
        }
        return convertView;
    }

    /**
     * Holds the four text views of one inflated row; getView builds one only when it inflates a
     * new row.
     */
    protected class ViewHolder {
        private TextView couponNumTv, couponInfoTv, couponTimeTv, couponExplainTv;

        public ViewHolder(View view) {
            couponNumTv = (TextView) view.findViewById(R.id.coupon_num_tv);
            couponInfoTv = (TextView) view.findViewById(R.id.coupon_info_tv);
            couponTimeTv = (TextView) view.findViewById(R.id.coupon_time_tv);
            couponExplainTv = (TextView) view.findViewById(R.id.coupon_explain_tv);
        }
    }
}

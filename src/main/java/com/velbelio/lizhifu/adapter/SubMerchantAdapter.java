/*
 * Shows the name of each SubMerchantBean in one item_submerchant row, with getCount sizing the
 * list and getView binding a new or recycled row through its cached ViewHolder.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SubMerchantBean;

import java.util.List;

/**
 * 子账户列表：子账户名称。
 */
public class SubMerchantAdapter extends BaseAdapter {
    private Context context;
    private List<SubMerchantBean> list;

    public SubMerchantAdapter(Context context, List<SubMerchantBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return list != null ? list.size() : 0;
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
        // A new row is inflated and its TextView found once, then the holder is stored in the tag
        // so recycled rows skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_submerchant, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row order is list order; the adapter does no sorting or filtering.
        holder.submerchant_name_text.setText(list.get(position).getName());
        return convertView;
    }

    protected class ViewHolder {
        TextView submerchant_name_text;

        public ViewHolder(View view) {
            submerchant_name_text = (TextView) view.findViewById(R.id.submerchant_name_text);
        }
    }
}

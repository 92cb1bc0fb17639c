/*
 * Adapter that lists map search results as plain-text rows, one per PoiAddressBean. Rows are
 * inflated once and reused through the ViewHolder in the view tag. The list is kept by reference,
 * so the caller's later changes appear once the adapter is notified.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.PoiAddressBean;

import java.util.List;

/**
 * 地图选址搜索结果：地点名称。
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<PoiAddressBean> list;

    public AddressAdapter(Context context, List<PoiAddressBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites the text, so a reused row never keeps an earlier place name.
        holder.address_text_tv.setText(list.get(position).getText());
        return convertView;
    }

    protected class ViewHolder {
        TextView address_text_tv;

        public ViewHolder(View view) {
            address_text_tv = (TextView) view.findViewById(R.id.address_text_tv);
        }
    }
}

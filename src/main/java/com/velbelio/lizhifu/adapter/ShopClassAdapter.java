/*
 * Fills one item_shopclass cell per ShopClassBean with its title; getCount sizes the grid from the
 * list, and getView reuses cells through a ViewHolder cached in each view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ShopClassBean;

import java.util.List;

/**
 * 商家分类格子：分类名称。
 */
public class ShopClassAdapter extends BaseAdapter {
    private Context context;
    private List<ShopClassBean> list;

    public ShopClassAdapter(Context context, List<ShopClassBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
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
        // Each view is inflated and its TextView looked up once; when convertView is recycled, its
        // tag holds the earlier ViewHolder, so only the text changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopclass, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list is held by reference, so a bean changed by the caller shows its new title the
        // next time this cell is bound.
        holder.shopclass_title_text.setText(list.get(position).getTitle());
        return convertView;
    }

    protected class ViewHolder {
        TextView shopclass_title_text;

        public ViewHolder(View view) {
            shopclass_title_text = (TextView) view.findViewById(R.id.shopclass_title_text);
        }
    }
}

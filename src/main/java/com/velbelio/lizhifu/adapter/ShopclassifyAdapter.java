/*
 * Lists category titles from ShopClassBean and colors each one from a title-keyed map shared with
 * the caller. getView reads the map on every bind, so the caller changes the highlight by editing
 * the map and having rows bound again.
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
import java.util.Map;

/**
 * 分类页左侧分类列表：选中的分类（statusMap 按名称为 true）用橙色字。
 */
public class ShopclassifyAdapter extends BaseAdapter {
    private Context context;
    private List<ShopClassBean> list;
    /**
     * Held by reference, not copied, and keyed by title, so two beans with the same title always
     * share one highlight state.
     */
    private Map<String, Boolean> statusMap;

    public ShopclassifyAdapter(Context context, List<ShopClassBean> list, Map<String, Boolean> statusMap) {
        this.context = context;
        this.list = list;
        this.statusMap = statusMap;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopclassify, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.shopclassify_title_text.setText(list.get(position).getTitle());
        // Boolean.TRUE.equals accepts a missing key or a null value, and both show textgray; only
        // an entry of true gives orange. A map holding just the first title as true colors row 0
        // orange and every other row gray.
        holder.shopclassify_title_text.setTextColor(context.getResources().getColor(Boolean.TRUE.equals(statusMap.get(list.get(position).getTitle())) ? R.color.orange : R.color.textgray));
        return convertView;
    }

    protected class ViewHolder {
        TextView shopclassify_title_text;

        public ViewHolder(View view) {
            shopclassify_title_text = (TextView) view.findViewById(R.id.shopclassify_title_text);
        }
    }
}

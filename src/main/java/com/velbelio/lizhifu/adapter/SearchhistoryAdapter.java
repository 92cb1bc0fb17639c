/*
 * Shows each keyword string from the list as one item_searchhistory row, reusing recycled rows
 * through a ViewHolder kept in the view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

import java.util.List;

/**
 * 搜索历史：每行一个关键字。
 */
public class SearchhistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public SearchhistoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Inflation and the findViewById lookup run only for a new view; recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchhistory, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row order follows list order, so the newest keyword is on top only if the caller put it
        // first.
        holder.searchhistory_text.setText(list.get(position));
        return convertView;
    }

    protected class ViewHolder {
        TextView searchhistory_text;

        public ViewHolder(View view) {
            searchhistory_text = (TextView) view.findViewById(R.id.searchhistory_text);
        }
    }
}

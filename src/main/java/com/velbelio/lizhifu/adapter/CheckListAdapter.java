/*
 * Adapter for the check-in calendar grid, where the list holds one status integer per day of the
 * month. The position alone gives the day number. Rows are inflated once and reused through the
 * ViewHolder in the view tag.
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
 * 签到日历：每格是当月的一天，状态 4 可以补签。
 */
public class CheckListAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;

    public CheckListAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Day numbers start at 1, so position 0 shows "1" and position 29 shows "30".
        holder.checklist_day_text.setText(String.valueOf(position + 1));
        // Any status other than 4 clears the status text, so a reused cell never keeps an old
        // label. The entry is unboxed for the comparison, so a null entry throws
        // NullPointerException.
        holder.checklist_status_text.setText(list.get(position) == 4 ? "补签" : "");
        return convertView;
    }

    protected class ViewHolder {
        TextView checklist_day_text, checklist_status_text;

        public ViewHolder(View view) {
            checklist_day_text = (TextView) view.findViewById(R.id.checklist_day_text);
            checklist_status_text = (TextView) view.findViewById(R.id.checklist_status_text);
        }
    }
}

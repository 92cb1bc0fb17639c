/*
 * Adapter for payment-method rows, each showing a title and a check image. The check state is
 * looked up by title in a map shared with the caller. The adapter only reads the map, so selection
 * changes the caller makes there appear when the list is redrawn.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.PayWayBean;

import java.util.List;
import java.util.Map;

/**
 * 支付方式：名称和选中标记，选中状态按名称存在 map 里。
 */
public class PayWayAdapter extends BaseAdapter {
    private Context context;
    private List<PayWayBean> list;
    private Map<String, Boolean> map;

    public PayWayAdapter(Context context, List<PayWayBean> list, Map<String, Boolean> map) {
        this.context = context;
        this.list = list;
        this.map = map;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payway, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.payway_title_text.setText(list.get(position).getTitle());
        // Boolean.TRUE.equals treats a missing key or a null value as unselected. Since the keys
        // are titles, two methods with the same title share one state. Example: with map
        // {"A"=true}, row A shows xz and every other row shows wxz.
        holder.payway_check_img.setImageResource(Boolean.TRUE.equals(map.get(list.get(position).getTitle())) ? R.drawable.xz : R.drawable.wxz);
        return convertView;
    }

    protected class ViewHolder {
        TextView payway_title_text;
        ImageView payway_check_img;

        public ViewHolder(View view) {
            payway_title_text = (TextView) view.findViewById(R.id.payway_title_text);
            payway_check_img = (ImageView) view.findViewById(R.id.payway_check_img);
        }
    }
}

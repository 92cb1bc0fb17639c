/*
 * Adapter for the recharge package list, with one row per NewCzBean showing the amount, bonus
 * coupons and bonus points. Rows are inflated once and reused through the ViewHolder in the view
 * tag. The list is held by reference.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.NewCzBean;

import java.util.List;

/**
 * 充值套餐：充值金额、赠送的券和积分。
 */
public class NewCzAdapter extends BaseAdapter {
    private Context context;
    private List<NewCzBean> list;

    public NewCzAdapter(Context context, List<NewCzBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newcz, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are concatenated exactly as the bean returns them. For example, a getMoney() of
        // 100 shows "充值100元", and every bind overwrites all three texts of a reused row.
        holder.newcz_money_text.setText("充值" + list.get(position).getMoney() + "元");
        holder.newcz_quan_text.setText("赠送券：" + list.get(position).getQuan());
        holder.newcz_jf_text.setText("赠送积分：" + list.get(position).getJf());
        return convertView;
    }

    protected class ViewHolder {
        TextView newcz_money_text, newcz_quan_text, newcz_jf_text;

        public ViewHolder(View view) {
            newcz_money_text = (TextView) view.findViewById(R.id.newcz_money_text);
            newcz_quan_text = (TextView) view.findViewById(R.id.newcz_quan_text);
            newcz_jf_text = (TextView) view.findViewById(R.id.newcz_jf_text);
        }
    }
}

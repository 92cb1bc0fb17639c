/*
 * Lists RechargeBean records as rows with a title, a signed amount, a time and the updated
 * balance. getView picks the title string and the sign from each record's operate code, then fills
 * in the time and balance. Rows are recycled through a BodyHolder kept as the view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.RechargeBean;

import java.util.List;

public class CzAdapter extends BaseAdapter {
    private List<RechargeBean> list;
    private Context mContext;

    public CzAdapter(Context mContext, List<RechargeBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // list must be non-null when the widget asks for the count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the record itself and getItemId returns its position, so item listeners
        // can read the bean directly.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BodyHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_czdetails, parent, false);
            holder = new BodyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BodyHolder) convertView.getTag();
        }
        // Code "0" gets a plus sign and codes "1" and "2" get a minus, so operate "1" with amount
        // "20" shows "-20" under the rldikou string. Any other code leaves the title and amount
        // text as the view last had them.
        if (list.get(position).getOperate().equals("0")) {//0充值 1抵扣 2提现
            holder.cz_title_text.setText(mContext.getResources().getString(R.string.tel_cz));
            holder.cz_item_money_text.setText("+" + list.get(position).getAmount());
        } else if (list.get(position).getOperate().equals("1")) {
            holder.cz_title_text.setText(mContext.getResources().getString(R.string.rldikou));
            holder.cz_item_money_text.setText("-" + list.get(position).getAmount());
        } else if (list.get(position).getOperate().equals("2")) {
            holder.cz_title_text.setText(mContext.getResources().getString(R.string.tixian));
            holder.cz_item_money_text.setText("-" + list.get(position).getAmount());
        }

        // Time and balance are written for every code, including unmatched ones.
        holder.cz_time_text.setText(list.get(position).getAdd_time());
        holder.cz_item_total_text.setText(list.get(position).getUpd_balance());

        return convertView;
    }

    protected class BodyHolder {
        private TextView cz_title_text, cz_time_text, cz_item_money_text, cz_item_total_text;

        public BodyHolder(View view) {
            cz_title_text = view.findViewById(R.id.cz_title_text);
            cz_time_text = view.findViewById(R.id.cz_time_text);
            cz_item_money_text = view.findViewById(R.id.cz_item_money_text);
            cz_item_total_text = view.findViewById(R.id.cz_item_total_text);
        }
    }
}

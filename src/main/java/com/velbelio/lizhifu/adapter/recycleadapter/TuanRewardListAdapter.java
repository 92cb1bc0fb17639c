/*
 * Binds TuanZListBean entries into rows of item_tuanrewardlist, each showing a date, a type label
 * and a signed amount. The constructor keeps the given list by reference and getItemCount returns
 * its size, so a non-null list is required. onBindViewHolder picks the label, the sign and the
 * colour from the entry's type. Type 1 is shown with "+" in hont_orange under the tuanreward
 * label, and type 2 is shown with "-" in red_tuan under the appconsume label.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.TuanZListBean;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

public class TuanRewardListAdapter extends BaseRecyclerAdapter<TuanRewardListAdapter.TuanRewardListHolder,TuanZListBean> {

    private List<TuanZListBean> list;
    public TuanRewardListAdapter(Context context) {
        super(context);
    }
    public TuanRewardListAdapter(Context context, List<TuanZListBean> list) {
        super(context);
        this.list =list;
        // The list must be non-null here, since its size is read at once.
        Trace.e("list.size2",list.size());
    }
    @Override
    public TuanRewardListAdapter.TuanRewardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tuanrewardlist, parent, false);
        return new TuanRewardListAdapter.TuanRewardListHolder(view,onItemClickListener);
    }
    @Override
    public void onBindViewHolder(TuanRewardListAdapter.TuanRewardListHolder holder, final int position) {
        // Binding is skipped for an out-of-range position or a null entry.
        if (list.size()>0&&list.size()>position&&list.get(position)!=null){
            if (!StringUtils.isEmpty(list.get(position).getMdate())){
                // Concatenating with "" turns the date into a String for setText.
                holder.tuan_date_tv.setText(""+list.get(position).getMdate());
            }
            // The type is compared through its string form, so only the exact values "1" and "2"
            // are matched, and any other value sets neither the label nor the amount.
            if (!StringUtils.isEmpty(String.valueOf(list.get(position).getType()))){
                if (String.valueOf(list.get(position).getType()).equals("1")){
                    holder.tuan_type_tv.setText(""+context.getResources().getString(R.string.tuanreward));
                    holder.tuan_money_tv.setTextColor(context.getResources().getColor(R.color.hont_orange));
                    if (!StringUtils.isEmpty(list.get(position).getTicket())){
                        // For example, type 1 with getTicket "8" shows "+8". The colour is set
                        // even when the amount is empty.
                        holder.tuan_money_tv.setText("+"+list.get(position).getTicket());
                    }
                }else{//type=2
                    // Only "2" reaches the body of this branch. It uses the appconsume label, the
                    // same label that SpellUsedAdapter puts on its rows.
                    if (String.valueOf(list.get(position).getType()).equals("2")){
                        holder.tuan_type_tv.setText(""+context.getResources().getString(R.string.appconsume));
                        holder.tuan_money_tv.setTextColor(context.getResources().getColor(R.color.red_tuan));
                        if (!StringUtils.isEmpty(list.get(position).getTicket())){
                            holder.tuan_money_tv.setText("-"+list.get(position).getTicket());
                        }
                    }
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class TuanRewardListHolder extends BaseViewHolder{
        private TextView tuan_type_tv;
        private TextView tuan_date_tv;
        private TextView tuan_money_tv;
        /**
         * Finds the type, date and money views once per inflated row.
         */
        public TuanRewardListHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            tuan_type_tv = (TextView)itemView.findViewById(R.id.tuan_type_tv);
            tuan_date_tv = (TextView)itemView.findViewById(R.id.tuan_date_tv);
            tuan_money_tv = (TextView)itemView.findViewById(R.id.tuan_money_tv);
        }
    }
}

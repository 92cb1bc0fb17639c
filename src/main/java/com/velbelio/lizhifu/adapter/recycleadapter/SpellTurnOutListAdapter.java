/*
 * Binds SpellTurnOutListBean rows into item_spellturnoutlist rows of three text views: the amount,
 * the use time and the status. Unlike the other adapters here, the status string is shown as
 * received, without mapping codes to text.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellTurnOutListBean;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 代金券转出列表
 */

public class SpellTurnOutListAdapter extends BaseRecyclerAdapter<SpellTurnOutListAdapter.SpellTurnOutListHolder
        , SpellTurnOutListBean> {

    public SpellTurnOutListAdapter(Context context) {
        super(context);

    }


    /**
     * Only constructor that sets list. list.size() is read immediately, so the list must be
     * non-null.
     */
    public SpellTurnOutListAdapter(Context context, List<SpellTurnOutListBean> list) {
        super(context);
        this.list=list;
        Trace.e("list.size2",list.size());
    }
    private List<SpellTurnOutListBean> list;

    @Override
    public SpellTurnOutListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.item_spellturnoutlist, parent, false);
        return new SpellTurnOutListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellTurnOutListHolder holder, int position) {
        // Skips positions outside the list and null beans.
        if (list.size() > 0 && list.size() > position && list.get(position) != null) {
            if(!StringUtils.isEmpty(list.get(position).getUse_amount())){
                // A minus sign is prepended to the amount, so a use amount of 20 displays as -20.
                holder.tuan_money_tv.setText("-"+list.get(position).getUse_amount());
            }
            if(!StringUtils.isEmpty(list.get(position).getUse_time())){
                holder.tuan_date_tv.setText(list.get(position).getUse_time());
            }
            if(!StringUtils.isEmpty(list.get(position).getStatus())){
                holder.tuan_status_tv.setText(list.get(position).getStatus());
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three text views of one row.
     */
    public class SpellTurnOutListHolder extends BaseViewHolder {
        private TextView tuan_status_tv,tuan_date_tv,tuan_money_tv;
        public SpellTurnOutListHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tuan_status_tv=(TextView)itemView.findViewById(R.id.tuan_status_tv);
            tuan_date_tv=(TextView)itemView.findViewById(R.id.tuan_date_tv);
            tuan_money_tv=(TextView)itemView.findViewById(R.id.tuan_money_tv);

        }
    }
}

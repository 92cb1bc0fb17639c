/*
 * Shows SpellCalendarBean days in item_spellcalendar cells. The day number comes from getI, the
 * background is red_bg when tab is 1 and white otherwise, and the text is red_tuan when select is
 * 1 and home_titleblack otherwise. Both colors are set in both branches, so recycled cells never
 * keep an earlier day's state.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellCalendarBean;

import java.util.ArrayList;

public class SpellCalendarAdapter extends BaseRecyclerAdapter<SpellCalendarAdapter.SpellCalendarHolder,SpellCalendarBean> {
    /**
     * The list is set only by the two-argument constructor; getItemCount reads it with no null
     * check.
     */
    private ArrayList<SpellCalendarBean> list;
    public SpellCalendarAdapter(Context context) {
        super(context);
    }

    public SpellCalendarAdapter(Context context,ArrayList<SpellCalendarBean> list) {
        super(context);
        this.list=list;
    }

    @Override
    public SpellCalendarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spellcalendar, parent, false);
        return new SpellCalendarHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellCalendarHolder holder, int position) {
        try {
            // A null list or out-of-range position skips binding, and any exception is printed and
            // swallowed.
            if(list!=null&&list.size()>0&&list.size()>position){
                // String.valueOf renders the day value's plain string form, such as 7 as "7".
                holder.date_tv.setText(String.valueOf(list.get(position).getI()));
                // Tab and select are checked on their own, so a cell can have the red background
                // and the red_tuan text together.
                if(list.get(position).getTab()==1){
                    holder.spellcalendar_rl.setBackgroundColor(context.getResources().getColor(R.color.red_bg));
                }else {
                    holder.spellcalendar_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                if(list.get(position).getSelect()==1){
                    holder.date_tv.setTextColor(context.getResources().getColor(R.color.red_tuan));
                }else {
                    holder.date_tv.setTextColor(context.getResources().getColor(R.color.home_titleblack));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SpellCalendarHolder extends BaseViewHolder {
        private TextView date_tv,month_tv;
        private RelativeLayout spellcalendar_rl;

        public SpellCalendarHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            spellcalendar_rl = (RelativeLayout) view.findViewById(R.id.spellcalendar_rl);
            date_tv = (TextView) view.findViewById(R.id.spell_date_tv);
            month_tv = (TextView) view.findViewById(R.id.spell_month_tv);
        }
    }
}

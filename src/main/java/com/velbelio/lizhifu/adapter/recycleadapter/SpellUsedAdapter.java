/*
 * Fills a RecyclerView with SpellUsedBean entries, one row per entry, each inflated from
 * item_spellcommonlist. The constructor keeps the caller's list by reference, and both
 * getItemCount and onBindViewHolder read that list, so the caller must pass a non-null list and
 * notify the adapter after changing it. onCreateViewHolder inflates a row and wraps it in
 * SpellGroupListHolder, which looks up the row's four text views once. onBindViewHolder then
 * writes a fixed label, the amount and the time into three of those views and hides the fourth.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellUsedBean;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

public class SpellUsedAdapter extends BaseRecyclerAdapter<SpellUsedAdapter.SpellGroupListHolder,SpellUsedBean> {
    /**
     * Shared with the caller by reference, not copied, and the row count comes straight from its
     * size.
     */
    private List<SpellUsedBean> list;
    private String type;
    public SpellUsedAdapter(Context context) {
        super(context);
    }
    public SpellUsedAdapter(Context context, List<SpellUsedBean> list) {
        super(context);
        this.list =list;
        // The list must be non-null here because its size is read at once and passed to Trace.e.
        Trace.e("list.size2",list.size());
    }
    @Override
    public SpellUsedAdapter.SpellGroupListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spellcommonlist, parent, false);
        return new SpellUsedAdapter.SpellGroupListHolder(view,onItemClickListener);
    }
    @Override
    public void onBindViewHolder(SpellUsedAdapter.SpellGroupListHolder holder, final int position) {
        // This runs before the bounds check, so the fourth view is hidden on every bound row,
        // whatever the data.
        holder.spellcommonfour_tv.setVisibility(View.GONE);
        // Binding is skipped for a position past the end of the list and for a null entry.
        if (list.size()>0&&list.size()>position&&list.get(position)!=null){
            holder.spellcommonone_tv.setText(context.getResources().getString(R.string.appconsume));
            if (!StringUtils.isEmpty(list.get(position).getUse_amount())){
                // The label and the value are joined, for example the consumeje string followed by
                // a use amount of "20". An empty amount sets no text here.
                holder.spellcommontwo_tv.setText(new StringBuffer(context.getResources().getString(R.string.consumeje)).append(list.get(position).getUse_amount()).toString());
            }
            if (!StringUtils.isEmpty(list.get(position).getUse_time())){
                holder.spellcommonthree_tv.setText(new StringBuffer(context.getResources().getString(R.string.consumesj)).append(list.get(position).getUse_time()).toString());
            }
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class SpellGroupListHolder extends BaseViewHolder{
        private TextView spellcommonone_tv;
        private TextView spellcommontwo_tv;
        private TextView spellcommonthree_tv;
        private TextView spellcommonfour_tv;
        /**
         * Each text view is looked up once, when the holder is made, so binding does no view
         * search.
         */
        public SpellGroupListHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            spellcommonone_tv = (TextView)itemView.findViewById(R.id.spellcommon_one_tv);
            spellcommontwo_tv = (TextView)itemView.findViewById(R.id.spellcommon_two_tv);
            spellcommonthree_tv = (TextView)itemView.findViewById(R.id.spellcommon_three_tv);
            spellcommonfour_tv = (TextView)itemView.findViewById(R.id.spellcommon_four_tv);
        }
    }
}

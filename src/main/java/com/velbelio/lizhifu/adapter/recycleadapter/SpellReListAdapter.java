/*
 * Binds SpellRecordBean rows into the same item_spellcommonlist layout that SpellCommonListAdapter
 * uses. It fills three lines, each a string-resource label followed by the team name, the in time
 * or the out time. The fourth line of that layout is hidden on every bind. Rows come from the list
 * given to the two-argument constructor.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellRecordBean;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * @function:累计返利公用界面
 */
public class SpellReListAdapter extends BaseRecyclerAdapter<SpellReListAdapter.SpellGroupListHolder, SpellRecordBean> {
    private String type;

    public SpellReListAdapter(Context context) {
        super(context);

    }


    /**
     * Only constructor that sets list. It calls list.size() immediately, so the list must be
     * non-null.
     */
    public SpellReListAdapter(Context context, List<SpellRecordBean> list) {
        super(context);
        this.list = list;
        Trace.e("list.size2", list.size());
    }

    private List<SpellRecordBean> list;

    @Override
    public SpellGroupListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.item_spellcommonlist, parent, false);
        return new SpellGroupListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellGroupListHolder holder, int position) {
        // Hidden before the bounds check, so even a skipped row has no fourth line. That line is
        // the one SpellCommonListAdapter uses for status text.
        holder.spellcommonfour_tv.setVisibility(View.GONE);
        if (list.size() > 0 && list.size() > position && list.get(position) != null) {
            // Each line is its label resource followed by the raw value and is set only when the
            // value is non-empty; for example, team name T gives the tuannum text followed by T.
            if (!StringUtils.isEmpty(list.get(position).getTeam_name())) {
                StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.tuannum));
                strBuff.append(list.get(position).getTeam_name());
                holder.spellcommonone_tv.setText(strBuff.toString());
            }
            if (!StringUtils.isEmpty(list.get(position).getIn_time())) {
                StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.spelltime));
                strBuff.append(list.get(position).getIn_time());
                holder.spellcommontwo_tv.setText(strBuff.toString());
            }
            if (!StringUtils.isEmpty(list.get(position).getOut_time())) {
                StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.offtime));
                strBuff.append(list.get(position).getOut_time());
                holder.spellcommonthree_tv.setText(strBuff.toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Uses the same four view ids as SpellCommonListAdapter's holder, because both inflate
     * item_spellcommonlist.
     */
    public class SpellGroupListHolder extends BaseViewHolder {

        private TextView spellcommonone_tv, spellcommontwo_tv, spellcommonthree_tv, spellcommonfour_tv;

        public SpellGroupListHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            spellcommonone_tv = (TextView) itemView.findViewById(R.id.spellcommon_one_tv);
            spellcommontwo_tv = (TextView) itemView.findViewById(R.id.spellcommon_two_tv);
            spellcommonthree_tv = (TextView) itemView.findViewById(R.id.spellcommon_three_tv);
            spellcommonfour_tv = (TextView) itemView.findViewById(R.id.spellcommon_four_tv);
        }
    }
}

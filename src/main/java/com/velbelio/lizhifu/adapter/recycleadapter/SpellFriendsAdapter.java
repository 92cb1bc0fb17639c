/*
 * Binds SpellFriendsBean rows into item_spellfriends rows of five text views: the mobile passed
 * through StringUtils.hidePhoneNum, team name, current team position, out count and
 * recommended-user count. Rows come from the list given to the two-argument constructor, and each
 * bind reads only its own row's bean.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellFriendsBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 拼团好友列表界面
 */
public class SpellFriendsAdapter extends BaseRecyclerAdapter<SpellFriendsAdapter.SpellGroupListHolder, SpellFriendsBean> {

    public SpellFriendsAdapter(Context context) {
        super(context);

    }


    /**
     * Only constructor that sets list, which getItemCount and onBindViewHolder read.
     */
    public SpellFriendsAdapter(Context context, List<SpellFriendsBean> list) {
        super(context);
        this.list=list;
    }
    private List<SpellFriendsBean> list;

    @Override
    public SpellGroupListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.item_spellfriends, parent, false);
        return new SpellGroupListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellGroupListHolder holder, int position) {
        // Skips positions outside the list and null elements. Each string field is set only when
        // StringUtils.isEmpty reports it non-empty.
        if (list.size() > 0 && list.size() > position && list.get(position) != null) {
            if(!StringUtils.isEmpty(list.get(position).getMobile())){
                holder.spellphone_tv.setText(StringUtils.hidePhoneNum(list.get(position).getMobile()));
            }
            if(!StringUtils.isEmpty(list.get(position).getTeam_name())){
                holder.spelltuanid_tv.setText(list.get(position).getTeam_name());
            }
            if(!StringUtils.isEmpty(list.get(position).getCurr_team_pos())){
                holder.spelltuanposition_tv.setText(list.get(position).getCurr_team_pos());
            }
            // Out count is set on every bind with no emptiness check. String.valueOf makes the
            // text overload of setText apply, so a numeric value is shown as digits rather than
            // taken as a string resource id.
            holder.spelltuanlinum_tv.setText(String.valueOf(list.get(position).getOut_count()));
            if(!StringUtils.isEmpty(list.get(position).getRecom_user_count())){
                holder.spellinvitenum_tv.setText(list.get(position).getRecom_user_count());
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class  SpellGroupListHolder extends BaseViewHolder {
        /**
         * Views are looked up once per holder, so binding never repeats findViewById.
         */
        private TextView spellphone_tv,spelltuanid_tv,spelltuanposition_tv,spelltuanlinum_tv,spellinvitenum_tv;
        public SpellGroupListHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            spellphone_tv=(TextView)itemView.findViewById(R.id.spellphone_tv);
            spelltuanid_tv=(TextView)itemView.findViewById(R.id.spelltuanid_tv);
            spelltuanposition_tv=(TextView)itemView.findViewById(R.id.spelltuanposition_tv);
            spelltuanlinum_tv=(TextView)itemView.findViewById(R.id.spelltuanlinum_tv);
            spellinvitenum_tv=(TextView)itemView.findViewById(R.id.spellinvitenum_tv);
        }
    }

}

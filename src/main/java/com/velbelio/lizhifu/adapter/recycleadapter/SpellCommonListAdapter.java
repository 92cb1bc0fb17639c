/*
 * Binds a list of SpellPrizeBean rows into item_spellcommonlist rows of four text views,
 * formatting each row according to a type string. The type decides whether the fourth (status)
 * line is shown, whether its text is partly tinted, and whether the first line shows a phone
 * number or a team name. The list is supplied through the two-argument constructor, and the type
 * through setType. setType must be called with a non-null value before any row binds, because
 * onBindViewHolder calls type.equals on every row. context and onItemClickListener are inherited
 * from BaseRecyclerAdapter.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellPrizeBean;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 拼团相关奖励公共组件
 */
public class SpellCommonListAdapter extends BaseRecyclerAdapter<SpellCommonListAdapter.SpellGroupListHolder, SpellPrizeBean> {
    /**
     * Mode string read on every bind. The branches handle "1" to "4"; any other value leaves the
     * first line unset and keeps the status line visible.
     */
    private String type;
    /**
     * Does not assign list, which getItemCount and onBindViewHolder both read; the two-argument
     * constructor is the one that sets it.
     */
    public SpellCommonListAdapter(Context context) {
        super(context);

    }


    public SpellCommonListAdapter(Context context, List<SpellPrizeBean> list) {
        super(context);
        this.list=list;
    }
    private List<SpellPrizeBean> list;

    @Override
    public SpellGroupListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.item_spellcommonlist, parent, false);
        return new SpellGroupListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellGroupListHolder holder, int position) {
        Trace.e("type",type);
        // Visibility is set before the bounds check, so it applies even to rows that bind nothing
        // else. Type "4" hides the status line and every other type shows it.
        if (type.equals("4")){
            holder.spellcommonfour_tv.setVisibility(View.GONE);
        }else {
            holder.spellcommonfour_tv.setVisibility(View.VISIBLE);
        }
        // Binds only when position lies inside the list and the element is non-null; for example,
        // position 3 in a 3-element list binds nothing.
        if (list.size() > 0 && list.size() > position && list.get(position) != null) {
            if(!StringUtils.isEmpty(list.get(position).getPrize_amount())){
                StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.rewardje));
                strBuff.append(list.get(position).getPrize_amount());
                holder.spellcommontwo_tv.setText(strBuff.toString());
            }
            if(!StringUtils.isEmpty(list.get(position).getPrize_time())){
                StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.rewardsj));
                strBuff.append(list.get(position).getPrize_time());
                holder.spellcommonthree_tv.setText(strBuff.toString());
            }
            // Status codes map to text: "0" gives statefail, "1" gives statesucess and "2" gives
            // statefeed. Any other non-empty code leaves text as "", so the status line is set to
            // an empty string.
            if(!StringUtils.isEmpty(list.get(position).getPrize_status())){
                String text="";
                if(list.get(position).getPrize_status().equals("0")){
                    text=context.getResources().getString(R.string.statefail);
                }else if(list.get(position).getPrize_status().equals("1")){
                    text=context.getResources().getString(R.string.statesucess);
                }else if(list.get(position).getPrize_status().equals("2")){
                    text=context.getResources().getString(R.string.statefeed);
                }
                // For type "3" only the characters from index 3 to the end are tinted with
                // red_tuan, and the first three keep the default colour. A status text of three
                // characters or fewer is shown untinted.
                if(type.equals("3") && text.length() > 3){
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_tuan));
                    builder.setSpan(blueSpan, 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.spellcommonfour_tv.setText(builder);
                }else {
                    holder.spellcommonfour_tv.setText(text);
                }
            }
            // The first line depends on type. Types "1", "3" and "4" show the tjuser label
            // followed by the mobile passed through StringUtils.hidePhoneNum, type "2" shows
            // offtuannum followed by the team name, and other types leave it untouched.
            if(type.equals("1")||type.equals("3")||type.equals("4")){
                if(!StringUtils.isEmpty(list.get(position).getMobile())){
                    StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.tjuser));
                    strBuff.append(StringUtils.hidePhoneNum(list.get(position).getMobile()).toString());
                    holder.spellcommonone_tv.setText(strBuff);
                }
            }else if(type.equals("2")){
                if(!StringUtils.isEmpty(list.get(position).getTeam_name())){
                    StringBuffer strBuff = new StringBuffer(context.getResources().getString(R.string.offtuannum));
                    strBuff.append(list.get(position).getTeam_name());
                    holder.spellcommonone_tv.setText(strBuff.toString());
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class  SpellGroupListHolder extends BaseViewHolder {

        private TextView spellcommonone_tv,spellcommontwo_tv,spellcommonthree_tv,spellcommonfour_tv;

        public SpellGroupListHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            spellcommonone_tv=(TextView)itemView.findViewById(R.id.spellcommon_one_tv);
            spellcommontwo_tv=(TextView)itemView.findViewById(R.id.spellcommon_two_tv);
            spellcommonthree_tv=(TextView)itemView.findViewById(R.id.spellcommon_three_tv);
            spellcommonfour_tv=(TextView)itemView.findViewById(R.id.spellcommon_four_tv);
        }
    }
    /**
     * Only stores the mode and does not notify the adapter, so rows already on screen keep their
     * old formatting until they are bound again.
     */
    public void setType(String type) {
        this.type = type;
    }
}

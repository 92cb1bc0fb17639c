/*
 * Binds SpellQuanBean ticket rows into item_spellgrouplist rows and draws each one according to
 * its ticket status. The status decides the amount background, whether the validity date line is
 * visible, the style and text of the use button, and which corner image, if any, is shown. Rows
 * with an empty status are blanked instead. Data comes from the list passed to the two-argument
 * constructor.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellQuanBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 代金券列表界面
 */
public class SpellGroupListAdapter extends BaseRecyclerAdapter<SpellGroupListAdapter.SpellGroupListHolder, SpellQuanBean> {

    public SpellGroupListAdapter(Context context) {
        super(context);

    }


    /**
     * Only constructor that sets list, which is read by getItemCount and onBindViewHolder.
     */
    public SpellGroupListAdapter(Context context, List<SpellQuanBean> list) {
        super(context);
        this.list=list;
    }
    private List<SpellQuanBean> list;

    @Override
    public SpellGroupListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.item_spellgrouplist, parent, false);
        return new SpellGroupListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellGroupListHolder holder, int position) {
        if (list.size() > 0 && list.size() > position && list.get(position) != null) {
            // Rows with an empty status are cleared and return before anything is bound, including the amount.
            if(StringUtils.isEmpty(list.get(position).getTicket_status())){
                // Every view is reset here because holders are reused. Without this, an
                // empty-status row would keep the previous row's amount, backgrounds, button text
                // and image.
                holder.spell_money_tv.setText("");
                holder.spell_money_tv.setBackground(null);
                holder.spell_date_tv.setVisibility(View.INVISIBLE);
                holder.spell_use_btn.setBackground(null);
                holder.spell_use_btn.setText("");
                holder.spell_circle_img.setVisibility(View.GONE);
                return;
            }
            if(!StringUtils.isEmpty(list.get(position).getTicket_amount())){
                // The amount becomes "￥" plus whatever StringUtils.getInteger returns. The span
                // over index 0 to 1 scales only the currency sign to half the text size, so a
                // result of "50" shows ￥50 with a half-size ￥.
                String blueStr="￥"+StringUtils.getInteger(list.get(position).getTicket_amount());
                SpannableStringBuilder builder = new SpannableStringBuilder(blueStr);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                builder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.spell_money_tv.setText(builder);
            }

            //(1:可使用 2:未激活 3:已使用)
            if(list.get(position).getTicket_status().equals("1")){//可使用
                holder.spell_money_tv.setBackground(context.getResources().getDrawable(R.drawable.spellacting));
                // INVISIBLE keeps the date line's space in the layout, while GONE, used for the
                // corner image, removes it.
                holder.spell_date_tv.setVisibility(View.INVISIBLE);
                holder.spell_use_btn.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_smallsemicircle));
                holder.spell_use_btn.setText(context.getResources().getString(R.string.ljuse));
                holder.spell_circle_img.setVisibility(View.GONE);
            }else  if(list.get(position).getTicket_status().equals("2")){//未激活
                holder.spell_money_tv.setBackground(context.getResources().getDrawable(R.drawable.spellnoactimg));
                holder.spell_date_tv.setVisibility(View.VISIBLE);
                // The validity line is the yxqi label, the start date, a hyphen and the end date.
                // A missing date becomes an empty string, so with only an end date X the text is
                // the label followed by -X.
                StringBuilder sb=new StringBuilder(context.getResources().getString(R.string.yxqi));
                sb.append(!StringUtils.isEmpty(list.get(position).getTicket_start_date())?list.get(position).getTicket_start_date():"");
                sb.append("-");
                sb.append(!StringUtils.isEmpty(list.get(position).getTicket_end_date())?list.get(position).getTicket_end_date():"");
                holder.spell_date_tv.setText(sb.toString());
                holder.spell_use_btn.setBackground(context.getResources().getDrawable(R.drawable.bg_grayfull_smallsemicircle));
                holder.spell_use_btn.setText(context.getResources().getString(R.string.djihuo));
                holder.spell_circle_img.setVisibility(View.GONE);
            }else {
                // Status 3 and every unrecognised non-empty status share the used-ticket amount
                // background and a grey button with no text. They differ only in the date line and
                // the corner image.
                holder.spell_money_tv.setBackground(context.getResources().getDrawable(R.drawable.spellusedimg));
                if(list.get(position).getTicket_status().equals("3")){//已使用
                    holder.spell_date_tv.setVisibility(View.INVISIBLE);
                    holder.spell_use_btn.setBackground(context.getResources().getDrawable(R.drawable.bg_grayfull_smallsemicircle));
                    holder.spell_use_btn.setText("");
                    holder.spell_circle_img.setVisibility(View.VISIBLE);
                    holder.spell_circle_img.setImageResource(R.drawable.spellusedcirimg);
                }else {//其他状态
                    holder.spell_date_tv.setVisibility(View.VISIBLE);
                    // Builds the same validity line as status 2, but joins the dates with an em
                    // dash instead of a hyphen.
                    StringBuilder sb=new StringBuilder(context.getResources().getString(R.string.yxqi));
                    sb.append(!StringUtils.isEmpty(list.get(position).getTicket_start_date())?list.get(position).getTicket_start_date():"");
                    sb.append("—");
                    sb.append(!StringUtils.isEmpty(list.get(position).getTicket_end_date())?list.get(position).getTicket_end_date():"");
                    holder.spell_date_tv.setText(sb.toString());
                    holder.spell_use_btn.setBackground(context.getResources().getDrawable(R.drawable.bg_grayfull_smallsemicircle));
                    holder.spell_use_btn.setText("");
                    holder.spell_circle_img.setVisibility(View.VISIBLE);
                    holder.spell_circle_img.setImageResource(R.drawable.spellnoxiaocirimg);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's three text views and corner image, so binding only changes their state.
     */
    public class  SpellGroupListHolder extends BaseViewHolder {

        private TextView spell_money_tv,spell_date_tv,spell_use_btn;
        private ImageView spell_circle_img;


        public SpellGroupListHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            spell_money_tv=(TextView)itemView.findViewById(R.id.spell_mony_tv);
            spell_date_tv=(TextView)itemView.findViewById(R.id.spell_date_tv);
            spell_use_btn=(TextView)itemView.findViewById(R.id.spell_use_btn);
            spell_circle_img=(ImageView)itemView.findViewById(R.id.spell_circle_iv);

        }
    }
}

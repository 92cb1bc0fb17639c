/*
 * Binds merchant entries (ShopsShowBean) from the inherited list to rows inflated from item_shops,
 * one BelowshopHolder per row. onCreateViewHolder builds each holder and hands it the shared
 * onItemClickListener. onBindViewHolder then fills the photo, profit and revenue texts, A/B badge,
 * name, address, distance, star rating and red-envelope animation from the item at that position.
 * Because holders are reused, each optional view is explicitly shown or hidden on every bind so
 * nothing carries over from an earlier row. styleType, fixed at construction, only decides whether
 * distance views appear, and onViewRecycled clears the image load when a row is recycled.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.MyRatingBar;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 商家列表
 */
public class BelowShopListAdapter extends BaseRecyclerAdapter<BelowShopListAdapter.BelowshopHolder, ShopsShowBean> {
    /**
     * Layout variant from the three-argument constructor; the value 4 hides all distance views,
     * and any other value shows them according to the item's distance.
     */
    private int styleType;

    public BelowShopListAdapter(Context context) {
        super(context);
    }

    public BelowShopListAdapter(Context context, List<ShopsShowBean> list, int style) {
        super(context);
        // Stores into the list field inherited from BaseRecyclerAdapter, which getItemCount and
        // onBindViewHolder read; the caller's list object is kept by reference, not copied.
        this.list = list;
        this.styleType = style;
    }


    @Override
    public BelowshopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shops, parent, false);
        return new BelowshopHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(BelowshopHolder holder, final int position) {
        // Null, empty or the literal text "null" all fall back to the default life drawable;
        // otherwise the picture is loaded with 2 dp rounded corners and shuiyin_z as both
        // placeholder and error image.
        if (list.get(position).getData_img() != null) {//显示图片
            if (!(list.get(position).getData_img().equals("")) && !(list.get(position).getData_img().equals("null"))) {
                String url = list.get(position).getData_img();
                // With several '|'-separated images only the fourth piece is shown, for example
                // "a|b|c|d.jpg" shows "d.jpg". With fewer pieces the default picture is shown.
                if (url.contains("|")) {//以|分隔,有多张图片
                    String segImg[] = url.split("\\|");
                    if (segImg.length < 4) {
                        holder.shops_lv_img.setImageResource(R.drawable.life);
                    } else if (segImg[3].startsWith("http")) {
                        GlideImgManager.loadRoundCornerImage(context, segImg[3], holder.shops_lv_img, SysUtils.Dp2Px(context, 2.0F), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    } else {
                        GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + segImg[3], holder.shops_lv_img, SysUtils.Dp2Px(context, 2.0F), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    }
                } else {
                    if (url.startsWith("http")) {
                        GlideImgManager.loadRoundCornerImage(context, url, holder.shops_lv_img, SysUtils.Dp2Px(context, 2.0F), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    } else {
                        GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + url, holder.shops_lv_img, SysUtils.Dp2Px(context, 2.0F), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    }

                }
            } else {
                holder.shops_lv_img.setImageResource(R.drawable.life);
            }
        } else {
            holder.shops_lv_img.setImageResource(R.drawable.life);
        }
        //设置公式利润
        if (!(StringUtils.isEmpty(list.get(position).getUser_rb()))) {
            holder.shops_lv_profit_text.setVisibility(View.VISIBLE);
            holder.shops_lv_profit_text.setText(list.get(position).getUser_rb());
        } else {
            holder.shops_lv_profit_text.setVisibility(View.GONE);
        }

        //创收公式
        if (!(StringUtils.isEmpty(list.get(position).getPf_rate_cale()))) {
            holder.shops_lv_cs_text.setVisibility(View.VISIBLE);
            holder.shops_lv_cs_text.setText(list.get(position).getPf_rate_cale());
        } else {
            holder.shops_lv_cs_text.setVisibility(View.GONE);
        }

        //A\B标识
        holder.shops_lv_reward_img.setBackgroundResource(0);
        // The badge background was cleared just above so a reused row starts without one; "0" sets
        // the A badge, "1" the B badge, and any other non-empty value leaves it blank.
        if (!(StringUtils.parseEmpty(list.get(position).getA_b()).equals(""))) {
            if (list.get(position).getA_b().equals("0")) {//A级
                holder.shops_lv_reward_img.setBackgroundResource(R.drawable.reward_a);
            } else if (list.get(position).getA_b().equals("1")) {//B级
                holder.shops_lv_reward_img.setBackgroundResource(R.drawable.reward_b);
            }

        }


        holder.shops_lv_name.setText(list.get(position).getM_name().toString());//设置名字
        holder.shops_lv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗

        holder.shops_lv_address.setText(list.get(position).getSite().toString());//地址
        if (styleType == 4) {//不显示距离
            holder.shops_lv_distance.setVisibility(View.GONE);
            holder.shops_lv_distance2.setVisibility(View.GONE);
            holder.shops_lv_dw.setVisibility(View.GONE);
        } else {//正常显示
            if (list.get(position).getDistance() != null) {//显示商家距离
                holder.shops_lv_distance.setVisibility(View.VISIBLE);
                holder.shops_lv_dw.setVisibility(View.VISIBLE);
                // "-1" marks an unknown distance: the weizhi string is shown and the unit view is
                // hidden.
                if (list.get(position).getDistance().equals("-1")) {
                    holder.shops_lv_distance2.setVisibility(View.GONE);
                    holder.shops_lv_distance.setText(context.getResources().getString(R.string.weizhi));
                } else {
                    holder.shops_lv_distance2.setVisibility(View.VISIBLE);
                    // The distance is parsed as whole metres, so it must be an integer string.
                    // From 1000 up it is shown in km with one truncated decimal, e.g. "2345" gives
                    // 2345/1000 = 2 and 2345%1000/100 = 3, shown as "2.3" km; below 1000, e.g.
                    // "850", the raw string is shown with "m".
                    if ((Integer.parseInt(list.get(position).getDistance()) / 1000) > 0) {
                        holder.shops_lv_distance.setText("" + (Integer.parseInt(list.get(position).getDistance()) / 1000) + "." + (Integer.parseInt(list.get(position).getDistance()) % 1000 / 100));
                        holder.shops_lv_distance2.setText("km");
                    } else {
                        holder.shops_lv_distance.setText(list.get(position).getDistance());
                        holder.shops_lv_distance2.setText("m");
                    }
                }
            } else {
                holder.shops_lv_distance.setVisibility(View.GONE);
                holder.shops_lv_distance2.setVisibility(View.GONE);
                holder.shops_lv_dw.setVisibility(View.GONE);
            }
        }
        // The rating bar is display only. Null, empty, "null" and "0" hide it; other values go
        // through Float.valueOf, so they must be numeric text.
        holder.shops_lv_ratingbar.setClickable(false);
        if (list.get(position).getStar_num() != null) {
            if (!(list.get(position).getStar_num().equals("")) && !(list.get(position).getStar_num().equals("null"))) {
                if (list.get(position).getStar_num().equals("0")) {
                    holder.shops_lv_ratingbar.setVisibility(View.GONE);
                } else {
                    holder.shops_lv_ratingbar.setVisibility(View.VISIBLE);
                    holder.shops_lv_ratingbar.setStar(Float.valueOf(list.get(position).getStar_num()));
                }
            } else {
                holder.shops_lv_ratingbar.setVisibility(View.GONE);
            }
        } else {
            holder.shops_lv_ratingbar.setVisibility(View.GONE);
        }
        // The red-envelope GIF shows only when the envelope's num is above zero. A fresh
        // GifDrawable is decoded from gif_hb on each such bind, and if decoding throws, the view
        // keeps the visibility it had before.
        if (list.get(position).getRed_envelope() != null) {
            if (list.get(position).getRed_envelope().getNum() > 0) {
                try {
                    GifDrawable gifFromResource = new GifDrawable(context.getResources(), R.drawable.gif_hb);
                    holder.shops_hb_img.setImageDrawable(gifFromResource);
                    holder.shops_hb_img.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.shops_hb_img.setVisibility(View.GONE);
            }
        } else {
            holder.shops_hb_img.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's views, looked up once per inflated item_shops layout so binding does no view
     * searches; the click listener is passed on to BaseViewHolder.
     */
    public class BelowshopHolder extends BaseViewHolder {
        TextView shops_lv_name;//名字
        TextView shops_lv_address;//地址
        TextView shops_lv_distance;//距离
        TextView shops_lv_distance2;//单位
        ImageView shops_lv_dw;
        ImageView shops_lv_img;      //商家图
        MyRatingBar shops_lv_ratingbar;//商家评星
        GifImageView shops_hb_img;//红包动画
        TextView shops_lv_profit_text;//商家利润
        TextView shops_lv_cs_text;//商家创收
        ImageView shops_lv_reward_img;//商家ab等级

        public BelowshopHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            shops_lv_name = itemView.findViewById(R.id.shops_lv_name);
            shops_lv_address = itemView.findViewById(R.id.shops_lv_address);
            shops_lv_distance = itemView.findViewById(R.id.shops_lv_distance);
            shops_lv_distance2 = itemView.findViewById(R.id.shops_lv_distance2);
            shops_lv_dw = itemView.findViewById(R.id.shops_lv_dw);
            shops_lv_img = itemView.findViewById(R.id.shops_lv_img);
            shops_lv_ratingbar = itemView.findViewById(R.id.shops_lv_ratingbar);
            shops_hb_img = itemView.findViewById(R.id.shops_hb_img);
            shops_lv_profit_text = itemView.findViewById(R.id.shops_lv_profit_text);
            shops_lv_cs_text = itemView.findViewById(R.id.shops_lv_cs_text);
            shops_lv_reward_img = itemView.findViewById(R.id.shops_lv_reward_img);
        }
    }

    @Override
    public void onViewRecycled(BelowshopHolder holder) {
        super.onViewRecycled(holder);
        // Clearing Glide's request for the image view stops a slow load from an earlier binding
        // from finishing into this view after it is reused for another merchant.
        if (holder.shops_lv_img != null)
            Glide.get(context).clear(holder.shops_lv_img);//回收时清除图片加载
    }
}

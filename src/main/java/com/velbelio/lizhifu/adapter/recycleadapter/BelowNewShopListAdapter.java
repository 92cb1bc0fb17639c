/*
 * Binds shop entries to item_belowshop rows in a RecyclerView. Each row's image, profit text,
 * name, address, distance and star rating come from the bean's string fields. Image, profit,
 * distance and rating each fall back to a placeholder or a hidden view when the value is absent. A
 * styleType of 4 hides the distance. Images load through GlideImgManager with R.drawable.life as
 * placeholder, and onViewRecycled clears the Glide request when a row is recycled.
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
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.MyRatingBar;

import java.util.List;

public class BelowNewShopListAdapter extends BaseRecyclerAdapter<BelowNewShopListAdapter.BelowshopHolder, ShopsShowBean> {

    /**
     * Only the value 4 is checked, which hides distance. The one-argument constructor leaves it at
     * 0, so distances are shown.
     */
    private int styleType;

    public BelowNewShopListAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the list directly without notifying the RecyclerView, which suits passing data before
     * the adapter is attached.
     */
    public BelowNewShopListAdapter(Context context, List<ShopsShowBean> list, int styleType) {
        super(context);
        this.list = list;
        this.styleType = styleType;
    }

    @Override
    public BelowshopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BelowshopHolder(LayoutInflater.from(context).inflate(R.layout.item_belowshop, parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(BelowshopHolder holder, int position) {
        // A null image value, an empty string and the literal text "null" all show the
        // placeholder.
        if (list.get(position).getData_img() != null) {
            if (list.get(position).getData_img().equals("") || list.get(position).getData_img().equals("null")) {
                holder.shops_lv_img.setImageResource(R.drawable.life);
            } else {
                //有图片
                String data_img = list.get(position).getData_img();
                // A '|'-separated value takes its fourth field as the image path. With fewer
                // fields the placeholder is shown.
                if (data_img.contains("|")) {
                    String[] ss = data_img.split("\\|");
                    // split drops trailing empty fields, so "a|b|c|" yields three parts and falls
                    // back to the placeholder. "a|b|c|img/x.png" loads img/x.png.
                    if (ss.length < 4) {
                        holder.shops_lv_img.setImageResource(R.drawable.life);
                    } else if (ss[3].startsWith("http")) {
                        GlideImgManager.loadImage(context,ss[3], holder.shops_lv_img, R.drawable.life, R.drawable.life);
                    } else {
                        GlideImgManager.loadImage(context,Url.TXSERVICE + ss[3], holder.shops_lv_img, R.drawable.life, R.drawable.life);
                    }
                } else {
                    // Without a '|' the whole value is the path, and the same http check decides
                    // whether Url.TXSERVICE is prefixed.
                    if (data_img.startsWith("http")) {
                        GlideImgManager.loadImage(context,data_img, holder.shops_lv_img, R.drawable.life, R.drawable.life);
                    } else {
                        GlideImgManager.loadImage(context, Url.TXSERVICE + data_img, holder.shops_lv_img, R.drawable.life, R.drawable.life);
                    }

                }
            }
        } else {
            holder.shops_lv_img.setImageResource(R.drawable.life);
        }
        //商家省多少钱设置
        if (!StringUtils.isEmpty(list.get(position).getPf_rate_cale())) {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of a previous shop.
            holder.shops_lv_profit_text.setVisibility(View.VISIBLE);
            holder.shops_lv_profit_text.setText(list.get(position).getPf_rate_cale());
        } else {
            holder.shops_lv_profit_text.setVisibility(View.GONE);
        }
        // name/address / distance  set
        holder.shops_lv_name.setText(list.get(position).getM_name().toString());
        // The bold style is applied on every bind rather than once when the holder is created.
        holder.shops_lv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.shops_lv_address.setText(list.get(position).getSite().toString());
        // A styleType of 4 hides the distance regardless of the bean's value.
        if (styleType == 4) {
            holder.shops_lv_distance.setVisibility(View.GONE);
        } else {
            if (list.get(position).getDistance() != null) {
                holder.shops_lv_distance.setVisibility(View.VISIBLE);
                // A distance of "-1" shows the R.string.weizhi text instead of a number.
                if (list.get(position).getDistance().equals("-1")) {
                    holder.shops_lv_distance.setText(context.getResources().getString(R.string.weizhi));
                } else {
                    //设置大于千米情况
                    if (Integer.parseInt(list.get(position).getDistance()) / 1000 > 0) {
                        // The distance is parsed as whole metres and shown with one truncated
                        // decimal: 2350 gives 2350/1000 = 2 and 2350%1000/100 = 3, so "2.3km";
                        // 1099 gives "1.0km". A value that is not an integer makes parseInt throw
                        // NumberFormatException.
                        holder.shops_lv_distance.setText(Integer.parseInt(list.get(position).getDistance()) / 1000 + "." + Integer.parseInt(list.get(position).getDistance()) % 1000 / 100 + "km");
                    } else {
                        // Values from 0 to 999 are shown unchanged with an "m" suffix, e.g.
                        // "850m".
                        holder.shops_lv_distance.setText(list.get(position).getDistance() + "m");
                    }
                }
            } else {
                holder.shops_lv_distance.setVisibility(View.GONE);
            }
        }
        //星级部分设置
        holder.shops_lv_ratingbar.setClickable(false);
        // The rating is hidden for null, "", "null" or "0". Any other value is parsed with
        // Float.valueOf, which throws NumberFormatException on non-numeric text.
        if (list.get(position).getStar_num() != null) {
            if (!list.get(position).getStar_num().equals("") && !list.get(position).getStar_num().equals("null")) {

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
    }

    /**
     * Passes the listener given at creation to BaseViewHolder.
     */
    public class BelowshopHolder extends BaseViewHolder {
        TextView shops_lv_name, shops_lv_address, shops_lv_distance,shops_lv_profit_text;
        MyRatingBar shops_lv_ratingbar;
        ImageView shops_lv_img;

        public BelowshopHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            shops_lv_name = (TextView) itemView.findViewById(R.id.shops_lv_name);
            shops_lv_address = (TextView) itemView.findViewById(R.id.shops_lv_address);
            shops_lv_distance = (TextView) itemView.findViewById(R.id.shops_lv_distance);
            shops_lv_img = (ImageView) itemView.findViewById(R.id.shops_lv_img);
            shops_lv_ratingbar = (MyRatingBar) itemView.findViewById(R.id.shops_lv_ratingbar);
            shops_lv_profit_text = (TextView)itemView.findViewById(R.id.shops_lv_profit_text);
        }
    }

    /**
     * Clearing the image view cancels any pending Glide load for it, so a late image cannot appear
     * on the row after it is rebound to another shop.
     */
    @Override
    public void onViewRecycled(BelowshopHolder holder) {
        super.onViewRecycled(holder);
        ImageView imageView = holder.shops_lv_img;
        if (imageView != null) {
            // Glide.get returns the shared Glide instance and creates it if needed, before
            // Glide.clear is called.
            Glide.get(context);
            Glide.clear(imageView);
        }
    }
}

/*
 * Binds ShopsShowBean entries into rows of item_weishop, each with a rounded shop image, an
 * optional rate text, a mode badge and a bold name. The list is the field inherited from
 * BaseRecyclerAdapter, since this class declares none, and the list constructor fills it. The
 * image comes from data_img, which may hold a full URL, a path relative to Url.TXSERVICE, or
 * several values separated by "|". onViewRecycled clears Glide's work on the image view, so a
 * pending load does not land in a row that has been rebound to another shop.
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

import java.util.List;

public class WeiShopAdapter extends BaseRecyclerAdapter<WeiShopAdapter.WeiShopHolder,ShopsShowBean> {
    public WeiShopAdapter(Context context) {
        super(context);
    }
    public WeiShopAdapter(Context context, List<ShopsShowBean> list) {
        super(context);
        // Assigns the inherited field. The single-argument constructor leaves that field to the
        // base class.
        this.list =list;
    }
    @Override
    public WeiShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_weishop, parent, false);
        return new WeiShopHolder(view,onItemClickListener);
    }
    @Override
    public void onBindViewHolder(final WeiShopHolder holder, final int position) {
        // A null, empty or "null" data_img falls back to the life drawable instead of starting a
        // load.
        if(list.get(position).getData_img()!=null){
            if (list.get(position).getData_img().equals("")||list.get(position).getData_img().equals("null")){
                holder.shops_lv_img.setImageResource(R.drawable.life);
            }else{
                String imglist = list.get(position).getData_img();
                // several images are separated by "|"; the fourth part is shown
                if (imglist.contains("|")){
                    // split takes a regex, so the bar must be escaped. E.g. "a|b|c|d.jpg" gives
                    // four parts and index 3 is "d.jpg". Trailing empty parts are dropped, so a
                    // value without a non-empty fourth part shows the placeholder drawable.
                    String[] arrayString= imglist.split("\\|");
                    if (arrayString.length < 4){
                        holder.shops_lv_img.setImageResource(R.drawable.life);
                    }else if (arrayString[3].startsWith("http")){
                        // The corner radius is 3dp converted to pixels for the device, and
                        // shuiyin_z is passed for both drawable arguments.
                        GlideImgManager.loadRoundCornerImage(context,arrayString[3],holder.shops_lv_img
                                , SysUtils.Dp2Px(context,3.0F),R.drawable.shuiyin_z,R.drawable.shuiyin_z);
                    }else{
                        GlideImgManager.loadRoundCornerImage(context,Url.TXSERVICE+arrayString[3],holder.shops_lv_img
                                , SysUtils.Dp2Px(context,3.0F), R.drawable.shuiyin_z,R.drawable.shuiyin_z);
                    }
                }else{
                    // A single value follows the same rule: a leading "http" means a full URL, and
                    // anything else is a path relative to the server.
                    if (imglist.startsWith("http")){
                        GlideImgManager.loadRoundCornerImage(context,imglist,holder.shops_lv_img
                                , SysUtils.Dp2Px(context,3.0F),R.drawable.shuiyin_z,R.drawable.shuiyin_z);
                    }else{
                        GlideImgManager.loadRoundCornerImage(context,Url.TXSERVICE+imglist,holder.shops_lv_img
                                , SysUtils.Dp2Px(context,3.0F),R.drawable.shuiyin_z,R.drawable.shuiyin_z);
                    }
                }
            }
        }else{
            holder.shops_lv_img.setImageResource(R.drawable.life);
        }
        // The rate view is shown only when there is text and is hidden otherwise, so a reused row
        // does not keep a stale rate.
        if (!StringUtils.isEmpty(list.get(position).getPf_rate_cale())){
            holder.shops_lv_jifen.setVisibility(View.VISIBLE);
            holder.shops_lv_jifen.setText(list.get(position).getPf_rate_cale());
        }else {
            holder.shops_lv_jifen.setVisibility(View.GONE);
        }
        // Setting resource 0 removes any badge left from an earlier binding, so values other than
        // "0" and "1" show no badge.
        holder.shops_lv_reward_img.setBackgroundResource(0);
        // parseEmpty guards this comparison, and the equals calls below then read getA_b directly.
        if (!StringUtils.parseEmpty(list.get(position).getA_b()).equals("")){
            if(list.get(position).getA_b().equals("0")){//0为模式A，1为模式B
                holder.shops_lv_reward_img.setBackgroundResource(R.drawable.reward_a);
            }else if(list.get(position).getA_b().equals("1")){
                holder.shops_lv_reward_img.setBackgroundResource(R.drawable.reward_b);
            }
        }
        // getM_name must be non-null, since toString is called on it.
        holder.shops_lv_name.setText(list.get(position).getM_name().toString());
        holder.shops_lv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onViewRecycled(WeiShopHolder holder) {
        super.onViewRecycled(holder);
        ImageView imageView = holder.shops_lv_img;
        if (imageView!=null){
            Glide.get(context);
            // Cancels any load still aimed at this view before the holder is reused.
            Glide.clear(imageView);
        }
    }
    public class WeiShopHolder extends BaseViewHolder{
        private ImageView shops_lv_img;
        private ImageView shops_lv_reward_img;
        private TextView shops_lv_name;
        private TextView shops_lv_jifen;
        /**
         * Finds the two image views and the two text views once per inflated row.
         */
        public WeiShopHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            shops_lv_img = (ImageView)itemView.findViewById(R.id.shops_lv_img);
            shops_lv_reward_img = (ImageView)itemView.findViewById(R.id.shops_lv_reward_img);
            shops_lv_name = (TextView)itemView.findViewById(R.id.shops_lv_name);
            shops_lv_jifen = (TextView)itemView.findViewById(R.id.shops_lv_jifen);
        }
    }
}

/*
 * Binds GoodsOPVBean goods into item_searchdetailgoods rows: photo, name, original price with
 * strike-through, rebate price, and an emptied goods_jf_text field. A photo URL starting with
 * "http" is loaded as given, any other non-empty value is prefixed with Url.TXSERVICE, and a null
 * or empty value shows the life drawable.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.GoodsOPVBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import java.util.List;

public class SearchGoodDetailAdapter extends BaseRecyclerAdapter<SearchGoodDetailAdapter.SearchgoodsHolder,GoodsOPVBean> {
    /**
     * The list is set only by the two-argument constructor, and both binding and getItemCount read
     * it directly.
     */
    private List<GoodsOPVBean> list;

    public SearchGoodDetailAdapter(Context context) {
        super(context);
    }

    public SearchGoodDetailAdapter(Context context, List<GoodsOPVBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public SearchgoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_searchdetailgoods, parent, false);
        return new SearchgoodsHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SearchgoodsHolder holder, int position) {
        // Assumes the list has an entry at position; no bounds or null check is made on the entry.
        String url = list.get(position).getPhoto();
        if(url!=null){
            if(!StringUtils.isEmpty(url)){
                // For example, "goods/1.png" loads from Url.TXSERVICE + "goods/1.png", with
                // shuiyin_z used as both placeholder and error image.
                if(url.startsWith("http")){
                    GlideImgManager.loadImage(context, url,
                            holder.good_pic, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                }else {
                    GlideImgManager.loadImage(context, Url.TXSERVICE+url,
                            holder.good_pic, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                }
            }else {
                holder.good_pic.setImageResource(R.drawable.life);
            }
        }else {
            holder.good_pic.setImageResource(R.drawable.life);
        }
        holder.good_name.setText(list.get(position).getName());
        holder.good_oldprice.setText("\uffe5"+list.get(position).getOrigin_price());
        holder.good_nowprice.setText("\uffe5"+list.get(position).getRebate_price());
        // Strike-through is added to the paint's existing flags rather than replacing them.
        holder.good_oldprice.setPaintFlags(holder.good_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Cleared on every bind so a recycled row does not keep earlier text.
        holder.good_jifen.setText("");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SearchgoodsHolder extends BaseViewHolder {
        private RoundImageView good_pic;
        private TextView good_name,good_nowprice,good_oldprice,good_jifen;

        public SearchgoodsHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            good_pic = (RoundImageView) view.findViewById(R.id.good_pic);
            good_name = (TextView) view.findViewById(R.id.good_name);
            good_nowprice = (TextView) view.findViewById(R.id.now_price_text);
            // good_oldprice is the layout's old_price_text and good_nowprice is now_price_text.
            good_oldprice = (TextView) view.findViewById(R.id.old_price_text);
            good_jifen = (TextView) view.findViewById(R.id.goods_jf_text);
        }
    }
}

/*
 * Shows product rows from a list of GoodsBean, each with an image, title, current price,
 * struck-through old price and a points line. Rows are recycled through a ViewHolder kept as the
 * row's tag. Each optional field controls the visibility of its own TextView, so a missing value
 * hides that line instead of leaving it blank.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.GoodsBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsAdapter extends BaseAdapter {
    private List<GoodsBean> list;
    private Context context;

    public GoodsAdapter(Context context, List<GoodsBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        // getView indexes the list only for counted rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A URL starting with "http" loads as it is, and any other non-empty value is appended to
        // Url.TXSERVICE. Both of these use shuiyin_z as the loading and error image. An empty
        // value shows life instead.
        String img = list.get(i).getImg();
        if (!StringUtils.isEmpty(img)) {
            if (img.startsWith("http")) {
                GlideImgManager.loadImage(context, img, viewHolder.goods_image, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            } else {
                GlideImgManager.loadImage(context, Url.TXSERVICE + img, viewHolder.goods_image, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            }
        } else {
            viewHolder.goods_image.setImageResource(R.drawable.life);
        }

        // The title is set with no empty check, so whatever getTitle returns is shown.
        viewHolder.goods_name_text.setText(list.get(i).getTitle());

        // The price is shown as "￥:" followed by the raw string, for example "12.5" becomes
        // "￥:12.5". It is hidden when empty.
        if (!StringUtils.isEmpty(list.get(i).getPrice())) {
            viewHolder.goods_price1_text.setVisibility(View.VISIBLE);
            viewHolder.goods_price1_text.setText("￥:" + list.get(i).getPrice());
        } else {
            viewHolder.goods_price1_text.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(list.get(i).getOld_price())) {
            viewHolder.goods_price2_text.setVisibility(View.VISIBLE);
            viewHolder.goods_price2_text.setText("￥:" + list.get(i).getOld_price());
            // The strike-through flag is OR'd onto the current paint flags, so the other flags
            // already on the TextView are kept.
            viewHolder.goods_price2_text.setPaintFlags(viewHolder.goods_price2_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.goods_price2_text.setVisibility(View.GONE);
        }

        // Built as the kehuo string, then the points value, then the jf string, for example kehuo
        // + "100" + jf. The line is hidden when points are empty.
        if (!StringUtils.isEmpty(list.get(i).getIntegral())) {
            viewHolder.goods_integral_text.setVisibility(View.VISIBLE);
            viewHolder.goods_integral_text.setText(context.getResources().getString(R.string.kehuo) + list.get(i).getIntegral() + context.getResources().getString(R.string.jf));
        } else {
            viewHolder.goods_integral_text.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the five row views found in item_goods.
     */
    protected class ViewHolder {

        ImageView goods_image;

        TextView goods_name_text;

        TextView goods_price1_text;

        TextView goods_price2_text;

        TextView goods_integral_text;

        public ViewHolder(View item) {
            goods_image = item.findViewById(R.id.goods_image);
            goods_name_text = item.findViewById(R.id.goods_name_text);
            goods_price1_text = (TextView) item.findViewById(R.id.goods_price1_text);
            goods_price2_text = (TextView) item.findViewById(R.id.goods_price2_text);
            goods_integral_text = (TextView) item.findViewById(R.id.goods_integral_text);
        }
    }
}

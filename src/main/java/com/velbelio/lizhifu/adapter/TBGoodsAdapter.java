/*
 * Binds TBGoodsBean entries to rows inflated from item_tbgoods, and uses a ViewHolder that looks
 * up the seven row views once per inflated row. getView fills the picture, title, shop, discounted
 * price and sales count from the bean at that position. It also derives a final price by
 * subtracting the coupon amount, which is cut out of the coupon text, from the discounted price. A
 * single DecimalFormat shared by all rows formats that price. getCount calls list.size() directly,
 * so the list must be non-null.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.TBGoodsBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;

import java.text.DecimalFormat;
import java.util.List;

public class TBGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, since getCount calls size() without a check.
     */
    private List<TBGoodsBean> list;
    /**
     * The "0.00" pattern always prints two decimals and at least one integer digit. For example,
     * 24.9 becomes "24.90" and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public TBGoodsAdapter(Context context, List<TBGoodsBean> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each text or image is set from its source field and reset when that field is empty.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a newly inflated row builds a ViewHolder. Recycled rows reuse the holder from their
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tbgoods, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // An empty picture URL shows the shuiyin_z drawable directly. Otherwise the URL is loaded
        // with 3dp rounded corners and the same drawable as placeholder and error image.
        if (!StringUtils.isEmpty(list.get(i).getPict_url())) {
            GlideImgManager.loadRoundCornerImage(context, list.get(i).getPict_url(), viewHolder.tbgoodsImg, SysUtils.Dp2Px(context, 3), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        } else {
            viewHolder.tbgoodsImg.setImageResource(R.drawable.shuiyin_z);
        }

        if (!StringUtils.isEmpty(list.get(i).getTitle())) {
            viewHolder.tbgoodsNameText.setText(list.get(i).getTitle());
        } else {
            viewHolder.tbgoodsNameText.setText("");
        }

        if (!StringUtils.isEmpty(list.get(i).getShop_title())) {
            viewHolder.tbgoodsShopText.setText(list.get(i).getShop_title());
        } else {
            viewHolder.tbgoodsShopText.setText("");
        }

        // The original-price label is the yjiam string followed by zk_final_price as received. The
        // same string is also the minuend for the final price below.
        if (!StringUtils.isEmpty(list.get(i).getZk_final_price())) {
            viewHolder.tbgoodsOriginalpriceText.setText(context.getResources().getString(R.string.yjiam) + list.get(i).getZk_final_price());
        } else {
            viewHolder.tbgoodsOriginalpriceText.setText("");
        }

        // The sales label is the volume wrapped between the yshou and jian strings.
        if (!StringUtils.isEmpty(list.get(i).getVolume())) {
            viewHolder.tbgoodsSalesText.setText(context.getResources().getString(R.string.yshou) + list.get(i).getVolume() + context.getResources().getString(R.string.jian));
        } else {
            viewHolder.tbgoodsSalesText.setText("");
        }
        if (!StringUtils.isEmpty(list.get(i).getCoupon_info())) {
            // The coupon amount is the text after the first "减", with the last character dropped.
            // For example, "满30元减5元" yields "5". When there is no "减", indexOf returns -1, so the
            // slice starts at index 0 and covers the whole text except its last character.
            String coupon = list.get(i).getCoupon_info().substring(list.get(i).getCoupon_info().indexOf("减") + 1, list.get(i).getCoupon_info().length() - 1);
            viewHolder.tbgoodsCouponText.setText(context.getResources().getString(R.string.lquanj) + coupon);
            // The final price is the discounted price minus the coupon, for example 29.9 − 5 is
            // shown as "¥:24.90". If either string does not parse as a double, no final price is shown.
            try {
                viewHolder.tbgoodsPriceText.setText("¥:" + df.format(Double.parseDouble(list.get(i).getZk_final_price()) - Double.parseDouble(coupon)));
            } catch (NumberFormatException | NullPointerException e) {
                viewHolder.tbgoodsPriceText.setText("");
            }
        } else {
            viewHolder.tbgoodsCouponText.setText("");
            viewHolder.tbgoodsPriceText.setText("");
        }

        return view;
    }

    /**
     * Holds the seven row views, looked up once from the inflated row in the constructor.
     */
    protected class ViewHolder {
        private ImageView tbgoodsImg;
        private TextView tbgoodsNameText;
        private TextView tbgoodsShopText;
        private TextView tbgoodsPriceText;
        private TextView tbgoodsOriginalpriceText;
        private TextView tbgoodsCouponText;
        private TextView tbgoodsSalesText;

        public ViewHolder(View view) {
            tbgoodsImg = view.findViewById(R.id.tbgoods_img);
            tbgoodsNameText = view.findViewById(R.id.tbgoods_name_text);
            tbgoodsShopText = view.findViewById(R.id.tbgoods_shop_text);
            tbgoodsPriceText = view.findViewById(R.id.tbgoods_price_text);
            tbgoodsOriginalpriceText = view.findViewById(R.id.tbgoods_originalprice_text);
            tbgoodsCouponText = view.findViewById(R.id.tbgoods_coupon_text);
            tbgoodsSalesText = view.findViewById(R.id.tbgoods_sales_text);
        }

    }
}

/*
 * Binds GoodsOPVBean search results to rows with a rounded product image, name, struck-through
 * original price, discounted price and sales total. getView reuses holders from the view tag and
 * builds a full image URL from the bean's photo. It loads that URL through GlideImgManager with 2
 * dp corners and the shuiyin_z drawable as placeholder and error image, then fills the texts after
 * labels taken from resources. Relative photo paths get a base server chosen by the URL that the
 * MyApplication instance reports at bind time.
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
import com.velbelio.lizhifu.bean.GoodsOPVBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsOPVBean> list;
    /**
     * This is assigned on every getView from the application context; the application must be a
     * MyApplication or the cast fails.
     */
    private MyApplication myApplication;

    public SearchGoodsAdapter(Context context, List<GoodsOPVBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        myApplication = (MyApplication) context.getApplicationContext();
        SearchGoodsAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchgoods, viewGroup, false);
            viewHolder = new SearchGoodsAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchGoodsAdapter.ViewHolder) convertView.getTag();
        }
        String strImgSrc = list.get(i).getPhoto();
        // A photo value that starts with "http" is used unchanged. Otherwise "/p/1.jpg" becomes
        // Url.SERVICE_DEBUG + "/p/1.jpg" when the application URL equals Url.SERVICE_DEBUG, and
        // Url.TXSERVICE + "/p/1.jpg" for any other application URL.
        if (!strImgSrc.startsWith("http")) {
            if (myApplication.getURL().equals(Url.SERVICE_DEBUG)) {
                strImgSrc = new StringBuffer(Url.SERVICE_DEBUG).append(strImgSrc).toString();
            } else {
                strImgSrc = new StringBuffer(Url.TXSERVICE).append(strImgSrc).toString();
            }
        }
        GlideImgManager.loadRoundCornerImage(context, strImgSrc, viewHolder.sgoods_img, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        // Each text field is written only when the position lies below list.size().
        if (list.size() > 0 && list.size() > i) {
            viewHolder.sgoods_name_text.setText(list.get(i).getName());
        }
        if (list.size() > 0 && list.size() > i) {
            // The yjia label goes before the original price, and the xjia label goes before the
            // rebate price in the next field.
            viewHolder.old_price_text.setText(new StringBuffer().append(context.getResources().getString(R.string.yjia)).append(list.get(i).getOrigin_price()).toString());
        }
        if (list.size() > 0 && list.size() > i) {
            viewHolder.now_price_text.setText(new StringBuffer().append(context.getResources().getString(R.string.xjia)).append(list.get(i).getRebate_price()).toString());
        }
        // Applied on every bind so that recycled rows keep the strike-through, added to the
        // existing paint flags.
        viewHolder.old_price_text.setPaintFlags(viewHolder.old_price_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (list.size() > 0 && list.size() > i) {
            // The sales total is turned into text with String.valueOf and added after the xliangm
            // label.
            viewHolder.now_salenum_text.setText(new StringBuffer().append(context.getResources().getString(R.string.xliangm)).append(String.valueOf(list.get(i).getSales_volume_sum())).toString());
        }
        return convertView;
    }

    protected class ViewHolder {

        private ImageView sgoods_img;
        private TextView sgoods_name_text;
        private TextView old_price_text;
        private TextView now_price_text;
        private TextView now_salenum_text;

        public ViewHolder(View view) {
            this.sgoods_img = view.findViewById(R.id.sgoods_img);
            this.sgoods_name_text = view.findViewById(R.id.sgoods_name_text);
            this.old_price_text = view.findViewById(R.id.old_price_text);
            this.now_price_text = view.findViewById(R.id.now_price_text);
            this.now_salenum_text = view.findViewById(R.id.now_salenum_text);
        }
    }
}

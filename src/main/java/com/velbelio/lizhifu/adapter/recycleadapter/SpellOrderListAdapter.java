/*
 * Binds SpellOrderBean rows into item_orderspell rows showing the order id, delivery state,
 * product image, title, price and quantity. The list comes from the two-argument constructor. The
 * product image path goes through AppUtil.downpicUrl to build a URL and is then loaded with
 * GlideImgManager, with shuiyin_z used when the bean has no image.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellOrderBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;

import java.util.List;

/**
 * 订单列表界面
 */
public class SpellOrderListAdapter extends BaseRecyclerAdapter<SpellOrderListAdapter.SpellOrderListHolder, SpellOrderBean> {
    public SpellOrderListAdapter(Context context) {
        super(context);

    }


    /**
     * Only constructor that sets list. It calls list.size() immediately, so the list passed in
     * must be non-null.
     */
    public SpellOrderListAdapter(Context context, List<SpellOrderBean> list) {
        super(context);
        this.list=list;
        Trace.e("list.size2",list.size());
    }
    private List<SpellOrderBean> list;

    @Override
    public SpellOrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.item_orderspell, parent, false);
        return new SpellOrderListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(SpellOrderListHolder holder, int position) {
        // Rows outside the list or with a null bean are skipped, and the holder is left as it was.
        if (list.size() > 0 && list.size() > position && list.get(position) != null) {
            if (!StringUtils.isEmpty(list.get(position).getOrderid())) {
                holder.olOederidText.setText("订单号:" + list.get(position).getOrderid());
            }
            // Any non-empty delivery status other than "1" shows the dsh string, so "0" and "2",
            // for example, display the same state.
            if (!StringUtils.isEmpty(list.get(position).getDelivery_status())) {
                //状态(1:已完成 其他:待收货)
                if (list.get(position).getDelivery_status().equals("1")) {
                    holder.olOederstateText.setText(context.getResources().getString(R.string.yicomplete));
                } else {
                    holder.olOederstateText.setText(context.getResources().getString(R.string.dsh));
                }
            }
            // The else branch sets shuiyin_z directly. Without it, a reused holder would keep the
            // image of the row it showed before.
            if (!StringUtils.isEmpty(list.get(position).getPro_image())) {
                String url = AppUtil.downpicUrl(context, list.get(position).getPro_image());
                // shuiyin_z is passed as both drawable arguments of loadImageSingle.
                GlideImgManager.loadImageSingle(context, url,
                        holder.olOederImg, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            } else {
                holder.olOederImg.setImageResource(R.drawable.shuiyin_z);
            }
            if (!StringUtils.isEmpty(list.get(position).getPro_title())) {
                holder.olOrdernameText.setText(list.get(position).getPro_title());
            }
            // Price and quantity are shown as received with a "￥" or "X" prefix; for example, a
            // price of 9.90 and a quantity of 2 give ￥9.90 and X2.
            if (!StringUtils.isEmpty(list.get(position).getPro_rebate_price())) {
                holder.olOrdertotalText.setText("￥" + list.get(position).getPro_rebate_price());
            }
            if (!StringUtils.isEmpty(list.get(position).getPro_num())) {
                holder.olOrdernumText.setText("X" + list.get(position).getPro_num());
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the views of one item_orderspell row, looked up once when the holder is created.
     */
    public class  SpellOrderListHolder extends BaseViewHolder {
        private TextView olOederidText, olOederstateText, olOrdernameText, olOrdertotalText,
                olOrdernumText,olOguigeText;
        private ImageView olOederImg;

        public SpellOrderListHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            olOederidText = (TextView) itemView.findViewById(R.id.spellorderid_tv);
            olOederstateText = (TextView) itemView.findViewById(R.id.spellorderstate_tv);
            olOederImg = (ImageView) itemView.findViewById(R.id.spellorder_iv);
            olOrdernameText = (TextView) itemView.findViewById(R.id.spellordername_tv);
            olOrdertotalText = (TextView) itemView.findViewById(R.id.spellorderprice_tv);
            olOrdernumText = (TextView) itemView.findViewById(R.id.spellordernum_tv);
            olOguigeText=(TextView)itemView.findViewById(R.id.spellorderguige_tv);

        }
    }
}

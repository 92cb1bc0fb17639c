/*
 * Adapts GoodsWeiBean entries to rows inflated from item_creatermulti, each wrapped in a
 * CreatMultiHolder that looks up an image and text views for specification, merchant name, goods
 * name, quantity and total. The row count comes from the adapter's own list field, filled by the
 * two-argument constructor, and the shared onItemClickListener from BaseRecyclerAdapter is handed
 * to every holder.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.GoodsWeiBean;
import com.velbelio.lizhifu.view.RoundImageView;

import java.util.List;

public class CreatMultiAdapter extends BaseRecyclerAdapter<CreatMultiAdapter.CreatMultiHolder, GoodsWeiBean> {
    /**
     * This field hides the inherited list, so getItemCount and onBindViewHolder read this one, not
     * the base class's.
     */
    private List<GoodsWeiBean> list;

    public CreatMultiAdapter(Context context) {
        super(context);
    }

    public CreatMultiAdapter(Context context, List<GoodsWeiBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public CreatMultiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_creatermulti, parent, false);
        return new CreatMultiHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(CreatMultiHolder holder, int position) {
        if (list.get(position) != null) {
            GoodsWeiBean goodsBean = list.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CreatMultiHolder extends BaseViewHolder {
        private RoundImageView create_img;//图片
        private TextView create_guige_text;//规格
        private TextView create_mername_text;//商家名字
        private TextView create_goodsname_text;//商品名字
        private TextView create_num_text;//数量
        private TextView create_price_text;//总计

        public CreatMultiHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            create_img = itemView.findViewById(R.id.create_img);
            create_guige_text = itemView.findViewById(R.id.create_guige_text);
            create_mername_text = itemView.findViewById(R.id.create_mername_text);
            create_goodsname_text = itemView.findViewById(R.id.create_goodsname_text);
            create_num_text = itemView.findViewById(R.id.create_num_text);
            create_price_text = itemView.findViewById(R.id.create_price_text);

        }
    }

}

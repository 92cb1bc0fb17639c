/*
 * Draws one specification tag's values as grid cells, showing the value name on an orange
 * background with white text when selected and on a gray outline otherwise. It reads and sometimes
 * writes the selected flag on the shared ValuesEntity objects that GoodsDetailStocksAdapter also
 * updates.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ProductBean;

import java.util.List;

/**
 * 商品明细规格grid适配器
 */
public class GoodsDetailStocksGridAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean.Stocks.TagsEntity.ValuesEntity> valuesList;

    public GoodsDetailStocksGridAdapter(Context context, List<ProductBean.Stocks.TagsEntity.ValuesEntity> valuesList) {
        this.context = context;
        this.valuesList = valuesList;
    }

    @Override
    public int getCount() {
        return valuesList.size();
    }

    @Override
    public ProductBean.Stocks.TagsEntity.ValuesEntity getItem(int i) {
        return valuesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.opv_gooddetail_grid_stocks, null);
        }
        ProductBean.Stocks.TagsEntity.ValuesEntity valuesEntity = valuesList.get(position);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(valuesEntity.getName());
        // When a tag has only one value, drawing marks that value selected, so a lone option
        // counts as chosen without a tap. This write goes to the shared model.
        if (1 == valuesList.size()) {
            valuesEntity.setSelected(true);
        }
        // The cell style comes only from the flag, so after the outer adapter changes flags,
        // notifyDataSetChanged repaints each cell.
        if (valuesEntity.isSelected()) {
            valuesEntity.setSelected(true);
            textView.setBackgroundResource(R.drawable.evaluate_orange);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
            textView.setTextColor(context.getResources().getColor(R.color.gray));

        }
        return view;
    }
}

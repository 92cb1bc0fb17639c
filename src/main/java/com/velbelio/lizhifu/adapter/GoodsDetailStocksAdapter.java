/*
 * Shows a product's specification choices as an expandable list. Each tag in ProductBean.Stocks is
 * a group header, and its single child row is a GridView of that tag's values. Tapping a value
 * makes it the only selected value in its tag by rewriting the selected flags on the shared model
 * objects. The adapter then calls StockEditDelegate.changeStock and redraws that grid.
 * GoodsDetailStocksGridAdapter reads the same flags to colour each value.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ProductBean;

/**
 * 商品明细规格适配器
 */
public class GoodsDetailStocksAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Shared with every grid adapter this class creates. The selected flags on its value objects
     * are the only record of the current choice.
     */
    private ProductBean.Stocks stocks;
    private StockEditDelegate delegate;

    public GoodsDetailStocksAdapter(Context context, ProductBean.Stocks stocks, StockEditDelegate delegate) {
        this.context = context;
        this.stocks = stocks;
        this.delegate = delegate;
    }

    @Override
    public int getGroupCount() {
        return stocks.getTags().size();
    }

    @Override
    public int getChildrenCount(int i) {
        int count = stocks.getTags().get(i).getValues().size();
        return 1;
    }

    @Override
    public ProductBean.Stocks.TagsEntity getGroup(int i) {
        return stocks.getTags().get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // Header rows are reused when offered and inflated without a parent otherwise. The title
        // is set on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.opv_header_gooddetail_stocks, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(stocks.getTags().get(groupPosition).getName());

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // The offered view is not reused. Each call inflates a new row and a new grid adapter over
        // the same values list, so what is drawn comes only from the model's flags.
        view = LayoutInflater.from(context).inflate(R.layout.opv_gooddetail_stocks, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        final GoodsDetailStocksGridAdapter adapter = new GoodsDetailStocksGridAdapter(context, stocks.getTags().get(groupPosition).getValues());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProductBean.Stocks.TagsEntity.ValuesEntity valuesEntity = stocks.getTags().get(groupPosition).getValues().get(i);
                // Tapping the value that is already selected returns early, so changeStock fires
                // only when the choice changes.
                if (valuesEntity.isSelected()) {
                    return;
                } else {

                    // This keeps a single choice per tag: every value whose id matches the tapped
                    // one is selected, and every other is cleared. Flags change before changeStock
                    // runs, so the delegate sees the new selection. Then the grid redraws.
                    for (ProductBean.Stocks.TagsEntity.ValuesEntity values : stocks.getTags().get(groupPosition).getValues()) {
                        if (values.getId() == valuesEntity.getId()) {
                            values.setSelected(true);
                        } else {
                            values.setSelected(false);
                        }
                    }
                    delegate.changeStock();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * The child row itself is not selectable. Taps on values are handled by the grid's own item
     * listener.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Implemented by the screen that owns the list, which is told after any tag's selection has
     * changed.
     */
    public interface StockEditDelegate {
        void changeStock();
    }
}

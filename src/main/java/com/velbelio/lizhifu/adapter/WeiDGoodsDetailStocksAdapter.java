/*
 * Shows a product's specification tags as an expandable list: each tag is a group headed by its
 * name, and its one child is a grid of the tag's values drawn by WeiDGoodsDetailStocksGridAdapter.
 * Tapping a value sets the selected flags on that tag's ValuesEntity objects, tells the delegate
 * through changeStock, then redraws the grid. The Spec given to the constructor is held and
 * changed in place, so the caller reads the new selections from its own objects.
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
import com.velbelio.lizhifu.bean.GoodsWeiBean;

public class WeiDGoodsDetailStocksAdapter extends BaseExpandableListAdapter {

	private Context context;
	private GoodsWeiBean.Spec spec = new GoodsWeiBean.Spec();
	private StockEditDelegate delegate;

	public WeiDGoodsDetailStocksAdapter(Context context, GoodsWeiBean.Spec spec, StockEditDelegate delegate) {
		this.context = context;
		this.spec = spec;
		this.delegate = delegate;
	}


	@Override
	public int getGroupCount() {
		return spec.getTags().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		spec.getTags().get(groupPosition).getValues().size();
		// Each group has exactly one child row, the grid that holds all of the tag's values.
		return 1;
	}

	@Override
	public GoodsWeiBean.Spec.TagsEntity getGroup(int groupPosition) {
		return spec.getTags().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.opv_header_gooddetail_stocks, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(spec.getTags().get(groupPosition).getName());

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row, grid and grid adapter are built on every call and convertView is not reused,
		// so the grid always shows the current group's values.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.opv_gooddetail_stocks, null);
		GridView gridView = (GridView) viewRoot.findViewById(R.id.gridView);
		final WeiDGoodsDetailStocksGridAdapter gridAdapter = new WeiDGoodsDetailStocksGridAdapter(context, spec.getTags().get(groupPosition).getValues());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final GoodsWeiBean.Spec.TagsEntity.ValuesEntity  values = spec.getTags().get(groupPosition).getValues().get(position);
				// Tapping the value that is already selected returns early, so changeStock runs
				// only when the selection changes.
				if (values.isSelected()) {
					return;
				}
				// Values are matched by id, so every value sharing the tapped value's id is
				// selected and all others in this tag are cleared.
				for (GoodsWeiBean.Spec.TagsEntity.ValuesEntity v : 	spec.getTags().get(groupPosition).getValues()) {
					if (v.getId() == values.getId()) {
						v.setSelected(true);
					} else {
						v.setSelected(false);
					}
				}
				// The flags are already updated when the delegate is called; the grid redraws
				// afterwards.
				delegate.changeStock();
				gridAdapter.notifyDataSetChanged();
			}
		});
		return viewRoot;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}


	/**
	 * Implemented by the host to react after the selected value in a tag changes.
	 */
	public interface StockEditDelegate {
		void changeStock();
	}
}

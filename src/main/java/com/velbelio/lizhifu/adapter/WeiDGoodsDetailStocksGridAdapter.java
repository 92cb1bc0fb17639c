/*
 * Draws one tag's specification values as grid cells. A cell is orange with white text when the
 * value's selected flag is set, and gray-outlined with gray text otherwise. When the list holds a
 * single value, getView sets that value's flag itself, so code reading the flags sees it as
 * chosen.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.GoodsWeiBean;

import java.util.List;

public class WeiDGoodsDetailStocksGridAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsWeiBean.Spec.TagsEntity.ValuesEntity> valuesList ;

	public WeiDGoodsDetailStocksGridAdapter(Context context, List<GoodsWeiBean.Spec.TagsEntity.ValuesEntity> valuesList) {
		this.context = context;
		this.valuesList = valuesList;
	}

	@Override
	public int getCount() {
		return valuesList.size();
	}

	@Override
	public GoodsWeiBean.Spec.TagsEntity.ValuesEntity getItem(int position) {
		return valuesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused cells are not re-inflated; the title, background and text color are set on every
		// bind so a recycled cell shows the current value's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.opv_gooddetail_grid_stocks, null);
		}
		final GoodsWeiBean.Spec.TagsEntity.ValuesEntity valuesEntity = valuesList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(valuesEntity.getName());
		//只有一种规格默认值选中
		if(1==valuesList.size()){valuesEntity.setSelected(true);}
		if (valuesEntity.isSelected()) {
			valuesEntity.setSelected(true);
			title.setBackgroundResource(R.drawable.evaluate_orange);
			title.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			title.setBackgroundResource(R.drawable.bg_evaluate_grayline_semicircle);
			title.setTextColor(context.getResources().getColor(R.color.gray));
		}
		return convertView;
	}
}

/*
 * Binds the rows of a list of merchant red-packet records. Each row shows the type, the amount
 * with the R.string.yuan suffix, a received/number count with a status prefix, and the pay time
 * converted by StringUtils.toTime. Rows are inflated only when no recycled view is given;
 * otherwise the ViewHolder kept in the view's tag is reused.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MerRedBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 商户红包记录适配器
 */
public class MerRedAdapter extends BaseAdapter {
	/**
	 * Caches the four text views of a row so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	protected class ViewHolder{
		//拆分的初始化
		private TextView red_type_text;
		private TextView red_money_text;
		private TextView red_time_text;
		private TextView red_num_text;
		public ViewHolder(View v) {
			red_type_text=(TextView) v.findViewById(R.id.red_type_text);
			red_money_text=(TextView) v.findViewById(R.id.red_money_text);
			red_time_text=(TextView) v.findViewById(R.id.red_time_text);
			red_num_text=(TextView) v.findViewById(R.id.red_num_text);
		}
	}
	/**
	 * Both fields are set only in the constructor; the list is kept by reference, not copied.
	 */
	private Context context;
	private List<MerRedBean> list;

	public MerRedAdapter(Context context, List<MerRedBean> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_merred, parent, false);
			//view组件初始化
			viewHolder = new ViewHolder(v);
			//添加标记，用于再次重用
			v.setTag(viewHolder);
		} else {
			//获取到标记，重新利用v
			v = convertView;
			viewHolder = (ViewHolder) v.getTag();
		}
		
		//红包类型
		viewHolder.red_type_text.setText(list.get(position).getType());
		//红包金额
		viewHolder.red_money_text.setText(list.get(position).getAmount()+context.getResources().getString(R.string.yuan));
		//红包领取情况,三种情况,是否过期，是否完全领取，未领取完全
		if (list.get(position).getNumber().equals(list.get(position).getReceived())) {
			//领完
			viewHolder.red_num_text.setText(context.getResources().getString(R.string.ylwan)+list.get(position).getReceived()+"/"+list.get(position).getNumber()+context.getResources().getString(R.string.ge));
		}else{
			// Reached only when received differs from number. is_overdue 0 shows just
			// "received/number" plus R.string.ge. Any other value adds the R.string.yguoqi prefix.
			// When the two counts are equal, the R.string.ylwan prefix is used whatever the
			// overdue flag.
			if (list.get(position).getIs_overdue()==0) {//未过期
				viewHolder.red_num_text.setText(list.get(position).getReceived()+"/"+list.get(position).getNumber()+context.getResources().getString(R.string.ge));
			}else{//过期
				viewHolder.red_num_text.setText(context.getResources().getString(R.string.yguoqi)+list.get(position).getReceived()+"/"+list.get(position).getNumber()+context.getResources().getString(R.string.ge));
			}
		}
		//红包发表时间
		viewHolder.red_time_text.setText(StringUtils.toTime(list.get(position).getPay_time()));
		
		return v;
	}
}

/*
 * Shows transaction records from a list of LianBean, each row with a type title, a 链 amount, a 元
 * total and the add time. The amounts arrive as strings and are parsed and formatted on each bind.
 * The record's type sets the sign on the 链 amount. Rows are recycled through a holder kept in the
 * view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.LianBean;

import java.text.DecimalFormat;
import java.util.List;

public class ZlAdapter extends BaseAdapter {
  private List<LianBean> list;
  private Context mContext;

	public ZlAdapter(Context mContext, List<LianBean> list) {
		this.list=list;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
      BodyHolder bodyHolder;
		if(view==null){
			// Passing the parent with attachToRoot false applies the row's XML layout parameters
			// while leaving attachment to the ListView.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_czdetails, viewGroup, false);
			bodyHolder=new BodyHolder(view);
			view.setTag(bodyHolder);
		}else{
			bodyHolder= (BodyHolder) view.getTag();
		}
		bodyHolder.cz_title_text.setText(list.get(i).getTypetitle());
		// getMum is shown with two decimals and getNum with six, each with at least one integer
		// digit: "3.5" gives 3.50 and ".25" gives 0.250000. A non-numeric string makes
		// Double.parseDouble throw NumberFormatException.
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		String doule_price = decimalFormat.format(Double.parseDouble(list.get(i).getMum()));
		DecimalFormat df = new DecimalFormat("#0.000000");
		String doule_des = df.format(Double.parseDouble(list.get(i).getNum()));
		// Type "1" gets a plus sign on the 链 amount and every other type a minus; the 元 total
		// carries a minus in both branches. A null type throws NullPointerException here.
		if (list.get(i).getType().equals("1")) {
			bodyHolder.cz_item_money_text.setText(new StringBuffer("+").append(doule_des).append("链").toString());
			bodyHolder.cz_item_total_text.setText(new StringBuffer("-").append(doule_price).append("元"));
		} else {
			bodyHolder.cz_item_money_text.setText(new StringBuffer("-").append(doule_des).append("链").toString());
			bodyHolder.cz_item_total_text.setText(new StringBuffer("-").append(doule_price).append("元"));
		}

		// The add time is shown exactly as stored in the bean.
		bodyHolder.cz_time_text.setText(list.get(i).getAddtime());
		return view;
	}
	/**
	 * Caches the row's four TextViews so findViewById runs only when a row is inflated.
	 */
	protected class BodyHolder {
		private TextView cz_title_text;
		private TextView cz_time_text;
		private TextView cz_item_money_text;
		private TextView cz_item_total_text;
		public BodyHolder(View view) {
			cz_title_text=(TextView)view.findViewById(R.id.cz_title_text);
			cz_time_text=(TextView)view.findViewById(R.id.cz_time_text);
			cz_item_money_text=(TextView)view.findViewById(R.id.cz_item_money_text);
			cz_item_total_text=(TextView)view.findViewById(R.id.cz_item_total_text);
		}
	}
}

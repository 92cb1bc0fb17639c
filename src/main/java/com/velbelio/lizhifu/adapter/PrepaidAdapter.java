/*
 * Lists top-up options. Each row shows a face amount and a selling price, both suffixed with the
 * yuan string. flag picks which price getView shows, and a null list gives an empty list view.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.PrepaidBean;

import java.util.List;

public class PrepaidAdapter extends BaseAdapter{

	private Context context;
	private List<PrepaidBean> list;
	/**
	 * 0, which is also the value when the two-argument constructor is used, shows getMoney; any
	 * other value shows getGd_money.
	 */
	private int flag;
	public PrepaidAdapter(Context context,List<PrepaidBean> datas) {
		this.context=context;
		this.list=datas;
	}
	public PrepaidAdapter(Context context, List<PrepaidBean> datas,
			int flag) {
		this.context=context;
		this.list=datas;
		this.flag=flag;
	}
	@Override
	public int getCount() {
		if(list!=null)
		return list.size();
		else 
			return 0;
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
		ViewHodler hodler;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_prepaid, null);
			hodler=new ViewHodler(convertView);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler) convertView.getTag();
		}
		// The face amount always comes from getHuafei, whatever flag holds.
		hodler.prepaid_pmoney_text.setText(list.get(position).getHuafei()+context.getResources().getString(R.string.yuan));
		if(flag==0){
			hodler.prepaid_money_text.setText(context.getResources().getString(R.string.shoujia)+list.get(position).getMoney()+context.getResources().getString(R.string.yuan));
		}else{
			hodler.prepaid_money_text.setText(context.getResources().getString(R.string.shoujia)+list.get(position).getGd_money()+context.getResources().getString(R.string.yuan));
		}
		return convertView;
	}
	/**
	 * Caches both TextViews on the row's tag so recycled rows skip findViewById.
	 */
	protected class ViewHodler{

    	private TextView prepaid_pmoney_text;
    	private TextView prepaid_money_text;
    	public ViewHodler(View convertView) {
    		prepaid_pmoney_text=(TextView) convertView.findViewById(R.id.prepaid_pmoney_text);
    		prepaid_money_text=(TextView) convertView.findViewById(R.id.prepaid_money_text);
		}
    }

}

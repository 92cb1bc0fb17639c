/*
 * Shows notification messages with a title, content and age, backed by a list of WrewardBean held
 * by reference. getView gets the age from each bean's addtime, a Unix time in seconds held as a
 * string, through getMinutess. It then picks a label from string resources by the minutes passed.
 * Rows are recycled through a holder kept in the view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.WrewardBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通知详情适配器
 * 
 */
public class WrewardAdapter extends BaseAdapter {

	private Context context;
	private List<WrewardBean> list;

	public WrewardAdapter(Context context, List<WrewardBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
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
		final ViewHodler holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_messagedetails, null);
			holder = new ViewHodler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		holder.messaged_title.setText(list.get(position).getTitle());

		holder.messaged_content.setText(list.get(position).getContent());

		// Buckets by elapsed minutes, using integer division. Under 1 minute shows "just now".
		// Under 60 shows minutes. Under 24 hours shows hours, so 150 minutes shows 2. Under 30
		// days of 1440 minutes shows days. Under 4 months of 43200 minutes shows months. Anything
		// older shows the date of addtime as yyyy-MM-dd.
		if(getMinutess(list.get(position).getAddtime())<1){
			holder.messaged_time.setText(context.getResources().getString(R.string.justnow));
		}else if(getMinutess(list.get(position).getAddtime())/60<1){
			holder.messaged_time.setText(getMinutess(list.get(position).getAddtime())+ context.getResources().getString(R.string.minago));
		}else if(getMinutess(list.get(position).getAddtime())/60<24){
			holder.messaged_time.setText(getMinutess(list.get(position).getAddtime())/60+context.getResources().getString(R.string.hourago));
		}else if(getMinutess(list.get(position).getAddtime())/1440<30){
			holder.messaged_time.setText(getMinutess(list.get(position).getAddtime())/1440+context.getResources().getString(R.string.dayago));
		}else if(getMinutess(list.get(position).getAddtime())/43200<4){
			// For example, 100000 minutes gives 69 by 1440, past the day bucket. By 43200 it gives
			// 2, so the row shows 2 with the months-ago label.
			holder.messaged_time.setText(getMinutess(list.get(position).getAddtime())/43200+context.getResources().getString(R.string.monago));
		}else{
			// addtime is in seconds and is multiplied by 1000 for the milliseconds Date expects.
			// It is formatted in the default locale and time zone.
			holder.messaged_time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.format(new Date(Long.parseLong(list.get(position).getAddtime()) * 1000L)));
		}
		
		return convertView;
	}

	// 计算从给定的秒级时间戳到现在经过的分钟数
	public long getMinutess(String date) {
		// Both times are in whole seconds and the difference is truncated by integer division, so
		// 119 seconds count as 1 minute. A future addtime gives a result below 1, shown as just
		// now. A non-numeric string makes Long.parseLong throw NumberFormatException.
		Date d1 = new Date(System.currentTimeMillis());
		long nowtime=d1.getTime()/1000;
		long before=Long.parseLong(date);
		return (nowtime-before)/60;
	}
	/**
	 * Holds the row's three TextViews so the lookups run only when a row is inflated.
	 */
	protected class ViewHodler {

		TextView messaged_title;
		TextView messaged_content;
		TextView messaged_time;

		public ViewHodler(View view) {
			messaged_title = (TextView) view.findViewById(R.id.messaged_title);
			messaged_content = (TextView) view
					.findViewById(R.id.messaged_content);
			messaged_time = (TextView) view.findViewById(R.id.messaged_time);

		}

	}
	
}

/*
 * Fills the rows of a message list from MessageBean entries, and keeps each row's holder in the
 * view's tag so a recycled row reuses it. getView lays out the same four views in one of three
 * ways, chosen by the bean's data type. For "pay" and "fans" the content goes in the title view
 * and the title goes in the content view; every other type shows them the other way round. Only
 * "fans" rows show the image, and every row's time goes through DateUtils.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MessageBean;
import com.velbelio.lizhifu.utils.DateUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

public class MessageDetailsAdapter extends BaseAdapter {
	Context context;
	List<MessageBean> list;

	public MessageDetailsAdapter(List<MessageBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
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
		ViewHodler hodler = null;
		// A new row is inflated and its four child views are looked up only once. A recycled row
		// gets them back from the tag set below, so that tag must always hold this holder.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messagedetails, null);
			hodler = new ViewHodler();
			hodler.messaged_title = (TextView) convertView.findViewById(R.id.messaged_title);
			hodler.messaged_content = (TextView) convertView.findViewById(R.id.messaged_content);
			hodler.messaged_time = (TextView) convertView.findViewById(R.id.messaged_time);
			hodler.messaged_img = (ImageView) convertView.findViewById(R.id.messaged_img);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		try {
			// getCount reports zero for a null list, and this guard skips positions past the end.
			// A skipped row keeps whatever its recycled view showed before.
			if (list.size() > 0 && position < list.size()) {
				if (list.get(position).getData_type() != null && list.get(position).getData_type().equals("pay")) {
					// Every branch sets the image's visibility, because a recycled row may still
					// show the image from an earlier "fans" row.
					hodler.messaged_img.setVisibility(View.GONE);
					hodler.messaged_title.setText(list.get(position).getContent());
					hodler.messaged_content.setText(list.get(position).getTitle());
				} else if (list.get(position).getData_type() != null && list.get(position).getData_type().equals("fans")) {
					hodler.messaged_img.setVisibility(View.VISIBLE);
					// A "fans" row shows msg_hb only when the red envelope exists and its received
					// status is exactly "1". A missing envelope, an empty status or any other
					// value, such as "0", gives msg_hb_on.
					if (list.size() > 0 && position < list.size() &&list.get(position).getRed_envelopes() != null
							&& !StringUtils.isEmpty(list.get(position).getRed_envelopes().getReceived_status())
							&& list.get(position).getRed_envelopes().getReceived_status().equals("1")) {
						hodler.messaged_img.setBackgroundResource(R.drawable.msg_hb);
					} else {
						hodler.messaged_img.setBackgroundResource(R.drawable.msg_hb_on);
					}
					hodler.messaged_title.setText(list.get(position).getContent());
					hodler.messaged_content.setText(list.get(position).getTitle());
				} else {
					hodler.messaged_img.setVisibility(View.GONE);
					hodler.messaged_title.setText(list.get(position).getTitle());
					hodler.messaged_content.setText(list.get(position).getContent());
				}

				hodler.messaged_time.setText(DateUtils.convertTimeToFormat(list.get(position).getAddtime()));
			}
		} catch (Exception e) {
			// An exception from a bean getter or from date formatting is only printed, and the row
			// is still returned as far as it was filled.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the four child views found once per inflated row.
	 */
	protected class ViewHodler {
		TextView messaged_title, messaged_content, messaged_time;
		ImageView messaged_img;
	}
}

/*
 * Shows MessagePlatformBean entries as rows of a title and an add time, and reuses rows through a
 * holder kept in the view tag. The add time is shown as the raw string from the bean, with no date
 * formatting.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MessagePlatformBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

public class MessagePlatformAdapter extends BaseAdapter {
	Context context;
	List<MessagePlatformBean> list;

	public MessagePlatformAdapter(List<MessagePlatformBean> list, Context context) {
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
		// Only a new row is inflated and has its two text views looked up; a recycled row reads
		// the same holder back from its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messageplatform, null);
			hodler = new ViewHodler();
			hodler.messaged_title = (TextView) convertView.findViewById(R.id.messaged_title);
			hodler.messaged_addtime = (TextView) convertView.findViewById(R.id.message_addtime);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		try {
			// Null entries and positions past the end of the list are skipped, which leaves the
			// recycled row's old text in place.
			if (list.size() > 0&&list.size() > position&& list.get(position) != null) {
				// Empty fields are written as empty text.
				if (!StringUtils.isEmpty(list.get(position).getTitle())) {
					hodler.messaged_title.setText(list.get(position).getTitle());
				} else {
					// Writing "" instead of skipping matters, because a recycled row would
					// otherwise keep the title of the row it showed before.
					hodler.messaged_title.setText("");
				}
				if (!StringUtils.isEmpty(list.get(position).getAdd_time())) {
					hodler.messaged_addtime.setText(list.get(position).getAdd_time());
				} else {
					hodler.messaged_addtime.setText("");
				}
			}
		} catch (Exception e) {
			// The exception is printed and the row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	protected class ViewHodler {
		TextView messaged_title, messaged_addtime;
	}

}

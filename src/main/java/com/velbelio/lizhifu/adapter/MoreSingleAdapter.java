/*
 * Shows up to five app icons, loading each one with Glide into a reused row. The constructor
 * decides which entries are shown. An icon with a full http URL loads as given; any other icon is
 * taken as a path on the Url.TXSERVICENEW server.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

public class MoreSingleAdapter extends BaseAdapter {
	private Context context;
	private List<ApplyBean> applyBeanList = new ArrayList<>();

	public MoreSingleAdapter(Context context, List<ApplyBean> applyBeanList) {
		super();
		this.context = context;
		// Show at most the first five entries
		if (applyBeanList.size()>5){
			// With eight entries, this loop copies indices 0 to 4 into the adapter's own list. The
			// argument must not be null, since its size is read first.
			for (int i =0;i<5;i++){
				this.applyBeanList.add(applyBeanList.get(i));
			}
		}else {
			// With five or fewer entries, the caller's list object itself is kept, so later
			// changes to it show here. A longer list is copied and no longer tracks the caller.
			this.applyBeanList = applyBeanList;
		}

	}

	@Override
	public int getCount() {
		if (applyBeanList != null) {
			return applyBeanList.size();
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
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sigeicon, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions past the list leave the recycled row's image untouched.
			if (applyBeanList.size() > 0&&applyBeanList.size()>position) {
				// An empty icon clears the image view and any earlier load on it.
				if (!StringUtils.isEmpty(applyBeanList.get(position).getIcon())) {
					// Any value starting with "http", "https" included, loads as it is. An icon of
					// "img/a.png" loads from Url.TXSERVICENEW + "img/a.png". Placeholder and error
					// both show shuiyin_z.
					if (applyBeanList.get(position).getIcon().startsWith("http")) {
						Glide.with(context).load(applyBeanList.get(position).getIcon()).placeholder(R.drawable.shuiyin_z)
								.error(R.drawable.shuiyin_z).into(holder.image);
					} else {
						Glide.with(context).load(Url.TXSERVICENEW + applyBeanList.get(position).getIcon()).placeholder(R.drawable.shuiyin_z)
								.error(R.drawable.shuiyin_z).into(holder.image);
					}
				} else {
					Glide.with(context).load((String) null).into(holder.image);
				}
			}
			return convertView;
		} catch (Exception e) {
			// If any step throws, the trace is printed and null is returned in place of a row.
			e.printStackTrace();
		}
		return null;
	}

	protected class ViewHolder {
		ImageView image;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
		}
	}
}

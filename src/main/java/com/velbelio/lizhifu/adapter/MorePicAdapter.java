/*
 * Shows a grid of picture slots from a list of strings, loading each through the shared Universal
 * Image Loader singleton. A slot that holds a picture gets a delete button. A null or empty string
 * marks a slot with no picture, which shows the add drawable and hides the delete button. A click
 * on a delete button goes through this adapter's onClick to the ItemButtonCallback, and the
 * clicked view carries its row position as its tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;

import java.util.ArrayList;

public class MorePicAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<String> list;
	private ItemButtonCallback itemButtonCallback;
	private ImageLoader imageLoader;

	public MorePicAdapter(Context context, ArrayList<String> list, ItemButtonCallback itemButtonCallback) {
		super();
		this.context = context;
		this.list = list;
		this.itemButtonCallback = itemButtonCallback;

		// Decoding threads run two below normal priority, memory keeps one size of each image, and
		// disk cache files are named by the MD5 of the URL. LIFO order serves the newest request
		// first, which favours rows just scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// The configuration applies to the process-wide singleton, so it has to be set before
		// displayImage is called in getView.
		imageLoader = ImageLoader.getInstance();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_morepic, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// displayImage runs for every slot, empty ones included; the options show the add
			// drawable for an empty URI, on failure and while loading.
			imageLoader.displayImage(AppUtil.downpicUrl(context, list.get(position)), holder.item_mp_photo_img,
					getDefaultOptions());
			if (list.get(position) != null && !list.get(position).equals("")) {
				holder.item_mp_del_img.setVisibility(View.VISIBLE);
			} else {
				// The add drawable is also set directly, so the empty slot shows it at once.
				holder.item_mp_photo_img.setImageResource(R.drawable.add);
				holder.item_mp_del_img.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The position tag is rewritten on each bind because recycled views move between
		// positions; the callback reads it from the clicked view to know which entry was hit.
		holder.item_mp_del_img.setOnClickListener(this);
		holder.item_mp_del_img.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// v is the delete ImageView, whose tag holds the Integer position set in getView.
		itemButtonCallback.callbakClick(v);
	}

	protected class ViewHolder {
		private ImageView item_mp_photo_img, item_mp_del_img;

		public ViewHolder(View view) {
			item_mp_photo_img = (ImageView) view.findViewById(R.id.item_mp_photo_img);
			item_mp_del_img = (ImageView) view.findViewById(R.id.item_mp_del_img);
		}
	}

	/**
	 * Builds a new options object on each call. RGB_565 stores two bytes per pixel, against four
	 * for ARGB_8888, and EXACTLY_STRETCHED scales the decoded image to the view's target size.
	 * resetViewBeforeLoading clears a recycled ImageView before its new image arrives, and images
	 * are cached both in memory and on disk.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.add); // 当URL为空时使用。
		builder.showImageOnFail(R.drawable.add); // 当获取出错时使用。
		builder.showImageOnLoading(R.drawable.add); // 正在获取时使用。
		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		return options;
	}
}

/*
 * Shows a list of vouchers, each row with a name, an image and a balance, backed by a list of
 * VoucherBean held by reference. The constructor sets up the shared ImageLoader before any row is
 * drawn, and getView loads each row's image through it with the options from getDefaultOptions.
 * Rows are recycled through a ViewHolder kept in the view's tag, so each bind sets every field
 * whether or not the bean has a value.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.VoucherBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

/**
 * 我的优惠券适配器
 * 
 */
public class VoucherAdapter extends BaseAdapter {

	private Context context;
	private List<VoucherBean> list;
	private ImageLoader imageLoader;

	public VoucherAdapter(Context context, List<VoucherBean> list) {
		this.context = context;
		this.list = list;

		// Sets up the process-wide ImageLoader. Loader threads run two steps below normal
		// priority. Memory keeps one size per image. Disk cache files are named by the MD5 of the
		// URI. Tasks run last-in-first-out, so the rows requested most recently load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown instead of an exception.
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
		final ViewHolder holder;
		// A holder is made only when a row is inflated and is reused with the recycled view
		// through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vouvher, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty name clears the TextView, so a recycled row does not keep the text it last
		// showed. The same holds for the balance below.
		if (!StringUtils.isEmpty(list.get(position).getM_name())) {
			holder.ivNameTv.setText(list.get(position).getM_name());
		} else {
			holder.ivNameTv.setText("");
		}

		// A value starting with "http" is used as a full URL; any other value is prefixed with
		// Url.TXSERVICE. With no value, the life drawable is set directly, which also replaces the
		// image a recycled row last showed.
		if (!StringUtils.isEmpty(list.get(position).getData_img())) {
			if (list.get(position).getData_img().startsWith("http")) {
				imageLoader.displayImage(list.get(position).getData_img(),
						holder.ivImg, getDefaultOptions());
			} else {
				imageLoader.displayImage(Url.TXSERVICE
						+ list.get(position).getData_img(), holder.ivImg,
						getDefaultOptions());
			}
		} else {
			holder.ivImg.setImageResource(R.drawable.life);
		}


		if (!StringUtils.isEmpty(list.get(position).getTicket_balance())) {
			holder.ivMoneyTv.setText(list.get(position).getTicket_balance()
					+ "");
		} else {
			holder.ivMoneyTv.setText("");
		}

		return convertView;
	}

	/**
	 * Caches a row's three child views so findViewById runs only when the row is first inflated.
	 */
	protected class ViewHolder {

		private ImageView ivImg;
		private TextView ivNameTv;
		private TextView ivMoneyTv;

		public ViewHolder(View view) {
			ivMoneyTv = (TextView) view.findViewById(R.id.iv_money_tv);
			ivImg = (ImageView) view.findViewById(R.id.iv_img);
			ivNameTv = (TextView) view.findViewById(R.id.iv_name_tv);
		}

	}

	// 获取默认显示配置
	public static DisplayImageOptions getDefaultOptions() {
		// New options are built on each call. The life drawable shows while loading, on failure
		// and for an empty URI. The view is reset before loading, so a recycled row does not show
		// its old image. Images are cached in memory and on disk, stretched exactly to the view,
		// and decoded as RGB_565 at two bytes per pixel.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.life);
		builder.showImageOnFail(R.drawable.life);
		builder.showImageOnLoading(R.drawable.life);
		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		return options;
	}

}

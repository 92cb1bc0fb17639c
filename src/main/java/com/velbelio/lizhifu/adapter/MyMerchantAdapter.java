/*
 * Shows a grid of menu cells, each labelled from a string resource id in the item array and given
 * an icon from the fixed img array. getView matches the string id against a chain of known ids and
 * uses the matching img index. The order and length of item set the order and count of cells.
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

public class MyMerchantAdapter extends BaseAdapter {
	private Context context;
	/**
	 * String resource ids, one per cell. The array must not be null, since getCount reads its
	 * length.
	 */
	private int[] item;
	/**
	 * Eleven drawables at indices 0 to 10, read only through the fixed index chosen in getView.
	 */
	private int[] img = { R.drawable.czye, R.drawable.shxq, R.drawable.shbb, R.drawable.shewm, R.drawable.ddgl,
			R.drawable.jlphb, R.drawable.shjl, R.drawable.yytx, R.drawable.spgl,R.drawable.towei,R.drawable.materials };

	public MyMerchantAdapter(Context context, int[] item) {
		super();
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		return item.length;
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
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homegridview, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// context.getString throws Resources.NotFoundException for an id that names no string, and
		// nothing here catches it.
		hodler.text.setText(context.getString(item[position]));
		// For example, an item of R.string.ddgl shows that string and img[4], the ddgl drawable,
		// while R.string.ystx maps to img[7], the yytx drawable.
		if (item[position] == R.string.czye) {
			hodler.image.setImageResource(img[0]);
		} else if (item[position] == R.string.shxq) {
			hodler.image.setImageResource(img[1]);

		} else if (item[position] == R.string.shbb) {
			hodler.image.setImageResource(img[2]);

		} else if (item[position] == R.string.shewm) {
			hodler.image.setImageResource(img[3]);

		} else if (item[position] == R.string.ddgl) {
			hodler.image.setImageResource(img[4]);

		} else if (item[position] == R.string.jlphb) {
			hodler.image.setImageResource(img[5]);

		} else if (item[position] == R.string.shjl) {
			hodler.image.setImageResource(img[6]);

		} else if (item[position] == R.string.ystx) {
			hodler.image.setImageResource(img[7]);

		} else if (item[position] == R.string.spgl) {
			hodler.image.setImageResource(img[8]);

		} else if (item[position] == R.string.towei) {
			hodler.image.setImageResource(img[9]);
		}else if (item[position] == R.string.publicitymaterials) {
			hodler.image.setImageResource(img[10]);
		}

		// A string id missing from the chain sets no image, so a recycled cell keeps the icon of
		// the row it showed before.
		return convertView;
	}

	protected class ViewHodler {
		private ImageView image;
		private TextView text;

		public ViewHodler(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			text = (TextView) view.findViewById(R.id.text);
		}
	}

}

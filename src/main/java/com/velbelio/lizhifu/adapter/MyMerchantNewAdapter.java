/*
 * Shows a grid of merchant menu cells, each labelled from a string resource id in the item array
 * and given an icon from a fixed table of fifteen drawables. getView matches each id against a
 * chain of known string ids and picks the icon by a fixed index, not in table order. Cells are
 * inflated from item_mymerchantgridview, and a holder is kept in the view tag for reuse.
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

public class MyMerchantNewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * String resource ids, one per cell. The array must not be null, since getCount reads its
	 * length.
	 */
	private int[] item;
	/**
	 * Fifteen drawables at indices 0 to 14; only the indices named in getView are used.
	 */
	private int[] img = { R.drawable.mym_order, R.drawable.mym_account, R.drawable.mym_tx, R.drawable.mym_apply,
			R.drawable.mym_erwei, R.drawable.mym_business, R.drawable.mym_submer,R.drawable.mym_fans,R.drawable.mym_cz,R.drawable.mym_detail,
			R.drawable.mym_reward,R.drawable.mym_producema,R.drawable.mym_aboutk,R.drawable.mym_xchuan,R.drawable.towei };

	public MyMerchantNewAdapter(Context context, int[] item) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mymerchantgridview, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// context.getString throws Resources.NotFoundException for an id that names no string, and
		// nothing here catches it.
		hodler.text.setText(context.getString(item[position]));
		// For example, R.string.czye shows img[8], mym_cz, and R.string.ddgl shows img[0],
		// mym_order. R.string.shbb, which MyMerchantAdapter maps, has no branch here.
		if (item[position] == R.string.czye) {
			hodler.image.setImageResource(img[8]);
		} else if (item[position] == R.string.shxq) {
			hodler.image.setImageResource(img[9]);

		} else if (item[position] == R.string.shewm) {
			hodler.image.setImageResource(img[4]);

		} else if (item[position] == R.string.ddgl) {
			hodler.image.setImageResource(img[0]);

		} else if (item[position] == R.string.jlphb) {
			hodler.image.setImageResource(img[12]);

		} else if (item[position] == R.string.shjl) {
			hodler.image.setImageResource(img[1]);

		} else if (item[position] == R.string.ystx) {
			hodler.image.setImageResource(img[2]);

		} else if (item[position] == R.string.spgl) {
			hodler.image.setImageResource(img[11]);

		} else if (item[position] == R.string.towei) {
			hodler.image.setImageResource(img[14]);
		}else if (item[position] == R.string.publicitymaterials) {
			hodler.image.setImageResource(img[13]);
		}else if (item[position] == R.string.applyactivities) {
			hodler.image.setImageResource(img[3]);
		}else if (item[position] == R.string.syck) {
			hodler.image.setImageResource(img[5]);
		}else if (item[position] == R.string.subaccount) {
			hodler.image.setImageResource(img[6]);
		}else if (item[position] == R.string.mer_fans) {
			hodler.image.setImageResource(img[7]);
		}else if (item[position] == R.string.merchantreward) {
			hodler.image.setImageResource(img[10]);
		}

		// An id outside the chain sets no image, so a recycled cell keeps its previous icon.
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

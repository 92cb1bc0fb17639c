/*
 * Builds item_usercenter rows from a list of string resource ids, showing each id's string and an
 * icon found by matching the id against nine known ids, each tied to one img entry. Rows are
 * recycled through a ViewHodler in the view tag, and the caller's list alone decides which entries
 * appear and in what order.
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

import java.util.List;

/**
 * 用户中心-商家
 */
public class UcMerAdapter extends BaseAdapter {
    private List<Integer> list;
    private Context context;

    /**
     * Nine icons, indexed 0 to 8 by the branches in getView in the same order as listed here.
     */
    private int[] img = new int[]{R.drawable.merchant, R.drawable.uc_mer_reward, R.drawable.uc_mer_fans,
            R.drawable.generalize, R.drawable.uc_mer_tx, R.drawable.syck,
            R.drawable.sysm, R.drawable.zyye, R.drawable.applyactivities_img};

    public UcMerAdapter(Context context, List<Integer> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return list.size();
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
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHodler hodler;
        if (converView == null) {
            // With no parent given, the list view attaches the returned row itself.
            converView = LayoutInflater.from(context).inflate(R.layout.item_usercenter, null);
            hodler = new ViewHodler(converView);
            converView.setTag(hodler);
        } else {
            hodler = (ViewHodler) converView.getTag();
        }

        // The id supplies the label, and the chain below maps the same id to an icon.
        hodler.uc_text.setText(context.getString(list.get(position)));
        // The unboxed Integer is compared by value with each constant. Ids not listed leave the
        // image unchanged, so a recycled row keeps its old icon.
        if (list.get(position) == R.string.mymerchant) {
            hodler.uc_image.setImageResource(img[0]);
        } else if (list.get(position) == R.string.shjl) {
            hodler.uc_image.setImageResource(img[1]);
        } else if (list.get(position) == R.string.mer_fans) {
            hodler.uc_image.setImageResource(img[2]);
        } else if (list.get(position) == R.string.shewm) {
            hodler.uc_image.setImageResource(img[3]);
        } else if (list.get(position) == R.string.ystx) {
            hodler.uc_image.setImageResource(img[4]);

        } else if (list.get(position) == R.string.syck) {
            hodler.uc_image.setImageResource(img[5]);
        } else if (list.get(position) == R.string.merexplain) {
            hodler.uc_image.setImageResource(img[6]);
        } else if (list.get(position) == R.string.subaccount) {
            hodler.uc_image.setImageResource(img[7]);
        } else if (list.get(position) == R.string.applyactivities) {
            hodler.uc_image.setImageResource(img[8]);

        }

        return converView;
    }

    /**
     * Caches the icon and label views of one row.
     */
    protected class ViewHodler {
        private ImageView uc_image;
        private TextView uc_text;

        public ViewHodler(View v) {
            uc_image = (ImageView) v.findViewById(R.id.uc_image);
            uc_text = (TextView) v.findViewById(R.id.uc_text);
        }
    }
}

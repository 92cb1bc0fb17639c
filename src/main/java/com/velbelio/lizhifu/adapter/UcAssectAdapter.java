/*
 * Turns a list of string resource ids into item_usercenter rows, each with the string for its id
 * and an icon. The icon is chosen by matching the id against ten known ids, each paired with one
 * entry of img. Row views are recycled through a ViewHodler stored in the view tag. The caller's
 * list sets which entries appear and in what order, and the icon follows the id, not the position.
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
 * 用户中心---资产--
 */
public class UcAssectAdapter extends BaseAdapter {
    private List<Integer> list;
    private Context context;
    /**
     * The order matches the indices the if-chain in getView uses, so a new entry needs both an
     * element here and a branch there.
     */
    private int[] img = new int[]{R.drawable.uc_myat, R.drawable.uc_myorder,
            R.drawable.collect, R.drawable.study, R.drawable.poster,
            R.drawable.dzgl, R.drawable.zxkf, R.drawable.voucher, R.drawable.vip_my,
            R.drawable.lian};

    public UcAssectAdapter(Context context, List<Integer> list) {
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
            // With a null root the inflater has no parent to attach to, and the list view attaches
            // the returned row itself.
            converView = LayoutInflater.from(context).inflate(R.layout.item_usercenter, null);
            hodler = new ViewHodler(converView);
            converView.setTag(hodler);
        } else {
            hodler = (ViewHodler) converView.getTag();
        }

        // Each element is an R.string id, used both to load the label and to select the icon.
        hodler.uc_text.setText(context.getString(list.get(position)));
        // The Integer element is unboxed before == with the int constant, so ids are compared by
        // value. An id with no branch leaves the image as it was, so a recycled row would keep its
        // previous icon.
        if (list.get(position) == R.string.myaccount) {
            hodler.uc_image.setImageResource(img[0]);
        } else if (list.get(position) == R.string.myorder) {
            hodler.uc_image.setImageResource(img[1]);
        } else if (list.get(position) == R.string.mycollect) {
            hodler.uc_image.setImageResource(img[2]);
        } else if (list.get(position) == R.string.userexplain) {
            hodler.uc_image.setImageResource(img[3]);
        } else if (list.get(position) == R.string.generalize) {
            hodler.uc_image.setImageResource(img[4]);
        } else if (list.get(position) == R.string.address) {
            hodler.uc_image.setImageResource(img[5]);
        } else if (list.get(position) == R.string.service) {
            hodler.uc_image.setImageResource(img[6]);
        } else if (list.get(position) == R.string.voucher) {
            hodler.uc_image.setImageResource(img[7]);
        } else if (list.get(position) == R.string.mycoupon) {
            hodler.uc_image.setImageResource(img[8]);
        } else if (list.get(position) == R.string.lian) {
            hodler.uc_image.setImageResource(img[9]);
        }

        return converView;
    }

    /**
     * Holds the icon and label views of one row, found once per inflation.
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

/*
 * Turns a list of string resource ids into item_usercenter rows with a label and an icon. Each of
 * five known ids is paired with one img entry, and row views are recycled through a ViewHodler
 * held in the view tag.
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

public class UcCooperateAdapter extends BaseAdapter {
    private List<Integer> list;
    private Context context;

    /**
     * Indices 0 to 4 line up with the tomer, cooperate, prepaid, lianplatform and newguidce
     * branches in getView.
     */
    private int[] img = new int[]{R.drawable.tomerchant, R.drawable.cooperate, R.drawable.prepaid,
            R.drawable.lianplatform, R.drawable.newguid};

    public UcCooperateAdapter(Context context, List<Integer> list) {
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
            converView = LayoutInflater.from(context).inflate(R.layout.item_usercenter, null);
            hodler = new ViewHodler(converView);
            converView.setTag(hodler);
        } else {
            hodler = (ViewHodler) converView.getTag();
        }

        // The id loads the label text, and the same value chooses the icon below.
        hodler.uc_text.setText(context.getString(list.get(position)));
        // The Integer is unboxed for ==, so ids match by value. An id outside the five leaves the
        // icon as the layout or the previous row set it.
        if (list.get(position) == R.string.tomer) {
            hodler.uc_image.setImageResource(img[0]);
        } else if (list.get(position) == R.string.cooperate) {
            hodler.uc_image.setImageResource(img[1]);
        } else if (list.get(position) == R.string.prepaid) {
            hodler.uc_image.setImageResource(img[2]);
        } else if (list.get(position) == R.string.lianplatform) {
            hodler.uc_image.setImageResource(img[3]);
        } else if (list.get(position) == R.string.newguidce) {
            hodler.uc_image.setImageResource(img[4]);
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

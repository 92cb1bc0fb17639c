/*
 * Builds item_usercenter rows from a list of string resource ids. Each row shows the id's string
 * and, for three known ids, the img entry paired with that id. Rows are recycled through a
 * ViewHodler in the view tag.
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
 * 用户中心-实用工具
 */
public class UcUtilAdapter extends BaseAdapter {
    private List<Integer> list;
    private Context context;

    /**
     * Indices 0 to 2 match the jielong, service and prepaid branches in getView.
     */
    private int[] img = new int[]{R.drawable.jielongtb, R.drawable.zxkf, R.drawable.prepaid};

    public UcUtilAdapter(Context context, List<Integer> list) {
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

        // The id loads the label, and the chain below maps the same id to an icon.
        hodler.uc_text.setText(context.getString(list.get(position)));
        // == compares the unboxed id with each constant by value. Other ids leave the icon the row
        // already had.
        if (list.get(position) == R.string.jielong) {
            hodler.uc_image.setImageResource(img[0]);
        } else if (list.get(position) == R.string.service) {
            hodler.uc_image.setImageResource(img[1]);
        } else if (list.get(position) == R.string.prepaid) {
            hodler.uc_image.setImageResource(img[2]);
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

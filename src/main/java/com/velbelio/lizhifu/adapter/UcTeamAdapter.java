/*
 * Builds item_usercenter rows from a list of string resource ids. Each row gets the id's string
 * and, when the id is one of six known ids, the img entry paired with it. Row views are recycled
 * through a ViewHodler in the view tag.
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
 * 用户中心-团队
 */
public class UcTeamAdapter extends BaseAdapter {
    private List<Integer> list;
    private Context context;

    /**
     * Six icons in the order of the getView branches: members, turnoverdetails, payment, tgbk,
     * mrketinformation, publicitymaterials.
     */
    private int[] img = new int[]{R.drawable.uc_team_members, R.drawable.uc_team_turnover, R.drawable.yye,
            R.drawable.uc_team_tgbk, R.drawable.uc_team_information, R.drawable.pumaterials};

    public UcTeamAdapter(Context context, List<Integer> list) {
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
            // Inflated without a parent; the list view attaches the returned row itself.
            converView = LayoutInflater.from(context).inflate(R.layout.item_usercenter, null);
            hodler = new ViewHodler(converView);
            converView.setTag(hodler);
        } else {
            hodler = (ViewHodler) converView.getTag();
        }

        // The same id feeds both the label and the icon choice.
        hodler.uc_text.setText(context.getString(list.get(position)));
        // The Integer is unboxed, so == compares id values. An unknown id leaves whatever icon the
        // row already shows.
        if (list.get(position) == R.string.members) {
            hodler.uc_image.setImageResource(img[0]);
        } else if (list.get(position) == R.string.turnoverdetails) {
            hodler.uc_image.setImageResource(img[1]);
        } else if (list.get(position) == R.string.payment) {
            hodler.uc_image.setImageResource(img[2]);
        } else if (list.get(position) == R.string.tgbk) {
            hodler.uc_image.setImageResource(img[3]);
        } else if (list.get(position) == R.string.mrketinformation) {
            hodler.uc_image.setImageResource(img[4]);
        } else if (list.get(position) == R.string.publicitymaterials) {
            hodler.uc_image.setImageResource(img[5]);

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

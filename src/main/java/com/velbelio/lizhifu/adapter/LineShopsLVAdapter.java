/*
 * Lists shops from a list of ShopsShowBean, with a round-cornered icon, a bold name and a line
 * built from a string resource and the shop's system type name. Rows are recycled through a holder
 * filled inline in getView. A divider under each row is hidden on the last row. setList lets the
 * caller swap the data list in place.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

public class LineShopsLVAdapter extends BaseAdapter {
    private Context context;
    private List<ShopsShowBean> list;


    public LineShopsLVAdapter(Context context, List<ShopsShowBean> list) {
        this.context = context;
        this.list = list;
    }

    public List<ShopsShowBean> getList() {
        return list;
    }

    /**
     * This only replaces the reference. The list shows the new data after notifyDataSetChanged is
     * called.
     */
    public void setList(List<ShopsShowBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (list != null) {
            return list.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler;

        // The holder's views are looked up once when the row is inflated and reused through the
        // tag afterwards.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_onlinshops, null);
            hodler.lines_lv_name = (TextView) convertView.findViewById(R.id.lines_lv_name);
            hodler.lines_lv_address = (TextView) convertView.findViewById(R.id.lines_lv_address);
            hodler.lines_lv_img = (ImageView) convertView.findViewById(R.id.lines_lv_img);
            hodler.lines_lv_view = convertView.findViewById(R.id.lines_lv_view);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // A non-null icon is loaded with rounded corners, using SysUtils.dp2px(context, 2) for the
        // corner value. It loads as is when it starts with "http" and is appended to Url.TXSERVICE
        // otherwise. A null icon shows life.
        if (list.get(i).getIco() != null) {
            String ico = list.get(i).getIco();
            if (ico.startsWith("http")) {
                GlideImgManager.loadRoundCornerImage(context, ico, hodler.lines_lv_img, SysUtils.dp2px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            } else {
                GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + ico, hodler.lines_lv_img, SysUtils.dp2px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
            }
        } else {
            hodler.lines_lv_img.setImageResource(R.drawable.life);
        }

        // The divider is hidden only on the final row. For example, with 5 shops, row 4 hides it
        // and rows 0 to 3 show it. Both branches are set because recycled rows move between
        // positions.
        if (i == list.size() - 1) {
            hodler.lines_lv_view.setVisibility(View.GONE);
        } else {
            hodler.lines_lv_view.setVisibility(View.VISIBLE);
        }

        hodler.lines_lv_name.setText(list.get(i).getM_name());
        // Bold is applied on every bind, so the name is bold whatever style the layout sets.
        hodler.lines_lv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The second line is the platem string followed directly by the system type name.
        hodler.lines_lv_address.setText(context.getResources().getString(R.string.platem) + list.get(i).getSys_type_name());

        return convertView;
    }

    protected class ViewHodler {

        TextView lines_lv_name;

        TextView lines_lv_address;

        ImageView lines_lv_img;

        View lines_lv_view;
    }
}

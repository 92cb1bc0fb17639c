/*
 * Fills list rows with merchant evaluation entries, each showing an avatar, nickname, time, a
 * read-only star rating and the evaluation tags. The list passed in is read by position on every
 * getView call, and getCount treats a null list as empty. Rows are recycled through a ViewHolder
 * kept in the row's tag, so each field is set again on every bind.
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
import com.velbelio.lizhifu.bean.MerEvaListBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.MyRatingBar;

import java.util.List;

public class MerEvaListAdapter extends BaseAdapter {

    private List<MerEvaListBean> list;
    private Context context;

    public MerEvaListAdapter(Context context, List<MerEvaListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is reached only through the list held here,
        // not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evalist_mer, null);
            holder = new ViewHolder(convertView);
            // The holder is kept in the tag so a recycled row skips the findViewById lookups in
            // the ViewHolder constructor.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.evalistRatingbar.setClickable(false);
        // The star count arrives as text and is parsed as a float; a non-numeric value throws
        // NumberFormatException from here.
        holder.evalistRatingbar.setStar(Float.parseFloat(list.get(position).getStar_nums()));
        // Tags arrive separated by pipes; the pipe is escaped because replaceAll takes a regex, so
        // "a|b|c" shows as "a,b,c".
        holder.evalistEvaText.setText(list.get(position).getEvatype_str().replaceAll("\\|", ","));

        holder.evalistNameText.setText(list.get(position).getNickname());
        holder.evalistTimeText.setText(list.get(position).getAdd_time());
        if (list.get(position).getIco() != null) {
            // A null icon, an empty one or the literal text "null" all fall back to the default
            // head image.
            if (list.get(position).getIco().equals("") || list.get(position).getIco().equals("null")) {
                holder.evalistRimg.setImageResource(R.drawable.headimg);
            } else {
                // Full URLs are loaded as given; any other value is treated as a path on
                // Url.TXSERVICE, drawn with 2dp rounded corners and with the head image as both
                // placeholder and error image.
                if (list.get(position).getIco().startsWith("http")) {
                    GlideImgManager.loadRoundCornerImage(context, list.get(position).getIco(), holder.evalistRimg, SysUtils.Dp2Px(context, 2), R.drawable.headimg, R.drawable.headimg);
                } else {
                    GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + list.get(position).getIco(), holder.evalistRimg, SysUtils.Dp2Px(context, 2), R.drawable.headimg, R.drawable.headimg);
                }
            }
        } else {
            holder.evalistRimg.setImageResource(R.drawable.headimg);
        }
        return convertView;
    }

    protected class ViewHolder {

        private ImageView evalistRimg;
        private TextView evalistNameText;
        private MyRatingBar evalistRatingbar;
        private TextView evalistTimeText;
        private TextView evalistEvaText;

        public ViewHolder(View view) {
            evalistRimg = view.findViewById(R.id.evalist_rimg);
            evalistNameText = view.findViewById(R.id.evalist_name_text);
            evalistRatingbar = view.findViewById(R.id.evalist_ratingbar);
            evalistTimeText = view.findViewById(R.id.evalist_time_text);
            evalistEvaText = view.findViewById(R.id.evalist_eva_text);
        }

    }
}

/*
 * Binds each RankBean to one item_rank row: getCount sizes the list and getView fills a new or
 * recycled view through a ViewHolder cached in the view's tag. The list is kept by reference, so
 * edits to it appear when rows are bound again.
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
import com.velbelio.lizhifu.bean.RankBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;

import java.util.List;

/**
 * 跨界奖励排行榜：名次、商户图片、商户名、用户和累计奖励。
 */
public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<RankBean> list;

    public RankAdapter(Context context, List<RankBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return list != null ? list.size() : 0;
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
        ViewHolder holder;
        // Only a fresh view is inflated and searched with findViewById; a recycled convertView
        // already carries its ViewHolder in its tag, so the lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rank shown is position plus one, so position 0 reads 1; the list must already be in
        // rank order.
        holder.rank_no_text.setText(String.valueOf(position + 1));
        // The image address is AppUtil.HeaderUrl applied to data_img, and shuiyin_z is passed for
        // both drawable arguments.
        GlideImgManager.loadImage(context, AppUtil.HeaderUrl(list.get(position).getData_img()), holder.rank_img, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        holder.rank_name_text.setText(list.get(position).getM_name());
        holder.rank_user_text.setText(list.get(position).getUser());
        holder.rank_zong_text.setText(list.get(position).getZong());
        return convertView;
    }

    protected class ViewHolder {
        TextView rank_no_text, rank_name_text, rank_user_text, rank_zong_text;
        ImageView rank_img;

        public ViewHolder(View view) {
            rank_no_text = (TextView) view.findViewById(R.id.rank_no_text);
            rank_img = (ImageView) view.findViewById(R.id.rank_img);
            rank_name_text = (TextView) view.findViewById(R.id.rank_name_text);
            rank_user_text = (TextView) view.findViewById(R.id.rank_user_text);
            rank_zong_text = (TextView) view.findViewById(R.id.rank_zong_text);
        }
    }
}

/*
 * Adapter for the home-screen app grid, with one cell per ApplyBean showing a name and an icon
 * loaded by GlideImgManager. Cells are inflated once and reused through the ViewHolder kept in the
 * view tag. The list is held by reference, so the caller's changes appear once the adapter is
 * notified.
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
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

/**
 * 首页应用格子：图标和名称，图标相对路径拼 Url.TXSERVICENEW。
 */
public class HomeApplyAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyBean> list;

    public HomeApplyAdapter(Context context, List<ApplyBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homeapply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String icon = list.get(position).getIcon();
        // A null icon sets shuiyin_z directly, which also replaces any image left over in a reused
        // cell.
        if (icon != null) {
            // The "http" prefix check also matches "https" addresses. shuiyin_z serves as both the
            // placeholder and the error image.
            GlideImgManager.loadImage(context, icon.startsWith("http") ? icon : Url.TXSERVICENEW + icon, holder.homeapply_img, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        } else {
            holder.homeapply_img.setImageResource(R.drawable.shuiyin_z);
        }
        holder.homeapply_name_text.setText(list.get(position).getName());
        return convertView;
    }

    protected class ViewHolder {
        ImageView homeapply_img;
        TextView homeapply_name_text;

        public ViewHolder(View view) {
            homeapply_img = (ImageView) view.findViewById(R.id.homeapply_img);
            homeapply_name_text = (TextView) view.findViewById(R.id.homeapply_name_text);
        }
    }
}

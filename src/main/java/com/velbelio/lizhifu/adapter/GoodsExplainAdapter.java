/*
 * Adapter for a goods description list. Every entry except the last is an image path loaded with
 * GlideImgManager, and the last entry is the description text. Each row's layout holds both an
 * ImageView and a TextView, and getView shows one and hides the other. Rows are reused through the
 * ViewHolder kept in the view tag.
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
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

/**
 * 商品说明：前面各行是图片路径，最后一行是说明文字。
 */
public class GoodsExplainAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public GoodsExplainAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goodsexplain, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets both visibilities because a reused row may previously have been the
        // other kind. With three entries, positions 0 and 1 show images and position 2 shows text.
        // A single-entry list shows only text.
        if (position == list.size() - 1) {
            holder.goodsexplain_img.setVisibility(View.GONE);
            holder.goodsexplain_text.setVisibility(View.VISIBLE);
            holder.goodsexplain_text.setText(list.get(position));
        } else {
            holder.goodsexplain_img.setVisibility(View.VISIBLE);
            holder.goodsexplain_text.setVisibility(View.GONE);
            String path = list.get(position);
            // A path starting with "http" is used as it is, and any other path is appended to
            // Url.TXSERVICE. shuiyin_z serves as both the placeholder and the error image.
            GlideImgManager.loadImage(context, path.startsWith("http") ? path : Url.TXSERVICE + path, holder.goodsexplain_img, R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        }
        return convertView;
    }

    protected class ViewHolder {
        ImageView goodsexplain_img;
        TextView goodsexplain_text;

        public ViewHolder(View view) {
            goodsexplain_img = (ImageView) view.findViewById(R.id.goodsexplain_img);
            goodsexplain_text = (TextView) view.findViewById(R.id.goodsexplain_text);
        }
    }
}

/*
 * Shows saved shops as list rows, each with a rounded image, a bold name, an address and a divider
 * line. The list can be replaced through setList. getView reuses recycled rows through the
 * ViewHodler tag and loads the image through GlideImgManager. It hides the divider only on the
 * final row.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.CollectMerBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectAdapter extends BaseAdapter {
    private Context context;
    private List<CollectMerBean> list;
    private ImageLoader imageLoader;

    public CollectAdapter(Context context, List<CollectMerBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public List<CollectMerBean> getList() {
        return list;
    }

    /**
     * Replacing the list does not redraw anything by itself; the widget sees the new size and rows
     * only after notifyDataSetChanged is called on this adapter.
     */
    public void setList(List<CollectMerBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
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
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHodler vh;
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collectmer, null);
            vh.collect_item_lv_name = (TextView) convertView.findViewById(R.id.collect_item_lv_name);
            vh.collect_item_lv_address = (TextView) convertView.findViewById(R.id.collect_item_lv_address);
            vh.collect_item_lv_img = (ImageView) convertView.findViewById(R.id.collect_item_lv_img);
            vh.collect_item_lv_view = convertView.findViewById(R.id.collect_item_lv_view);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        // A null image path skips loading and shows R.drawable.life directly.
        if (list.get(i).getData_img()!=null) {
            String path = list.get(i).getData_img();
            // Paths starting with "http" load as given, and any other path is appended to
            // Url.TXSERVICE, so "img/a.png" becomes Url.TXSERVICE + "img/a.png". The 2dp corner
            // radius is converted to pixels for the current display. R.drawable.life is passed for
            // both drawable arguments.
            if(path.startsWith("http")){
                GlideImgManager.loadRoundCornerImage(context,path,vh.collect_item_lv_img, SysUtils.Dp2Px(context,2.0F),R.drawable.life, R.drawable.life);
            }else{
                GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + path,vh.collect_item_lv_img, SysUtils.dp2px(context,2.0F),R.drawable.life, R.drawable.life);
            }
        }else{
            vh.collect_item_lv_img.setImageResource(R.drawable.life);
        }

        // With three items, positions 0 and 1 show the divider and position 2 hides it; the else
        // branch makes it visible again on a row recycled from the last position.
        if (i == list.size() - 1) {
            vh.collect_item_lv_view.setVisibility(View.GONE);//最后一条隐藏
        } else {
            vh.collect_item_lv_view.setVisibility(View.VISIBLE);
        }
        vh.collect_item_lv_name.setText(list.get(i).getM_name());//店铺名称
        // The bold typeface is set again on every bind, so recycled rows keep it.
        vh.collect_item_lv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
        vh.collect_item_lv_address.setText(list.get(i).getSite());//店铺地址
        return convertView;
    }
    protected class ViewHodler {
        TextView collect_item_lv_name, collect_item_lv_address;
        ImageView collect_item_lv_img;
        View collect_item_lv_view;
    }
}

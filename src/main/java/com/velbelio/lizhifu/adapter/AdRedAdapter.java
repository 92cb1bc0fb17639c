/*
 * Adapter that shows one ad red-envelope row per list item, reusing inflated rows through a
 * ViewHolder kept in the view tag. The list is held by reference, so the caller's changes appear
 * once the adapter is notified.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MerchantBelowBean;

import java.util.List;

/**
 * 店铺详情里的广告红包：标题、内容和剩余个数。
 */
public class AdRedAdapter extends BaseAdapter {
    private Context context;
    private List<MerchantBelowBean.RedEnvelopesBean> list;

    public AdRedAdapter(Context context, List<MerchantBelowBean.RedEnvelopesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so the position is the
        // only way to identify a row.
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
            // The row is inflated with a null parent, so item_adred's root layout params are not
            // applied. Its holder is created once and stored in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adred, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.adred_title_text.setText(list.get(position).getAd_title());
        holder.adred_content_text.setText(list.get(position).getAd_content());
        // Example: a getNum() of 3 shows "剩余3个".
        holder.adred_num_text.setText("剩余" + list.get(position).getNum() + "个");
        return convertView;
    }

    protected class ViewHolder {
        TextView adred_title_text, adred_content_text, adred_num_text;

        public ViewHolder(View view) {
            adred_title_text = (TextView) view.findViewById(R.id.adred_title_text);
            adred_content_text = (TextView) view.findViewById(R.id.adred_content_text);
            adred_num_text = (TextView) view.findViewById(R.id.adred_num_text);
        }
    }
}

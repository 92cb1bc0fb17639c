/*
 * Shows each RewardClassBean as a row with its name and an on/off image for its status. getView
 * reuses holders from the view tag and puts the row position as an Integer tag on both the name
 * text and the image. It registers the adapter as the click listener for both. Each click goes to
 * the ItemButtonCallback along with the view itself, so the callback can tell the name from the
 * image and read the position from the tag.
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
import com.velbelio.lizhifu.bean.RewardClassBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;

import java.util.List;

public class RewardClassAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<RewardClassBean> list;
    private ItemButtonCallback itemButtonCallback;

    public RewardClassAdapter(Context context, List<RewardClassBean> list, ItemButtonCallback callback) {
        this.context = context;
        this.list = list;
        this.itemButtonCallback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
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

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tomer_reward, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_tm_rw_text.setText(list.get(i).getName());
        // The tag is set again on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        viewHolder.item_tm_rw_text.setTag(i);
        viewHolder.item_tm_rw_text.setOnClickListener(this);
        // isStatus true selects the on drawable and false selects the off drawable; because this
        // is set on every bind, a recycled row never keeps the previous row's state.
        if (list.get(i).isStatus()) {
            viewHolder.item_tm_rw_img.setImageResource(R.drawable.on);
        } else {
            viewHolder.item_tm_rw_img.setImageResource(R.drawable.off);
        }
        viewHolder.item_tm_rw_img.setTag(i);
        viewHolder.item_tm_rw_img.setOnClickListener(this);
        return convertView;
    }

    protected class ViewHolder {

        private TextView item_tm_rw_text;
        private ImageView item_tm_rw_img;

        public ViewHolder(View view) {
            item_tm_rw_text = view.findViewById(R.id.item_tm_rw_text);
            item_tm_rw_img = view.findViewById(R.id.item_tm_rw_img);
        }
    }

    @Override
    public void onClick(View v) {
        itemButtonCallback.callbakClick(v);
    }
}

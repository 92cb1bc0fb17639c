/*
 * Binds an ArrayList of VipGirdBean into rows of item_vipgird, each with an image, a title and a
 * subtitle. The image comes from the bean's imgresource, which is converted with Integer.valueOf
 * and handed to Glide as a resource id. Binding reads the bean's fields directly rather than
 * through getters.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.VipGirdBean;

import java.util.ArrayList;

public class VipGirdAdapter extends BaseRecyclerAdapter<VipGirdAdapter.VipGirdHolder,VipGirdBean> {
    private ArrayList<VipGirdBean> list;
    public VipGirdAdapter(Context context) {
        super(context);
    }
    public VipGirdAdapter(Context context, ArrayList<VipGirdBean> list) {
        super(context);
        // The list constructor must be used, since getItemCount reads this field's size.
        this.list =list;
    }
    @Override
    public VipGirdAdapter.VipGirdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vipgird, parent, false);
        return new VipGirdAdapter.VipGirdHolder(view,onItemClickListener);
    }
    @Override
    public void onBindViewHolder(VipGirdAdapter.VipGirdHolder holder, final int position) {
        try {
            // Checks for null and range before reading an entry.
            if (list != null && list.size() > 0 && list.size() > position) {
                // Integer.valueOf throws NumberFormatException for a non-numeric imgresource. The
                // catch below prints it, and the title and subtitle of that row are left unset.
                Glide.with(context).load(Integer.valueOf(list.get(position).imgresource)).into(holder.item_iv);
                holder.item_title.setText(list.get(position).title);
                holder.item_subtitle.setText(list.get(position).subtitlt);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class VipGirdHolder extends BaseViewHolder{
        private ImageView item_iv;
        private TextView item_title;
        private TextView item_subtitle;
        /**
         * Finds the image, title and subtitle views once per inflated row.
         */
        public VipGirdHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            item_iv = (ImageView)itemView.findViewById(R.id.item_iv);
            item_title = (TextView)itemView.findViewById(R.id.item_title);
            item_subtitle = (TextView)itemView.findViewById(R.id.item_subtitle);
        }
    }
}

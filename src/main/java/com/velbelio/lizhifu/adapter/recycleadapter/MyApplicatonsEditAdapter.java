/*
 * Shows the user's application entries (ApplyBean) as grid items with an icon, a name and a delete
 * button, and lets them be reordered by drag through the ItemTouchHelperAdapter callbacks. The
 * adapter works directly on the list passed to its constructor, so deletions and swaps change the
 * caller's list as well. Tapping delete removes the entry at the holder's current position,
 * reports it through OnItemRemoveListener and rebinds the whole grid. onItemSelect shrinks the
 * dragged item, onItemMove swaps two entries and onItemClear restores its size.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.newhome.moreapplications.ItemTouchHelperAdapter;
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyApplicatonsEditAdapter extends RecyclerView.Adapter<MyApplicatonsEditAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so that a null argument still gives a zero-item adapter instead of failing in
     * getItemCount.
     */
    private List<ApplyBean> data = new ArrayList<>();

    public MyApplicatonsEditAdapter(Context context, @NonNull List<ApplyBean> mData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (mData != null) {
            data = mData;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.layout_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Both size checks and the surrounding catch make a bind for an out-of-range position
            // do nothing instead of throwing; exceptions are only printed.
            if (data.size() > 0) { //bean空数据判断
                if (data.size() > position) {
                    ApplyBean bean = data.get(position);
                    if (!StringUtils.isEmpty(bean.getIcon())) {
                        // Absolute http icons load as given; anything else is a relative path
                        // prefixed with Url.TXSERVICENEW. An empty icon skips loading.
                        if (bean.getIcon().startsWith("http")) {
                            Glide.with(context).load(bean.getIcon()).placeholder(R.drawable.shuiyin_z).error(R.drawable.shuiyin_z).into(holder.iv); //图标
                        } else {
                            Glide.with(context).load(Url.TXSERVICENEW + bean.getIcon()).placeholder(R.drawable.shuiyin_z).error(R.drawable.shuiyin_z).into(holder.iv); //图标
                        }
                    }

                    holder.text.setText(bean.getName()); //名称

                    holder.btn.setImageResource(R.drawable.more_delete); //删除按钮
                    holder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes by the holder's current adapter position. The listener then
                            // gets the removed item.
                            int pos = holder.getAdapterPosition();
                            // The bound position may be out of date after drags or deletions;
                            // NO_POSITION or an index past the end means the holder no longer maps
                            // to an entry, so the tap is ignored.
                            if (pos == RecyclerView.NO_POSITION || pos >= data.size()) {
                                return;
                            }
                            ApplyBean removed = data.remove(pos);//拿到被删除的条目
                            if (listener != null) {
                                listener.remove(removed);
                            }
                            // A full refresh rebinds every row, which also reattaches each delete
                            // listener; e.g. deleting index 1 of 3 shifts the former index 2 down
                            // to 1.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Optional; when null, deletions still happen but no one is told about them.
     */
    private OnItemRemoveListener listener;

    /**
     * Swipe dismissal leaves the data unchanged.
     */
    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * 条目移动
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, int fromPosition, int toPosition) {
        // Both indexes must lie inside the list. The swap exchanges just the two entries, e.g.
        // moving from 0 to 2 in [A, B, C] gives [C, B, A], and notifyItemMoved animates the change
        // without rebinding.
        if (fromPosition < data.size() && toPosition < data.size()) {
            Collections.swap(data, fromPosition, toPosition);

            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder srcHolder) {
        // The dragged item is drawn at 80% size; onItemClear sets the scale back to 1.0.
        srcHolder.itemView.setScaleX(0.8f);
        srcHolder.itemView.setScaleY(0.8f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder srcHolder) {
        srcHolder.itemView.setScaleX(1.0f);
        srcHolder.itemView.setScaleY(1.0f);
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView text;
        private ImageView btn;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            text = itemView.findViewById(R.id.text);
            btn = itemView.findViewById(R.id.btn);
        }
    }

    public interface OnItemRemoveListener {
        void remove(ApplyBean bean);
    }
}

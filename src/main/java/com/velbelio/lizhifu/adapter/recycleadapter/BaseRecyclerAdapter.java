/*
 * Base for RecyclerView adapters that hold a list of items and an optional click listener for
 * subclasses to pass into their holders. The list may be null, and getItemCount and getItem treat
 * that as empty. setData and clear replace the list and redraw every row.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> list;
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference and rebinds all rows.
     */
    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void clear() {
        // Assigns a new empty list instead of emptying the current one, so a list passed to
        // setData is left untouched.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Returns null when there is no list or the position is past the end. A negative position
        // still reaches list.get and throws.
        if (list == null || list.size() <= position) return null;
        return list.get(position);
    }

    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Subclasses read this field when creating holders, so a holder created before this call keeps
     * the value it was given.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View v, int position);
    }
}

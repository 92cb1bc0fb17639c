package com.velbelio.lizhifu.adapter.recycleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder base for BaseRecyclerAdapter: a tap on the whole row goes to the adapter's item click
 * listener with the row's adapter position. A null listener leaves the row without a click.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;

    public BaseViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        if (onItemClickListener != null) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClickListener(v, getAdapterPosition());
    }
}

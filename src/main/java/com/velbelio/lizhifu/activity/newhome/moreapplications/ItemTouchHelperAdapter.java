package com.velbelio.lizhifu.activity.newhome.moreapplications;

import android.support.v7.widget.RecyclerView;

/**
 * Define item can be swiped and moved
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to trigger a move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The resolved position of the moved item.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     * @see RecyclerView.ViewHolder#getLayoutPosition()
     */
    void onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.
     *
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     * @see RecyclerView.ViewHolder#getLayoutPosition()
     */
    void onItemDismiss(RecyclerView.ViewHolder viewHolder);

    /**
     * Called when an item has been selected (dragged or swiped away).
     */
    void onItemSelect(RecyclerView.ViewHolder viewHolder);

    /**
     * Called when an item's state has been returned to normal (not being
     * selected).
     */
    void onItemClear(RecyclerView.ViewHolder viewHolder);

}

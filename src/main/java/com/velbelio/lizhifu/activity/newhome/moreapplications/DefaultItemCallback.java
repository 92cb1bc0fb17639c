/*
 * ItemTouchHelper callback that forwards every drag event to an adapter. It allows dragging in all
 * four directions with swiping turned off, reports each move with both positions, and brackets a
 * drag with onItemSelect at the start and onItemClear when the view settles.
 */
package com.velbelio.lizhifu.activity.newhome.moreapplications;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 编辑“我的应用”时的拖动排序：格子可向四个方向拖动，不能滑动删除；移动、选中和放下都交给 adapter。
 */
public class DefaultItemCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter adapter;

    public DefaultItemCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The second argument, 0, gives no swipe directions, so a swipe never reaches onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the dragged
        // item at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Idle is also reported when a drag ends, with a null holder; skipping it keeps null away
        // from the adapter.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onItemSelect(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the drag and its settle animation end, after the super call resets the view,
        // so the adapter can restore the item's look.
        adapter.onItemClear(viewHolder);
    }
}

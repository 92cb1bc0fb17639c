/*
 * Draws grid lines between RecyclerView items: getItemOffsets reserves space right of and below
 * each cell, and onDraw paints rectangles of the same size into that space. Both take the span
 * count from a GridLayoutManager, or 1 for any other manager, and use the adapter's item count to
 * find the last column and last row.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线：列之间画竖线、行之间画横线(最后一列不画竖线，最后一行按showLastLine决定是否画横线)
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        Context context = builder.context;
        // A resource id of 0 means no line in that direction and gives 0 pixels; any other id is
        // read as a dimension in pixels.
        horizontalSpan = builder.horizontalSpan == 0 ? 0 : context.getResources().getDimensionPixelSize(builder.horizontalSpan);
        verticalSpan = builder.verticalSpan == 0 ? 0 : context.getResources().getDimensionPixelSize(builder.verticalSpan);
        showLastLine = builder.showLastLine;
        // With no color resource the Paint keeps its default color.
        if (builder.colorResource != 0) {
            paint.setColor(ContextCompat.getColor(context, builder.colorResource));
        }
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    /**
     * Items in the last row sit at or after count minus the size of that row. For count 7 and span
     * 3 the last row holds (6 % 3) + 1 = 1 item, so only position 6 qualifies; for count 6 it
     * holds 3, so positions 3 to 5 qualify.
     */
    private boolean isLastRow(int position, int spanCount, int count) {
        return position >= count - ((count - 1) % spanCount + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The column is taken from position alone, so this matches the grid only when every item
        // spans one column; the last column gets no right gap.
        outRect.right = (position + 1) % spanCount == 0 ? 0 : verticalSpan;
        outRect.bottom = isLastRow(position, spanCount, count) && !showLastLine ? 0 : horizontalSpan;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if ((position + 1) % spanCount != 0) {
                // The vertical strip runs horizontalSpan below the child, so it fills the corner
                // where a row line meets a column line.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + verticalSpan, child.getBottom() + horizontalSpan, paint);
            }
            if (!isLastRow(position, spanCount, count) || showLastLine) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + horizontalSpan, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int colorResource;
        /**
         * Defaults to true, so the last row gets a bottom line unless setShowLastLine(false) is
         * called.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 横线高度的dimen资源
         */
        public Builder setHorizontalSpan(int horizontalSpan) {
            this.horizontalSpan = horizontalSpan;
            return this;
        }

        /**
         * 竖线宽度的dimen资源
         */
        public Builder setVerticalSpan(int verticalSpan) {
            this.verticalSpan = verticalSpan;
            return this;
        }

        public Builder setColorResource(int colorResource) {
            this.colorResource = colorResource;
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}

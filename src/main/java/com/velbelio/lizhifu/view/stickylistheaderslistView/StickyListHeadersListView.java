/*
 * Stacks a ListView and a floating header frame in one FrameLayout, with the frame added last so
 * it draws on top. HeaderAdapter wraps the caller's adapter so that each row pairs an item with
 * its group header. Every scroll callback calls updateStickyHeader, which rebinds the floating
 * header when the first visible item's group changes. Header taps from rows and from the frame
 * both reach OnHeaderClickListener and are told apart by the last argument.
 */
package com.velbelio.lizhifu.view.stickylistheaderslistView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一条上方显示组头，列表顶部悬停当前组的组头；滑到底部时回调加载更多。
 * 条目的position与适配器一致(组头不占位置)
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView listView;
    private final FrameLayout stickyHeader;
    private StickyListHeadersAdapter adapter;
    private OnHeaderClickListener onHeaderClickListener;
    private OnLoadingMoreLinstener loadingMoreListener;
    /**
     * Position the floating header was last bound for, or -1 when none is shown. It can be any
     * item of the group, not only the group's first.
     */
    private int stickyPosition = -1;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickyHeader = new FrameLayout(context);
        addView(stickyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stickyHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeaderClickListener != null && adapter != null && stickyPosition >= 0) {
                    // Reports stickyPosition, the first visible item at the last rebind, with
                    // currentlySticky set to true.
                    onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, stickyHeader.getChildAt(0),
                            stickyPosition, adapter.getHeaderId(stickyPosition), true);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible. getCount includes footers
                // added through addFooterView, and the callback can fire again at every later stop
                // at the bottom.
                if (scrollState == SCROLL_STATE_IDLE && loadingMoreListener != null
                        && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadingMoreListener.OnLoadingMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List positions match adapter positions because no list headers are ever added;
                // footers sit past adapter.getCount().
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void addFooterView(View view) {
        listView.addFooterView(view);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        // Reset so that the next scroll callback rebinds the floating header from the new adapter.
        stickyPosition = -1;
        listView.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    public void setLoadingMoreListener(OnLoadingMoreLinstener loadingMoreListener) {
        this.loadingMoreListener = loadingMoreListener;
    }

    /**
     * 顶部悬停第一条可见条目所在组的组头
     */
    private void updateStickyHeader(int first) {
        // Clears the floating header when there is no adapter or only footer rows are at the top.
        if (adapter == null || first >= adapter.getCount()) {
            stickyHeader.removeAllViews();
            stickyPosition = -1;
            return;
        }
        // Nothing needs rebinding while the group stays the same: with ids A, A, B, moving the
        // first visible item from 0 to 1 keeps the header, and reaching 2 rebinds it.
        if (stickyPosition >= 0 && stickyPosition < adapter.getCount()
                && adapter.getHeaderId(stickyPosition) == adapter.getHeaderId(first)) {
            return;
        }
        View old = stickyHeader.getChildCount() > 0 ? stickyHeader.getChildAt(0) : null;
        // The current header is passed back as convertView so the adapter can rebind it in place;
        // the frame's child is replaced only if a different view comes back.
        View header = adapter.getHeaderView(first, old, stickyHeader);
        if (header != old) {
            stickyHeader.removeAllViews();
            stickyHeader.addView(header);
        }
        stickyPosition = first;
    }

    /**
     * 每行是一个竖向LinearLayout：组头(组内第一条才显示)加条目
     */
    private class HeaderAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;

        HeaderAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The cast relies on convertView always being a row built here, since all rows share
            // BaseAdapter's single view type.
            LinearLayout row = (LinearLayout) convertView;
            View oldHeader = null;
            View oldItem = null;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                // Children are read before removeAllViews so the delegate can recycle them, and
                // the row is refilled because the delegate may return new views.
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
            }
            final View header = delegate.getHeaderView(position, oldHeader, row);
            View item = delegate.getView(position, oldItem, row);
            row.removeAllViews();
            row.addView(header);
            row.addView(item);
            // The header shows on the first item of each run of equal ids, e.g. ids 1, 1, 2 show
            // headers at positions 0 and 2.
            boolean first = position == 0 || delegate.getHeaderId(position - 1) != delegate.getHeaderId(position);
            header.setVisibility(first ? VISIBLE : GONE);
            // The listener is set again on every bind so the click reports the position this row
            // now shows, with currentlySticky set to false.
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHeaderClickListener != null) {
                        onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, header, position,
                                delegate.getHeaderId(position), false);
                    }
                }
            });
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the delegate directly, so its notifyDataSetChanged
            // reaches the ListView without going through this wrapper.
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnLoadingMoreLinstener {
        void OnLoadingMore();
    }
}

/*
 * Turns drags at the edges of a scrollable child into pull-to-refresh and load-more gestures. The
 * constructor puts a header at index 0, hidden by a negative top margin equal to its height, so
 * the XML child becomes index 1. onFinishInflate then appends a footer after the child. A move is
 * intercepted only when canPull finds the child already at the matching edge. onTouchEvent then
 * shifts the header margin, which carries the child and footer with it, and fires a listener on
 * release past a threshold.
 */
package com.velbelio.lizhifu.view.refreshView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：布局里放一个可滚动的子View(ScrollView、ListView等)。
 * 子View在顶部时下拉、在底部时上拉，拉过头部/脚部的高度松手即回调对应的listener，
 * 页面加载完后调用onHeaderRefreshComplete/onFooterRefreshComplete收起
 */
public class PullToRefreshView extends LinearLayout {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;
    private final View headerView;
    private final TextView headerText;
    private final TextView updatedText;
    /**
     * Not final because it is created in onFinishInflate, after the constructor, so it stays null
     * until inflation finishes.
     */
    private TextView footerText;
    private int lastY;
    private int pullState = IDLE;
    /**
     * Set from a release past a threshold until either complete method runs; while it is set,
     * drags are neither intercepted nor applied.
     */
    private boolean refreshing;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerText = text("下拉刷新");
        updatedText = text("");
        updatedText.setTextSize(12);
        header.addView(headerText);
        header.addView(updatedText);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to the header's height hides it above the top edge, and
        // headerTop() == -headerHeight is the resting state.
        lp.topMargin = -headerHeight;
        // Index 0 places the header before any XML children, which canPull relies on when it takes
        // child 1 as the content.
        addView(header, 0, lp);
        headerView = header;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footerText = text("上拉加载更多");
        addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Only moves are intercepted. The down event only records its position, so the child
            // still receives taps.
            return !refreshing && canPull(y - lastY);
        }
        return false;
    }

    /**
     * 内容已在顶部且向下拉，或已在底部且向上拉
     */
    private boolean canPull(int dy) {
        View content = getChildAt(1);
        // A move shorter than the system touch slop, or a missing content child, never starts a
        // pull.
        if (Math.abs(dy) < touchSlop || content == null) {
            return false;
        }
        pullState = dy > 0 ? PULL_DOWN : PULL_UP;
        // A downward drag (dy > 0) needs a child that cannot scroll up (-1), and an upward drag
        // needs one that cannot scroll down (1).
        return !content.canScrollVertically(dy > 0 ? -1 : 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing) {
            // Every event is consumed while a refresh or load runs, so the margin stays parked.
            return true;
        }
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                pullState = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullState == IDLE && !canPull(y - lastY)) {
                    break;
                }
                // Half the finger movement is applied, e.g. a 40px drag moves the margin by 20px,
                // and integer division drops the odd pixel on each event.
                int top = headerTop() + (y - lastY) / 2;
                lastY = y;
                if (pullState == PULL_DOWN) {
                    setHeaderTop(Math.max(top, -headerHeight));
                    headerText.setText(headerTop() >= 0 ? "松开刷新" : "下拉刷新");
                } else if (pullState == PULL_UP) {
                    // An upward pull only pushes the margin below -headerHeight, sliding the
                    // content and footer up. Loading is armed at -(headerHeight + footerHeight),
                    // e.g. -220px at density 2.
                    setHeaderTop(Math.min(top, -headerHeight));
                    footerText.setText(-headerTop() >= headerHeight + footerHeight ? "松开加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a matching listener, a release past the threshold simply snaps back like
                // a short pull.
                if (pullState == PULL_DOWN && headerTop() >= 0 && onHeaderRefreshListener != null) {
                    refreshing = true;
                    setHeaderTop(0);
                    headerText.setText("正在刷新...");
                    onHeaderRefreshListener.onHeaderRefresh(this);
                } else if (pullState == PULL_UP && -headerTop() >= headerHeight + footerHeight && onFooterRefreshListener != null) {
                    refreshing = true;
                    setHeaderTop(-headerHeight - footerHeight);
                    footerText.setText("正在加载...");
                    onFooterRefreshListener.onFooterRefresh(this);
                } else {
                    // A short pull in either direction returns the margin to rest through the
                    // header reset.
                    onHeaderRefreshComplete();
                }
                pullState = IDLE;
                break;
        }
        return true;
    }

    private int headerTop() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = top;
        headerView.setLayoutParams(lp);
    }

    public void onHeaderRefreshComplete() {
        setHeaderTop(-headerHeight);
        headerText.setText("下拉刷新");
        // Clearing the flag makes drags start working again.
        refreshing = false;
    }

    public void onHeaderRefreshComplete(String lastUpdated) {
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    public void onFooterRefreshComplete() {
        setHeaderTop(-headerHeight);
        footerText.setText("上拉加载更多");
        refreshing = false;
    }

    public void setLastUpdated(String lastUpdated) {
        updatedText.setText(lastUpdated);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
        this.onHeaderRefreshListener = onHeaderRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        this.onFooterRefreshListener = onFooterRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}

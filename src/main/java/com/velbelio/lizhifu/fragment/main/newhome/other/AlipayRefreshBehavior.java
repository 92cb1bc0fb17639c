package com.velbelio.lizhifu.fragment.main.newhome.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behaviour of the home app bar (set from the layout with app:layout_behavior). Pulling the list
 * further down while the bar is fully open starts one refresh; the bar stays "pinned" and starts no
 * other refresh until stopPin. setNoScroll(true), passed while the bar is collapsed, turns the pull
 * off.
 */
public class AlipayRefreshBehavior extends AppBarLayout.Behavior {
    private boolean noScroll;
    private boolean pinned;
    private onRefrehViewActionListener listener;

    public AlipayRefreshBehavior() {
    }

    public AlipayRefreshBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (dyUnconsumed < 0 && type == ViewCompat.TYPE_TOUCH && !noScroll && !pinned
                && getTopAndBottomOffset() == 0 && listener != null) {
            pinned = true;
            listener.onRefresh();
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void stopPin() {
        pinned = false;
    }

    public void setOnRefrehViewActionListener(onRefrehViewActionListener listener) {
        this.listener = listener;
    }

    public interface onRefrehViewActionListener {
        void onRefresh();
    }
}

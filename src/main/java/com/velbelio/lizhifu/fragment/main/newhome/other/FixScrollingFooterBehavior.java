/*
 * Keeps the scrolling content under an AppBarLayout padded at the bottom, so its last items stay
 * reachable while the bar is only partly collapsed. The base behavior positions the child first;
 * then the bottom padding is set to the bar's scroll range plus its top offset.
 */
package com.velbelio.lizhifu.fragment.main.newhome.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (appBarLayout == null) {
            // The first dependency is cached and must be an AppBarLayout, or the cast throws.
            appBarLayout = (AppBarLayout) dependency;
        }

        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        // 这里的dependency其实就是appBarLayout
        int paddingBottom = calculateBottomPadding(appBarLayout);
        boolean isChanged = paddingBottom != child.getPaddingBottom();
        if (isChanged) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), paddingBottom);
            // 请求重新布局
            child.requestLayout();
        }
        // Reports a change if either the base behavior moved the child or the padding changed.
        return isChanged || changed;
    }

    /**
     * Example: a scroll range of 200 with top 0 gives 200; fully collapsed, top is -200, which
     * gives 0.
     */
    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        // 底部padding为appBarLayout的滚动范围加上top
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }
}

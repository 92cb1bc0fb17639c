/*
 * Expands an AppBarLayout again when a RecyclerView stops scrolling at the top of its list. The
 * constructor registers this listener on the list. onScrolled keeps the latest vertical delta in
 * scrollY, and onScrollStateChanged reads it when scrolling settles or ends. The views are held
 * through weak references, so each later use checks for null.
 */
package com.velbelio.lizhifu.fragment.main.newhome.other;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velbelio.lizhifu.utils.AppUtil;

import java.lang.ref.WeakReference;

public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener {

    private WeakReference<RecyclerView> wkrecyclerView;

    private WeakReference<AppBarLayout> wkappBarLayout;

    private WeakReference<AlipayRefreshBehavior> wkBehavior;

    private WeakReference<ViewGroup> wkrefreshLayout;

    private boolean isAppBarLayoutOpen = true;

    private boolean isAppBarLayoutClose;
	int scrollY = 0;

    public SwipyAppBarScrollListener(AppBarLayout appBarLayout, ViewGroup refreshLayout, RecyclerView rv_home_list) {
        this.wkrecyclerView = new WeakReference<>(rv_home_list);
        this.wkappBarLayout = new WeakReference<>(appBarLayout);
        this.wkrefreshLayout = new WeakReference<>(refreshLayout);
        // The app bar's layout params must be CoordinatorLayout params carrying an
        // AlipayRefreshBehavior, or the cast throws.
        AlipayRefreshBehavior behavior = (AlipayRefreshBehavior) ((CoordinatorLayout.LayoutParams) this.wkappBarLayout.get().getLayoutParams()).getBehavior();
        this.wkBehavior = new WeakReference<AlipayRefreshBehavior>(behavior);
        disptachScrollRefresh();
    }

    private void disptachScrollRefresh() {
        if (wkappBarLayout.get() != null
                && wkrecyclerView.get() != null) {
            wkrecyclerView.get().addOnScrollListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Expands only when the list is at its top and the last delta was an upward move of
            // more than 10 pixels, for example dy = -15.
            if ((!recyclerView.canScrollVertically(-1) && scrollY < -10)) {
                if (wkappBarLayout.get() != null) {
                    wkappBarLayout.get().setExpanded(true, true);
                }
	            scrollY = 0;
            }
        }
	    // Expands as soon as a fling starts settling, if AppUtil.isSlideToTop reports true for the
	    // list.
	    if (newState == RecyclerView.SCROLL_STATE_SETTLING && AppUtil.isSlideToTop(wkrecyclerView.get())) {
		    if (wkappBarLayout.get() != null) {
			    wkappBarLayout.get().setExpanded(true, true);
		    }
		    scrollY = 0;
	    }
    }

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Holds only the last delta, not a running sum: deltas of -30 and then -5 leave -5, which
		// does not expand the bar.
		scrollY = dy;
	}
}

package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

// Stand-in for the pull-to-refresh layout (load-more fork): its content pulled down from the top, past a short
// distance, asks the handler to refresh; pulled up from the bottom, asks a PtrHandler2 to load more (as the Mode
// allows). The content stays shifted until refreshComplete().
public class PtrFrameLayout extends FrameLayout {
    public enum Mode { REFRESH, LOAD_MORE, BOTH }

    private final float trigger;
    private final int touchSlop;
    private PtrHandler handler;
    private Mode mode = Mode.BOTH;
    private boolean busy;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed 60 dp trigger and a drag of half the finger distance stand in for the library's
        // header-height ratio and resistance setting, and no header view is shown.
        trigger = 60 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void refreshComplete() {
        busy = false;
        if (getChildCount() > 0) {
            // The content snaps back at once here, while the library scrolls it back with an
            // animation.
            getChildAt(0).setTranslationY(0);
        }
    }

    private boolean canPull(float dy) {
        if (busy || handler == null || getChildCount() == 0 || Math.abs(dy) < touchSlop) {
            return false;
        }
        View content = getChildAt(0);
        // The frame tests the content's scrollability itself, whereas the library asks the
        // handler's checkCanDoRefresh.
        if (dy > 0) {
            return mode != Mode.LOAD_MORE && !content.canScrollVertically(-1);
        }
        return mode != Mode.REFRESH && handler instanceof PtrHandler2 && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull(dy)) {
                    getChildAt(0).setTranslationY(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canPull(dy) && Math.abs(dy) / 2 >= trigger) {
                    busy = true;
                    getChildAt(0).setTranslationY(dy > 0 ? trigger : -trigger);
                    if (dy > 0) {
                        handler.onRefreshBegin(this);
                    } else {
                        ((PtrHandler2) handler).onLoadMoreBegin(this);
                    }
                    break;
                }
                // not far enough: springs back
            case MotionEvent.ACTION_CANCEL:
                if (!busy) {
                    refreshComplete();
                }
                break;
        }
        return true;
    }
}

/*
 * Three parallel lists, guides, rects and shapes, are filled together by addHighLight and drive
 * both the mask's drawing and its child guide views; addHighLight reads window positions and view
 * sizes, so its cut-outs are only correct after layout, for example when called from
 * setOnLayoutCallback, and show or next then picks which entries appear.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

// Stand-in for the guide-mask helper: over the activity's content it lays a mask with the given views cut out and,
// for each, a guide layout placed by its position callback. A tap on the mask calls the click callback (and removes
// the mask with autoRemove); with enableNext the highlights show one at a time and next() moves on.
public class HighLight {
    private final Context context;
    private final ViewGroup anchor;
    private final FrameLayout mask;
    private final List<View> guides = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();
    private final List<LightShape> shapes = new ArrayList<>();
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean autoRemove = true, oneByOne;
    private int maskColor = 0xCC000000, current;
    private HighLightInterface.OnClickCallback clickCallback;

    public HighLight(Context context) {
        this.context = context;
        anchor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mask = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(maskColor);
                for (int i = 0; i < rects.size(); i++) {
                    if (shown(i)) {
                        shapes.get(i).shape(canvas, clear, rects.get(i));
                    }
                }
                canvas.restoreToCount(saved);
                super.dispatchDraw(canvas);
            }
        };
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
    }

    private boolean shown(int i) {
        return !oneByOne || i == current;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        oneByOne = true;
        return this;
    }

    public HighLight maskColor(int color) {
        maskColor = color;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    // Called once, after the next layout of the activity's content.
    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayouted();
            }
        });
        return this;
    }

    public HighLight addHighLight(int viewId, int guideLayoutId, OnPosCallback pos, LightShape shape) {
        View target = anchor.findViewById(viewId);
        int[] a = new int[2];
        int[] t = new int[2];
        anchor.getLocationInWindow(a);
        target.getLocationInWindow(t);
        RectF rect = new RectF(t[0] - a[0], t[1] - a[1], t[0] - a[0] + target.getWidth(), t[1] - a[1] + target.getHeight());
        MarginInfo info = new MarginInfo();
        pos.getPosition(anchor.getWidth() - rect.right, anchor.getHeight() - rect.bottom, rect, info);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT) | (info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP));
        lp.setMargins((int) info.leftMargin, (int) info.topMargin, (int) info.rightMargin, (int) info.bottomMargin);
        View guide = LayoutInflater.from(context).inflate(guideLayoutId, mask, false);
        guide.setLayoutParams(lp);
        guides.add(guide);
        rects.add(rect);
        shapes.add(shape);
        return this;
    }

    public HighLight show() {
        if (mask.getParent() == null) {
            anchor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        current = 0;
        showGuides();
        return this;
    }

    public HighLight next() {
        current++;
        if (current >= guides.size()) {
            remove();
        } else {
            showGuides();
        }
        return this;
    }

    public HighLight remove() {
        anchor.removeView(mask);
        return this;
    }

    private void showGuides() {
        mask.removeAllViews();
        for (int i = 0; i < guides.size(); i++) {
            if (shown(i)) {
                mask.addView(guides.get(i));
            }
        }
        mask.invalidate();
    }

    // Where the guide view goes, as margins in the activity's content.
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPosition(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rect);
    }
}

/*
 * Ring view drawn on each pass as a light grey full circle with a red arc over it, whose sweep is
 * progress times 3.6 degrees. The ring is centered in the largest square that fits the view.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 领取奖励进度圆环：progress为0到100的百分比，从顶部顺时针画
 */
public class RedRewardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public RedRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        // Clamps to the range 0 to 100, so 150 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the stroke stays inside the square. The grey track is drawn
        // before the red arc so the arc sits on top. For example, progress 25 sweeps 90 degrees,
        // from the top to the three o'clock position.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        paint.setColor(Color.rgb(0xee, 0xee, 0xee));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0xf2, 0x3c, 0x3c));
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}

/*
 * Overlay view that dims everything outside a centered scanning frame and marks the frame's four
 * corners with green L-shaped brackets. The frame is recomputed on every draw from the dp size and
 * the view's current size.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码界面的遮罩：中间留出扫描框，其余部分半透明黑色，扫描框四角画绿色角标
 */
public class QRCoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int scannerWidth = 240;
    private int scannerHeight = 240;

    public QRCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 扫描框的宽高，单位dp
     */
    public void setCoverViewScanner(int width, int height) {
        this.scannerWidth = width;
        this.scannerHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The dp size is converted to pixels and capped at the view size. For example, 240 dp at
        // density 3 in a 1080x1920 view gives a frame with left 180, top 600, right 900 and bottom
        // 1320.
        int w = Math.min((int) (scannerWidth * density), getWidth());
        int h = Math.min((int) (scannerHeight * density), getHeight());
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        paint.setColor(0x99000000);
        // The top and bottom bands span the full width, and the side strips cover only the frame's
        // height, so no area is painted twice with the translucent black.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setColor(Color.GREEN);
        // Each corner gets two bars, 20 dp long and 4 dp thick, drawn inside the frame: one
        // horizontal and one vertical, meeting at the corner.
        int len = (int) (20 * density);
        int t = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + t, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + t, paint);
        canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - t, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + t, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - t, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - t, frame.bottom - len, frame.right, frame.bottom, paint);
    }
}

package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

// Stand-in for a line data set: a straight-segment line through its entries, with optional circles and fill
// under it (cubic smoothing and touch highlight indicators aren't drawn).
public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f, circleSize = 4f;
    private int circleColor = 0xFF8CEAFF, fillColor = 0xFF8CEAFF, fillAlpha = 85;
    private boolean drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * No limit is applied here, unlike MPAndroidChart, which keeps a line width between 0.2 and 10
     * dp; the stub scales the width by density only when it draws.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setDrawCubic(boolean cubic) {
    }

    public void setCubicIntensity(float intensity) {
    }

    public void setDrawHighlightIndicators(boolean draw) {
    }

    @Override
    void draw(Canvas canvas, ChartData<?> data) {
        Path line = new Path();
        float firstX = 0, lastX = 0;
        int n = 0;
        for (Entry e : entries) {
            if (data.visible(e)) {
                lastX = data.x(e.xIndex);
                if (n++ == 0) {
                    firstX = lastX;
                    line.moveTo(lastX, data.y(e.val));
                } else {
                    line.lineTo(lastX, data.y(e.val));
                }
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (drawFilled && n > 0) {
            Path fill = new Path(line);
            fill.lineTo(lastX, data.bottom());
            fill.lineTo(firstX, data.bottom());
            fill.close();
            paint.setColor(fillColor);
            paint.setAlpha(fillAlpha);
            canvas.drawPath(fill, paint);
        }
        paint.setColor(color(0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(data.dp(lineWidth));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            if (data.visible(e)) {
                if (circleSize > 0) {
                    paint.setColor(circleColor);
                    canvas.drawCircle(data.x(e.xIndex), data.y(e.val), data.dp(circleSize), paint);
                }
                data.drawValue(canvas, this, e, paint);
            }
        }
    }
}

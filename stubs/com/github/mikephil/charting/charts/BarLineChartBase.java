package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

// Stand-in for the base of line and bar charts: draws the grid background, the X axis (line, grid lines, labels
// under the plot) and the data. The Y axes hold their settings but aren't drawn; drag, scale, zoom and borders are off.
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBorders(boolean draw) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * dp);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        boolean labels = xAxis.enabled && xAxis.drawLabels;
        float labelHeight = labels ? xAxis.textSize * dp * 1.8f : 0;
        RectF area = new RectF(8 * dp, 16 * dp, getWidth() - 8 * dp, getHeight() - 4 * dp - labelHeight);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(area, paint);
        }
        List<String> xVals = data.getXVals();
        paint.setTextSize(xAxis.textSize * dp);
        for (int i = 0; i < xVals.size(); i++) {
            float x = area.left + area.width() * (i + 0.5f) / xVals.size();
            if (xAxis.enabled && xAxis.drawGridLines) {
                paint.setColor(xAxis.gridColor);
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (labels) {
                paint.setColor(Color.DKGRAY);
                // Labels always go under the plot, and setPosition is ignored; the library's X
                // axis puts them on top by default.
                canvas.drawText(xVals.get(i), x, area.bottom + labelHeight * 0.75f, paint);
            }
        }
        if (xAxis.enabled && xAxis.drawAxisLine) {
            paint.setColor(xAxis.axisLineColor);
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
        data.draw(canvas, area, phaseX, phaseY, dp);
    }
}

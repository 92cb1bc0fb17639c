package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

// Stand-in for chart data: the x labels and the data sets, which it draws into the chart's plot area
// (one slot per label, values from the lowest to the highest, 0 included; the phases animate it).
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets;
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private RectF area;
    private float phaseX, phaseY, density, yMin, yMax;

    ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    /**
     * Unlike MPAndroidChart, where the chart's renderers do the drawing, this stub's data object
     * draws its own sets into the given area.
     */
    public void draw(Canvas canvas, RectF area, float phaseX, float phaseY, float density) {
        this.area = area;
        this.phaseX = phaseX;
        this.phaseY = phaseY;
        this.density = density;
        yMin = 0;
        yMax = 0;
        for (T set : dataSets) {
            for (Entry e : set.entries) {
                yMin = Math.min(yMin, e.val);
                yMax = Math.max(yMax, e.val);
            }
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        for (T set : dataSets) {
            set.draw(canvas, this);
        }
    }

    boolean visible(Entry e) {
        return e.xIndex < xVals.size() * phaseX;
    }

    float slot() {
        return area.width() / Math.max(xVals.size(), 1);
    }

    float x(int xIndex) {
        return area.left + slot() * (xIndex + 0.5f);
    }

    float y(float value) {
        return area.bottom - area.height() * (value * phaseY - yMin) / (yMax - yMin);
    }

    float bottom() {
        return area.bottom;
    }

    float dp(float value) {
        return value * density;
    }

    void drawValue(Canvas canvas, DataSet<?> set, Entry e, Paint paint) {
        if (drawValues) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(valueTextSize));
            canvas.drawText(set.text(e.val), x(e.xIndex), Math.min(y(e.val), y(0)) - dp(4), paint);
        }
    }
}

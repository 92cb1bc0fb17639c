package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

// Stand-in for a bar data set: one bar per entry, in the entry's colour, with the given space between bars.
public class BarDataSet extends DataSet<BarEntry> {
    private float space = 0.15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarSpacePercent(float percent) {
        space = percent / 100f;
    }

    @Override
    void draw(Canvas canvas, ChartData<?> data) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float half = data.slot() * (1 - space) / 2;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (data.visible(e)) {
                float x = data.x(e.xIndex);
                paint.setColor(color(i));
                canvas.drawRect(x - half, Math.min(data.y(e.val), data.y(0)), x + half, Math.max(data.y(e.val), data.y(0)), paint);
                data.drawValue(canvas, this, e, paint);
            }
        }
    }
}

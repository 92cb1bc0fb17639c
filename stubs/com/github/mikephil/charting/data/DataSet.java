package com.github.mikephil.charting.data;

import android.graphics.Canvas;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

// Stand-in for a chart data set: its entries, colours (used by index, modulo their count) and value formatter.
// The label and the touch highlight colour aren't drawn.
public abstract class DataSet<T extends Entry> {
    final List<T> entries;
    private int[] colors = {0xFF8CEAFF};
    private ValueFormatter formatter;

    DataSet(List<T> entries, String label) {
        this.entries = entries;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setHighLightColor(int color) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    int color(int index) {
        return colors[index % colors.length];
    }

    String text(float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }

    abstract void draw(Canvas canvas, ChartData<?> data);
}

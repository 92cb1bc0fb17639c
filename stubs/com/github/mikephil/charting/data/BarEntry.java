package com.github.mikephil.charting.data;

// Stand-in for a bar chart entry.
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}

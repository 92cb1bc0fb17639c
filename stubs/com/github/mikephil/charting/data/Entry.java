package com.github.mikephil.charting.data;

// Stand-in for a chart entry: a value at an x index (the index of its label).
public class Entry {
    final float val;
    final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}

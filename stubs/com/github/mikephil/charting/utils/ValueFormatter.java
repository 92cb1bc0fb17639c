package com.github.mikephil.charting.utils;

// Stand-in for the chart's value formatter: the text drawn for a value.
public interface ValueFormatter {
    String getFormattedValue(float value);
}

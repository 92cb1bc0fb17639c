package com.github.mikephil.charting.components;

// Stand-in for a chart's Y axis: it holds its settings; the chart draws no Y axis.
public class YAxis extends AxisBase {
}

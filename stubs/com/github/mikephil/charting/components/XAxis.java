package com.github.mikephil.charting.components;

// Stand-in for the chart's X axis: its labels are drawn under the plot.
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}

package com.github.mikephil.charting.data;

import java.util.List;

// Stand-in for line chart data.
public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}

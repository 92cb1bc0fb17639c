package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

// Stand-in for bar chart data.
public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}

package com.github.mikephil.charting.components;

// Stand-in for the chart legend: it holds its settings; the chart draws no legend.
public class Legend extends ComponentBase {
}

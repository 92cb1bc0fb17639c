package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

// Stand-in for the chart view base: holds the data, the legend and the no-data text, and animates the drawing
// along X or Y. It is display only (touch is off) and draws no description.
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected String noDataText = "";
    protected float phaseX = 1f, phaseY = 1f;
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is dropped; the library draws it in a corner of the chart.
     */
    public void setDescription(String description) {
    }

    /**
     * This text replaces all of the no-data message, which is empty by default. The library draws
     * it as a second line under its own no-data text.
     */
    public void setNoDataTextDescription(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        runPhase(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        runPhase(durationMillis, false);
    }

    private void runPhase(int durationMillis, final boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (alongX) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }
}

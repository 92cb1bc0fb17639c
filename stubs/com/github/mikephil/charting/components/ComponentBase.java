package com.github.mikephil.charting.components;

// Stand-in for a chart component's common settings (the chart reads the public fields).
public abstract class ComponentBase {
    public boolean enabled = true;
    public float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}

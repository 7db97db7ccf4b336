// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2.2-era API), written for this project.
package com.github.mikephil.charting.components;

/** Not drawn by the stand-in chart (bars always start at 0). */
public class YAxis {
    public enum AxisDependency { LEFT }

    public void setEnabled(boolean enabled) {
    }

    public void setAxisMinValue(float min) {
    }

    public void setTextColor(int color) {
    }

    public void addLimitLine(LimitLine line) {
    }
}

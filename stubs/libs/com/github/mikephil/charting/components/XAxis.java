// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2.2-era API), written for this project.
package com.github.mikephil.charting.components;

/** Not drawn by the stand-in chart. */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setTextColor(int color) {
    }
}

// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2.2-era API), written for this project.
package com.github.mikephil.charting.components;

/** Not drawn by the stand-in chart. */
public class LimitLine {
    public LimitLine(float limit, String label) {
    }
}

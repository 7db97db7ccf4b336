// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2.2-era API), written for this project.
package com.github.mikephil.charting.data;

/** Only reached by unused app code; no line chart exists in the stand-in. */
public class LineData {
    public void addDataSet(LineDataSet dataSet) {
    }
}

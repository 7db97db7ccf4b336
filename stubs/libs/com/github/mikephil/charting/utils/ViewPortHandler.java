// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2.2-era API), written for this project.
package com.github.mikephil.charting.utils;

/** Only a parameter type of ValueFormatter here. */
public class ViewPortHandler {
}

/*
 * Reads the screen width in pixels from the system Resources, which needs no Context.
 */
package com.cybetor.utils;

import android.content.res.Resources;

public class DisplayMetricsUtils {

    public static int getScreenWidthPx() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

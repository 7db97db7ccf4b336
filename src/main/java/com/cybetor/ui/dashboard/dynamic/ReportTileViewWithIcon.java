package com.cybetor.ui.dashboard.dynamic;

import android.content.Context;

import com.cybetor.ui.dashboard.DashboardTextItem;

/**
 * A staff report tile with an icon above its name and values.
 */
public class ReportTileViewWithIcon extends DashboardTextItem {

    /** style 1: half of a pair row; 2: a cell of the grid. */
    public ReportTileViewWithIcon(Context context, int style) {
        super(context);
        addIcon();
        if (style == 1) {
            setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        }
    }
}

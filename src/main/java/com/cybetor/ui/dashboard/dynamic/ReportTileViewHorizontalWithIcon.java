package com.cybetor.ui.dashboard.dynamic;

import android.content.Context;

import com.cybetor.ui.dashboard.DashboardTextItem;

/**
 * A staff report tile laid out in a row: icon, name and values.
 */
public class ReportTileViewHorizontalWithIcon extends DashboardTextItem {

    public ReportTileViewHorizontalWithIcon(Context context) {
        super(context);
        setStyle(2);
        addIcon();
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT));
    }
}

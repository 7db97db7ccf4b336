package com.cybetor.ui.dashboard.dynamic;

import android.content.Context;

import com.cybetor.ui.dashboard.DashboardTextItem;

/**
 * A staff report tile across the whole row.
 */
public class ReportTileViewFull extends DashboardTextItem {

    public ReportTileViewFull(Context context) {
        super(context);
        setStyle(2);
    }
}

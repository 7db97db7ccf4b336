package com.cybetor.ui.dashboard.dynamic;

import android.content.Context;
import android.widget.ImageView;

import com.cybetor.ui.dashboard.DashboardTextItem;
import com.fenvarix.R;

/**
 * A staff report tile with an icon above its name and values.
 */
public class ReportTileViewWithIcon extends DashboardTextItem {

    /** style 1: half of a pair row; 2: a cell of the grid. */
    public ReportTileViewWithIcon(Context context, int style) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_report_tile);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(icon, 0, new LayoutParams(size, size));
        if (style == 1) {
            setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        }
    }
}

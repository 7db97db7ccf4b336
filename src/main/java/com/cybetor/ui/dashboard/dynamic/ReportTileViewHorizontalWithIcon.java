package com.cybetor.ui.dashboard.dynamic;

import android.content.Context;
import android.widget.ImageView;

import com.cybetor.ui.dashboard.DashboardTextItem;
import com.fenvarix.R;

/**
 * A staff report tile laid out in a row: icon, name and values.
 */
public class ReportTileViewHorizontalWithIcon extends DashboardTextItem {

    public ReportTileViewHorizontalWithIcon(Context context) {
        super(context);
        setStyle(2);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_report_tile);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(icon, 0, new LayoutParams(size, size));
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT));
    }
}

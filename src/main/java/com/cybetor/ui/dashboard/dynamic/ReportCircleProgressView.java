package com.cybetor.ui.dashboard.dynamic;

import android.content.Context;

import com.fenvarix.ui.customviews.DashboardCircleProgress;

/**
 * A staff report tile drawn as a progress circle.
 */
public class ReportCircleProgressView extends DashboardCircleProgress {

    public ReportCircleProgressView(Context context) {
        super(context);
    }
}

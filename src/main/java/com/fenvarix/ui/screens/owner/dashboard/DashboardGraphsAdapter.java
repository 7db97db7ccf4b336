/*
 * Creates a DashboardGraphHolder for each location row and binds it with the two display flags
 * fixed when the adapter is built. Every row therefore shares the same percentage and table
 * settings.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.view.ViewGroup;

import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.dashboard.DashboardGraph;
import com.fenvarix.R;

public class DashboardGraphsAdapter extends BaseRecycledAdapter<DashboardGraph, DashboardGraphHolder> {

    boolean showPercentage = false;
    /**
     * The constructor always overwrites both defaults.
     */
    boolean showTable = true;

    public DashboardGraphsAdapter(boolean showPercentage, boolean showTable) {
        this.showPercentage = showPercentage;
        this.showTable = showTable;
    }

    @Override
    protected void onBindHolder(DashboardGraphHolder dashboardGraphHolder, DashboardGraph dashboardGraph, int position) {
        dashboardGraphHolder.bind(dashboardGraph, showPercentage, showTable);
    }

    @Override
    public BaseRecycledHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DashboardGraphHolder(inflate(R.layout.fragment_dashboard_graph_item, viewGroup));
    }
}

/*
 * Shows one service's year-over-year bar charts and tables for each location in a recycler whose
 * swipe is disabled. Build it with newInstance, which stores the service and time types as
 * arguments. onViewCreated reads them back and derives the percentage and table flags, and
 * newAdapter passes those flags to every holder. loadGraphReport fetches the report once and
 * caches it in graphReport. Later calls only scroll to the requested location.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybetor.base.BaseRecycledFragment;
import com.cybetor.models.dashboard.DashboardGraph;
import com.cybetor.models.dashboard.DashboardGraphReport;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.models.requests.TimeType;
import com.cybetor.network.RequestManager;
import com.fenvarix.R;

public class DashboardGraphFragment extends BaseRecycledFragment<DashboardGraph, DashboardGraphsAdapter> {
    @TimeType
    protected String timeType;
    /**
     * Stays false when no service type was given, so cells then show bare numbers.
     */
    protected boolean showPercentage = false;
    protected boolean showTable = false;
    @ServiceType
    String serviceType;

    /**
     * Null until the first response arrives, and loadGraphReport uses that to decide between
     * fetching and just scrolling.
     */
    DashboardGraphReport graphReport;

    @Override
    protected int onCreateViewId() {
        return R.layout.fragment_dashboard_graph;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view_graphs;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        timeType = bundle.getString(TimeType.class.getSimpleName());
        serviceType = bundle.getString(ServiceType.class.getSimpleName());
        if(serviceType != null){
            // A percentage suffix is shown for every service except "MColor", "%Color" and
            // "%Booked". The table is hidden for any service whose name contains "%", so "%Booked"
            // gets neither.
            showPercentage = !(serviceType.equals("MColor") || serviceType.equals("%Color") || serviceType.equals("%Booked"));
            showTable = !serviceType.contains("%");
        }
        setEnableSwipe(false);

    }

    @Override
    protected DashboardGraphsAdapter newAdapter() {
        return new DashboardGraphsAdapter(showPercentage, showTable);
    }

    /**
     * With no service type nothing is requested. Once a report is cached, later calls skip the
     * network and only scroll, so a different salonId is ignored while graphReport is set.
     */
    public void loadGraphReport(String salonId, int locationPosition) {
        if (graphReport == null) {
            if(serviceType != null){
                new RequestManager(activity).getDashboardGraphReport(new BaseRequest(salonId),serviceType, timeType,
                        report -> populateData(report, locationPosition));
            }
        } else {
            move(locationPosition);
        }
    }

    /**
     * The report is cached before its values go to the adapter, so the next loadGraphReport call
     * only scrolls.
     */
    protected void populateData(DashboardGraphReport graphReport, int locationPosition) {
        this.graphReport = graphReport;
        setHorizontalAdapter(graphReport.values);
        move(locationPosition);
    }

    private void move(int locationPosition) {
        // Scroll failures are printed and swallowed, so a bad position leaves the list where it
        // was.
        try {
            recyclerView.scrollToPosition(locationPosition);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static DashboardGraphFragment newInstance(@ServiceType String serviceType, @TimeType String timeType) {
        DashboardGraphFragment dashboardGraphFragment = new DashboardGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TimeType.class.getSimpleName(), timeType);
        bundle.putString(ServiceType.class.getSimpleName(), serviceType);
        dashboardGraphFragment.setArguments(bundle);
        return dashboardGraphFragment;
    }
}

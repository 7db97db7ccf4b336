/*
 * Shows the graph for a single dashboard ReportTile, reusing DashboardGraphFragment's display and
 * adding the request that fetches the tile's data. newInstance stores the tile and time type as
 * arguments, and onViewCreated restores the tile, which loadGraphReport needs for its title text.
 * loadGraphReport picks one of three requests from mUtils.ismGraphType() and
 * Utils.getLeftDrawerValue(). Each callback sets showTable and showPercentage from the report and
 * then calls populateData.
 */
package com.fenvarix.ui.screens.owner.dashboard.dynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybetor.models.dashboard.DashboardGraphReport;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.models.dashboard.dynamic.RequestDashboardInternalGraph;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.TimeType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.fenvarix.ui.screens.owner.dashboard.DashboardGraphFragment;

public class DynamicDashboardGraphFragment extends DashboardGraphFragment {

    /**
     * Restored in onViewCreated; its titleText names the graph to request, so loadGraphReport must
     * not run before the view exists.
     */
    ReportTile tile;
    Utils mUtils = new Utils();

    public static DynamicDashboardGraphFragment newInstance(final ReportTile tile, @TimeType final String timeType){
        Bundle arguments = new Bundle();
        DynamicDashboardGraphFragment fragment = new DynamicDashboardGraphFragment();
        arguments.putParcelable(ReportTile.class.getSimpleName(), tile);
        arguments.putString(TimeType.class.getSimpleName(), timeType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        tile = bundle.getParcelable(ReportTile.class.getSimpleName());
    }

    @Override
    public void loadGraphReport(final String salonId, final int locationPosition) {
        Utils.log(getClass().getSimpleName() + " - loadGraphReport()");
        // The superclass version runs first, and then exactly one branch below may send a request;
        // if no branch matches, no data is fetched here.
        super.loadGraphReport(salonId, locationPosition);
        if (mUtils.ismGraphType())
        {
            // This branch includes the logged-in staff id in the request, while the "Dashboard"
            // branch below sends only the salon and tile title.
            new RequestManager(activity).getDynamicDashboardGraphReport(new RequestDashboardInternalGraph(salonId, tile.titleText, UserManager.getLoginResponse().staffId), timeType, new OnResponse<DashboardGraphReport>() {
                @Override
                public void onResponse(DashboardGraphReport report) {
                    showTable = report.showTable();
                    // The percentage display follows the table flag, so both are on or both are
                    // off.
                    showPercentage = showTable;
                    populateData(report, locationPosition);
                }
            });
        } else if(Utils.getLeftDrawerValue().equals("Dashboard"))
        {
            new RequestManager(activity).getDynamicDashboardGraphReport(new RequestDashboardInternalGraph(salonId,tile.titleText), timeType, new OnResponse<DashboardGraphReport>() {
                @Override
                public void onResponse(DashboardGraphReport report) {
                    showTable = report.showTable();
                    showPercentage = showTable;
                    Utils.log("populating Data.");
                    populateData(report, locationPosition);
                }
            });
        }
        else if(Utils.getLeftDrawerValue().equals("Reports"))
        {
            if(timeType.equals("Last90days"))
            {
                // Only the "Reports" path rewrites this value, and it changes the field itself, so
                // later loads from any branch send the rewritten casing.
                timeType = "Last90Days";
            }
            // Uses the staff variant of the graph request together with the staff id from the
            // login response.
            new RequestManager(activity).getDynamicStaffDashboardGraphReport(new RequestDashboardInternalGraph(salonId, tile.titleText, UserManager.getLoginResponse().staffId), timeType, new OnResponse<DashboardGraphReport>() {
                @Override
                public void onResponse(DashboardGraphReport report) {
                    showTable = report.showTable();
                    showPercentage = showTable;
                    populateData(report, locationPosition);
                }
            });
        }
    }
}

package com.fenvarix.ui.screens.reports.commission;

import android.support.v4.app.Fragment;

import com.cybetor.models.requests.DateRange;
import com.fenvarix.ui.screens.reports.team.TeamServiceRetailReportActivity;

/**
 * The commission staff member's service and retail sales; the same tabs and list/graph switch as
 * the team report, with CommissionServiceRetailReport pages.
 */
public class CommissionServiceRetailReportActivity extends TeamServiceRetailReportActivity {

    @Override
    protected Fragment newPage(@DateRange String dateRange) {
        return CommissionServiceRetailReport.newInstance(dateRange);
    }

    @Override
    protected void showPage(Fragment page, boolean load) {
        CommissionServiceRetailReport fragment = (CommissionServiceRetailReport) page;
        if (load) {
            fragment.getReportsData();
        } else if (isGraph) {
            fragment.showGraph();
        } else {
            fragment.showList();
        }
    }
}

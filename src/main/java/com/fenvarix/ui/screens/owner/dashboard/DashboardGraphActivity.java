/*
 * Hosts three graph tabs (one month, three months, one year) for one report. When a ReportTile
 * extra is present, each tab is a DynamicDashboardGraphFragment; otherwise it is a
 * DashboardGraphFragment keyed by the service-type title. onTabChanged loads the newly selected
 * tab's graph and carries over the child position of the tab shown before. The three navigate
 * methods write the extras onCreate reads.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.cybetor.base.BaseTabsActivity;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.screens.owner.dashboard.dynamic.DynamicDashboardGraphFragment;

import java.util.ArrayList;

public class DashboardGraphActivity extends BaseTabsActivity {

    /**
     * Time-type string given to the middle (three months) tab.
     */
    String quarterly = "Last90days";

    public String salonId;
    public String staffId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate() - " + getClass().getSimpleName());
        setContentView(R.layout.activity_dashboard_graph);
        setToolBarTabLayout(R.id.toolbarReports, R.id.tabsReports, R.id.viewPagerReports);
        // With three tabs, a limit of 2 keeps every tab's fragment alive while any one is shown.
        setOffscreenPageLimit(2);

        Intent i = getIntent();
        salonId = i.getStringExtra("SalonId");
        staffId = i.getStringExtra("StaffId");
        // The service-type navigate sends no StaffId, so it is normalised to "".
        if (staffId == null)
            staffId = "";
        @ServiceType String title = i.getStringExtra(ServiceType.class.getSimpleName());

        ReportTile tile = i.getParcelableExtra(ReportTile.class.getSimpleName());
        Utils.log("tile : " + tile);

        // A tile's title replaces the service-type title.
        if (tile != null) {
            title = tile.titleText;
        }

        setTitle(title);
        showBackArrow();

        ArrayList<TabHolder> tabs = new ArrayList<>();
        tabs.add(new TabHolder(newInstance(tile, title, "Monthly"), getString(R.string.month)));
        tabs.add(new TabHolder(newInstance(tile, title, quarterly), getString(R.string.months, 3)));
        tabs.add(new TabHolder(newInstance(tile, title, "Yearly"), getString(R.string.year)));

        setAdapter(tabs);

        // The first tab is loaded 500 ms after onCreate, on the main thread; since lastPage is
        // still 0, tab 0 is both the previous and the current page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onTabChanged(0);
            }
        }, 500);
    }

    private Fragment newInstance(ReportTile tile, String title, String timeType) {
        Utils.log("newInstance() - " + getClass().getSimpleName() + " tile : " + tile);
        return tile != null ? DynamicDashboardGraphFragment.newInstance(tile, timeType) : DashboardGraphFragment.newInstance(title, timeType);
    }

    int lastPage = 0;

    @Override
    protected void onTabChanged(int position) {
        // Read before lastPage is updated: switching from tab 0 to tab 2 passes tab 0's child
        // position to tab 2's fragment.
        DashboardGraphFragment lastPageGraph = (DashboardGraphFragment) adapter.getItem(lastPage);
        lastPage = position;
        DashboardGraphFragment fragment = (DashboardGraphFragment) getFragment(position);
        // keep the child position of the previously shown tab
        fragment.loadGraphReport(salonId, lastPageGraph.getCurrentChildPosition());
    }


    public static void navigate(Activity activity, String salonId, @ServiceType String serviceType) {
        Intent intent = new Intent(activity, DashboardGraphActivity.class);
        intent.putExtra("SalonId", salonId);
        intent.putExtra(ServiceType.class.getSimpleName(), serviceType);
        activity.startActivity(intent);
    }

    public static void navigate(Activity activity, String salonId, ReportTile tile) {
        Intent intent = new Intent(activity, DashboardGraphActivity.class);
        intent.putExtra("SalonId", salonId);
        // An explicit empty staff id; navigateWithStaffId is the only entry that sends a real one.
        intent.putExtra("StaffId", "");
        intent.putExtra(ReportTile.class.getSimpleName(), tile);
        activity.startActivity(intent);
    }

    public static void navigateWithStaffId(Activity activity, String salonId, ReportTile tile, String staffId) {
        Intent intent = new Intent(activity, DashboardGraphActivity.class);
        intent.putExtra("SalonId", salonId);
        intent.putExtra("StaffId", staffId);
        intent.putExtra(ReportTile.class.getSimpleName(), tile);
        activity.startActivity(intent);
    }
}

package com.fenvarix.ui.screens.reports.team;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.cybetor.base.BaseTabsActivity;
import com.cybetor.models.requests.DateRange;
import com.fenvarix.R;

import java.util.ArrayList;

/**
 * The staff member's service and retail sales, a tab per date range; the menu switches every page
 * between the list of days and the graph.
 */
public class TeamServiceRetailReportActivity extends BaseTabsActivity {

    /** The pages show the graph rather than the list. */
    public boolean isGraph = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_time_wise);
        setToolBarTabLayout(R.id.toolbarReports, R.id.tabsReports, R.id.viewPagerReports);
        setTitle(R.string.service_retail);
        showBackArrow();
        ArrayList<TabHolder> tabs = new ArrayList<>();
        tabs.add(new TabHolder(newPage(DateRange.DAY), getString(R.string.today)));
        tabs.add(new TabHolder(newPage(DateRange.LAST_WEEKS), getString(R.string.weeks)));
        tabs.add(new TabHolder(newPage(DateRange.CURRENT_MONTH), getString(R.string.month)));
        setAdapter(tabs);
        // Load the first tab once the pager has created its fragments
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onTabChanged(0);
            }
        }, 500);
    }

    protected Fragment newPage(@DateRange String dateRange) {
        return TeamServiceRetailReportFragment.newInstance(dateRange);
    }

    /** Loads the page (or shows what it has), or redraws it as the list or the graph. */
    protected void showPage(Fragment page, boolean load) {
        TeamServiceRetailReportFragment fragment = (TeamServiceRetailReportFragment) page;
        if (load) {
            fragment.getReportsData();
        } else if (isGraph) {
            fragment.showGraph();
        } else {
            fragment.showList();
        }
    }

    @Override
    protected void onTabChanged(int position) {
        showPage(getFragment(position), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_service_retail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_graph) {
            isGraph = !isGraph;
            item.setTitle(isGraph ? R.string.list : R.string.graph);
            showPage(getFragment(viewPager.getCurrentItem()), false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

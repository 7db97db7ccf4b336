/*
 * Shows one report as three tabs (one month, three months, one year), each a
 * TeamComparisonReportsFragment that fetches and charts its own period. The activity reads the
 * service type and Goal from the launching Intent and hands both to every fragment. When the goal
 * covers both service and retail, a two-button toggle writes isAvgServiceTkt, which the fragments
 * read while filling bars, and the toggle re-charts only the visible tab. Selecting a tab asks its
 * fragment to load, and the first tab is loaded by a delayed post because no selection event fires
 * for it.
 */
package com.fenvarix.ui.screens.reports.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cybetor.base.BaseTabsActivity;
import com.cybetor.models.reports.Goal;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

import java.util.ArrayList;

public class TeamComparisonReportsActivity extends BaseTabsActivity implements View.OnClickListener {

    public static final String GOAL = "goal";
    TextView textAvgRetl;
    TextView textAvgServiceTkt;
    /**
     * Read by all three fragments: true charts average service ticket values, false charts average
     * retail values; it starts false, matching the retail title set in onCreate.
     */
    public boolean isAvgServiceTkt = false;

    /**
     * The service type is stored under ServiceType's simple class name and the Goal under GOAL,
     * the same keys onCreate reads back; Goal travels as a Parcelable extra.
     */
    public static void navigate(AppCompatActivity activity, @ServiceType String serviceType, Goal goal) {
        Intent intent = new Intent(activity, TeamComparisonReportsActivity.class);
        intent.putExtra(ServiceType.class.getSimpleName(), serviceType);
        intent.putExtra(GOAL, goal);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the two toggle views register this listener, so any other ID falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.textAvgServiceTkt:
                onAvgServiceSelected();
                break;
            case R.id.textAvgRetl:
                onAvgRetailSelected();
                break;
        }
    }

    /**
     * Selected style is a white background with black text; unSelectView applies the inverse, so
     * after each click the chosen toggle and the other show opposite styles.
     */
    private void selectView(TextView view) {
        view.setBackgroundResource(R.color.white);
        view.setTextColor(getResources().getColor(R.color.black));
    }

    private void unSelectView(TextView view) {
        view.setBackgroundResource(R.color.black);
        view.setTextColor(getResources().getColor(R.color.white));
    }

    private void onAvgServiceSelected() {
        setTitle(R.string.avg_service_tkt);
        selectView(textAvgServiceTkt);
        unSelectView(textAvgRetl);
        // Only the fragment on screen is re-charted here; the others pick up the new flag when
        // their tab is next selected, through getReportThenPopulateData.
        int pos = viewPager.getCurrentItem();
        TeamComparisonReportsFragment fragment = (TeamComparisonReportsFragment) getFragment(pos);
        fragment.rePopulateAvgService();
    }

    private void onAvgRetailSelected() {
        setTitle(R.string.avg_retail);
        selectView(textAvgRetl);
        unSelectView(textAvgServiceTkt);
        int pos = viewPager.getCurrentItem();
        TeamComparisonReportsFragment fragment = (TeamComparisonReportsFragment) getFragment(pos);
        fragment.rePopulateAvgRetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate() - " + getClass().getSimpleName());
        setContentView(R.layout.activity_report_detail_time_wise);

        textAvgRetl = bindText(R.id.textAvgRetl);
        textAvgServiceTkt = bindText(R.id.textAvgServiceTkt);

        textAvgRetl.setOnClickListener(this);
        textAvgServiceTkt.setOnClickListener(this);

        setToolBarTabLayout(R.id.toolbarReports, R.id.tabsReports, R.id.viewPagerReports);
        Intent intent = getIntent();
        String serviceType = intent.getStringExtra(ServiceType.class.getSimpleName());
        setTitle(serviceType);
        Goal goal = intent.getParcelableExtra(GOAL);
        // The retail title matches isAvgServiceTkt starting false; without a combined goal the
        // toggle row is hidden and the service type stays as the title.
        if (goal.isServiceAndRetails) {
            setTitle(R.string.avg_retail);
            visible(bindLinear(R.id.layoutAvgServiceAndRetails));
        } else {
            gone(bindLinear(R.id.layoutAvgServiceAndRetails));
        }

        ArrayList<TabHolder> fragments = new ArrayList<>();
        // The second argument is the time type each fragment sends with its request; the fragment
        // also compares it with "Monthly" to hide its comparison chart.
        fragments.add(new TabHolder(TeamComparisonReportsFragment.newInstance(serviceType, "Monthly", goal), getString(R.string.month)));
        fragments.add(new TabHolder(TeamComparisonReportsFragment.newInstance(serviceType, "threemonths", goal), getString(R.string.months, 3)));
        fragments.add(new TabHolder(TeamComparisonReportsFragment.newInstance(serviceType, "Yearly", goal), getString(R.string.year)));
        setAdapter(fragments);

        showBackArrow();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                viewPager.setCurrentItem(position);
                TeamComparisonReportsFragment selectedFragment = (TeamComparisonReportsFragment) getFragment(position);
                // A fragment fetches only on its first selection and afterwards redraws from its
                // cached report.
                selectedFragment.getReportThenPopulateData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Load the first tab once the pager has created its fragments
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TeamComparisonReportsFragment firstTabFragment = (TeamComparisonReportsFragment) getFragment(0);
                firstTabFragment.getReportThenPopulateData();
            }
        }, 500);
    }
}

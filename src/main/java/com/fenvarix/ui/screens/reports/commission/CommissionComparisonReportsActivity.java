/*
 * Shows one goal's comparison report in three tabs (monthly, last 90 days, yearly), built from the
 * service type or report tile and the goal passed in the launching Intent. onCreate reads the
 * extras and sets the title. It shows the two average selectors only when the goal covers both
 * service and retail, and gives each tab a CommissionComparisonReportsFragment. Selecting a tab,
 * plus a delayed call for the first tab, asks the chosen fragment to load and draw its report. The
 * selectors switch the shared isAvgServiceTkt flag through the visible fragment and redraw it.
 */
package com.fenvarix.ui.screens.reports.commission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cybetor.base.BaseTabsActivity;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.models.reports.Goal;
import com.cybetor.models.requests.ServiceType;
import com.fenvarix.R;

import java.util.ArrayList;

/**
 * If the goal covers both avg service and avg retail, both selectors are shown.
 * Else only the comparison graphs are shown.
 */
public class CommissionComparisonReportsActivity extends BaseTabsActivity implements View.OnClickListener {
    /**
     * Key for the optional title passed on to each fragment, which reads it from its arguments
     * under the same key.
     */
    public static final String TITLETEXT = "titleText";
    /**
     * Key under which the Goal parcelable travels both in the Intent and in each fragment's
     * arguments bundle.
     */
    public static final String GOAL = "goal";

    /**
     * Stores the service type under the ServiceType class's simple name; onCreate reads that key
     * first and uses it for the title.
     */
    public static void navigate(AppCompatActivity activity, @ServiceType String serviceType, Goal goal){
        Intent intent = new Intent(activity, CommissionComparisonReportsActivity.class);
        intent.putExtra(ServiceType.class.getSimpleName(), serviceType);
        intent.putExtra(GOAL, goal);
        activity.startActivity(intent);
    }
    /**
     * Stores the tile under ReportTile's simple name; onCreate reads this key with getStringExtra
     * only when no service type extra is present.
     */
    public static void navigate(AppCompatActivity activity, ReportTile tile, Goal goal){
        Intent intent = new Intent(activity, CommissionComparisonReportsActivity.class);
        intent.putExtra(ReportTile.class.getSimpleName(), tile);
        intent.putExtra(GOAL, goal);
        activity.startActivity(intent);
    }

    /**
     * Like the two-argument service-type launch, plus a title that each tab's fragment uses to
     * choose which report request to send.
     */
    public static void navigate(AppCompatActivity activity, @ServiceType String serviceType, Goal goal, String titleText){
        Intent intent = new Intent(activity, CommissionComparisonReportsActivity.class);
        intent.putExtra(ServiceType.class.getSimpleName(), serviceType);
        intent.putExtra(GOAL, goal);
        intent.putExtra(TITLETEXT,titleText);
        activity.startActivity(intent);
    }
    /**
     * Selector labels for the two averages; their container is hidden unless the goal covers both.
     */
    TextView textAvgServiceTkt, textAvgRetl;
    /**
     * Shared with the fragments, which set it when a selector is chosen and read it in fillValues
     * to pick the average to chart. It starts false, so retail values are charted first, matching
     * the retail title set in onCreate.
     */
    public boolean isAvgServiceTkt = false;

    @Override
    public void onClick(View v) {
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
     * Marks a label as chosen with a white background and black text; unSelectView is the inverse,
     * so calling them as a pair leaves one label looking active.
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

        // Only the visible tab's fragment is redrawn now; the other tabs pick up the new flag when
        // they are selected again, through getReportThenPopulateData.
        int pos = viewPager.getCurrentItem();
        CommissionComparisonReportsFragment fragment = (CommissionComparisonReportsFragment) getFragment(pos);
        fragment.rePopulateAvgService();
    }

    private void onAvgRetailSelected() {
        setTitle(R.string.avg_retail);
        selectView(textAvgRetl);
        unSelectView(textAvgServiceTkt);

        int pos = viewPager.getCurrentItem();
        CommissionComparisonReportsFragment fragment = (CommissionComparisonReportsFragment) getFragment(pos);
        fragment.rePopulateAvgRetail();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_time_wise);

        textAvgRetl = bindText(R.id.textAvgRetl);
        textAvgServiceTkt = bindText(R.id.textAvgServiceTkt);
        textAvgRetl.setOnClickListener(this);
        textAvgServiceTkt.setOnClickListener(this);

        // Sets up the toolbar, tab strip and pager that viewPager, tabLayout and getFragment rely
        // on further down.
        setToolBarTabLayout(R.id.toolbarReports, R.id.tabsReports, R.id.viewPagerReports);
        Intent intent = getIntent();
        String titleText = intent.getStringExtra(TITLETEXT);
        String serviceType = intent.getStringExtra(ServiceType.class.getSimpleName());
        // A service type becomes the title, with "MColor" shown as "Color". Without one, the tile
        // extra is used as the service type and the title is left unchanged.
        if(serviceType!=null){
            if (serviceType.equals("MColor")) {
                setTitle("Color");
            } else {
                setTitle(serviceType);
            }
        }else{
            serviceType= intent.getStringExtra(ReportTile.class.getSimpleName());
        }

        // Every launch path puts a goal, and it is read here without a null check, so callers must
        // supply one.
        Goal goal = intent.getParcelableExtra(GOAL);

        // Goals covering both averages start on the retail title, matching isAvgServiceTkt's false
        // default.
        if(goal.isServiceAndRetails){
            setTitle(R.string.avg_retail);
            visible(bindLinear(R.id.layoutAvgServiceAndRetails));
        }else{
            gone(bindLinear(R.id.layoutAvgServiceAndRetails));
        }
        // This order fixes the positions getFragment uses: 0 monthly, 1 last 90 days, 2 yearly.
        // The time-type strings go straight into the report request.
        ArrayList<TabHolder> fragments = new ArrayList<>();
        fragments.add(new TabHolder(CommissionComparisonReportsFragment.newInstance(serviceType, "Monthly", goal,titleText),
                getString(R.string.month)));
        fragments.add(new TabHolder(CommissionComparisonReportsFragment.newInstance(serviceType, "Last90Days", goal,titleText),
                getString(R.string.months,3)));
        fragments.add(new TabHolder(CommissionComparisonReportsFragment.newInstance(serviceType, "Yearly", goal,titleText),
                getString(R.string.year)));
        setAdapter(fragments);

        showBackArrow();
        // Choosing a tab moves the pager and asks that tab's fragment to fetch or redraw;
        // unselecting and reselecting do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);

                CommissionComparisonReportsFragment selectedFragment = (CommissionComparisonReportsFragment) getFragment(position);
                selectedFragment.getReportThenPopulateData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // for populating 1st tab
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener reacts only to changes, so the tab shown at start is loaded here.
                // The 500 ms delay leaves the pager time to create the fragment and its views
                // before they are used.
                CommissionComparisonReportsFragment firstTabFragment = (CommissionComparisonReportsFragment) getFragment(0);
                firstTabFragment.getReportThenPopulateData();
            }
        }, 500);
    }
}

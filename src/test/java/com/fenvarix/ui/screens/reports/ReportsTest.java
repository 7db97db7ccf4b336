/*
 * Drives the report screens in Robolectric as a signed-in user and checks what they show: the
 * staff report tiles on the home screen, the comparison charts per tab, and the service and retail
 * pages with Previous and Next. Static helpers read a view tree as text (each TextView's text
 * followed by '|'), open an activity and idle the main looper, switch a tab page and pull chart
 * data. The staffReports and tile helpers read the home field that openStaffReports sets, so they
 * only work after it has run. Tests sign in as different users, and one adds a server row and
 * removes it in a finally block.
 */
package com.fenvarix.ui.screens.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.base.BaseTabsActivity;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.models.reports.Goal;
import com.cybetor.ui.dashboard.DashboardTextItem;
import com.cybetor.ui.managers.UserManager;
import com.fenvarix.App;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.StartTest;
import com.fenvarix.ui.screens.owner.dashboard.DashboardGraphActivity;
import com.fenvarix.ui.screens.reports.commission.CommissionComparisonReportsActivity;
import com.fenvarix.ui.screens.reports.commission.CommissionServiceRetailReportActivity;
import com.fenvarix.ui.screens.reports.commission.ServiceDetails;
import com.fenvarix.ui.screens.reports.dynamic.StaffReportsSectionFragment;
import com.fenvarix.ui.screens.reports.team.TeamComparisonReportsActivity;
import com.fenvarix.ui.screens.reports.team.TeamServiceRetailReportActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reports: staff tiles per location, comparisons, and service and retail sales. */
public class ReportsTest extends AppTestCase {

    /**
     * Flattens a view tree into text depth first. A TextView gives its text plus '|', a ViewGroup
     * gives its children's text in order, and any other view gives an empty string. For example, a
     * row holding TextViews 'Service' and '$745.39' gives 'Service|$745.39|', which is why the
     * assertions look for 'value|'.
     */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is not a group never
        // reaches the cast and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** "Dec 4" for the day that many days ago, as the service and retail pages show it. */
    static String day(int daysAgo) {
        // Locale.US keeps month names in English whatever the machine's default locale is, and 'd'
        // gives the day with no leading zero.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MMM d", Locale.US));
    }

    /**
     * Retargets the given intent to the type, runs setup so the activity is resumed and visible,
     * then advances the main looper by 500 ms so work posted for that span runs before the caller
     * reads any views.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(App.get(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Moving the pager to the tab before reading the fragment's view means the page read is the
     * one on screen.
     */
    static View page(BaseTabsActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPagerReports)).setCurrentItem(tab);
        return activity.getFragment(tab).getView();
    }

    /**
     * Gives null while the chart has no data. The tests use that null both as a wait condition and
     * as proof that nothing was drawn.
     */
    static BarData chart(View page, int id) {
        return ((BarChart) page.findViewById(id)).getBarData();
    }

    static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The tile titled so in the staff reports grid, in a pair row or on its own. */
    View tile(RecyclerView grid, String title) throws Exception {
        // Scrolls each adapter position into view in turn, because a RecyclerView only has child
        // views for laid-out rows. Returns null when no position brings the title on screen.
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            // The always-true wait only serves as a pause after the scroll, before the visible
            // children are read.
            waitFor(() -> true);
            View tile = shownTile(grid, title);
            if (tile != null) return tile;
        }
        return null;
    }

    /**
     * Looks only at the grid's current children. A child whose class is exactly LinearLayout is a
     * pair row, and each of its children is checked; any other child counts as one tile. A tile
     * matches when its text begins with 'title|' or ends with a line break followed by 'title|'.
     * The '|' keeps 'Service' from matching 'Service and Retail|'.
     */
    static View shownTile(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // This compares the exact class, so a subclass of LinearLayout is treated as a single
            // tile, not a pair.
            boolean pair = row.getClass() == LinearLayout.class;
            for (int j = 0; j < (pair ? ((ViewGroup) row).getChildCount() : 1); j++) {
                View tile = pair ? ((ViewGroup) row).getChildAt(j) : row;
                if (text(tile).startsWith(title + "|") || text(tile).endsWith("\n" + title + "|")) return tile;
            }
        }
        return null;
    }

    HomeActivity home;

    /**
     * Gives the RecyclerView that is the current page of the staff reports section in the home
     * content frame. While the section or its page does not exist yet it gives null, so it can be
     * polled.
     */
    RecyclerView staffReports() {
        StaffReportsSectionFragment section = (StaffReportsSectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment page = section == null ? null : section.getCurrentFragment();
        return page == null ? null : (RecyclerView) page.getView();
    }

    /**
     * Stores the built HomeActivity in the home field for the other helpers, then waits until the
     * grid's text names the Downtown location.
     */
    RecyclerView openStaffReports() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> staffReports() != null && text(staffReports()).contains("Bella Salon - Downtown"));
        return staffReports();
    }

    @Test
    public void staffReportsShowTheTilesOfThePickedLocation() throws Exception {
        RecyclerView grid = openStaffReports();
        // The range line shows today at both ends in LocalDate's ISO form, as in 'yyyy-MM-dd to
        // yyyy-MM-dd'.
        assertTrue(text(grid), text(grid).contains(LocalDate.now() + " to " + LocalDate.now()));
        assertTrue(text(grid).contains("New Guest|") && text(grid).contains("Appointments|"));
        // Sara's own figures, not one staff member's share of the salon: 2404.47 * 0.31
        assertTrue(text(tile(grid, "Service")).contains("$745.39|"));
        // Opens the location picker, then taps the second child of the bottom sheet's first child,
        // which switches the grid to Uptown.
        shadowOf(home).clickMenuItem(R.id.action_location);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_sheet)).getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> text(staffReports()).contains("Bella Salon - Uptown"));
        // The Uptown Service figure differs from Downtown's $745.39, which shows the tiles were
        // fetched again for the new location.
        assertTrue(text(tile(staffReports(), "Service")).contains("$530.55|"));
        // the home screen's reload fetches the shown page again, for the picked location
        staffReports().setAdapter(null);
        shadowOf(home).clickMenuItem(R.id.action_reload);
        // The grid's adapter was cleared just before, so this wait can only pass once the reload
        // has filled the grid again.
        waitFor(() -> text(staffReports()).contains("Bella Salon - Uptown"));
    }

    @Test
    public void teamComparisonDrawsThisYearAndLastYearPerTab() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        // With service and retail set on the goal, the month tab starts on retail, and the Avg
        // Service Tkt switch below changes the plotted value.
        Goal goal = new Goal("Goal: $24", "24");
        goal.setServiceAndRetails(true);
        TeamComparisonReportsActivity team = open(TeamComparisonReportsActivity.class,
                new Intent().putExtra("ServiceType", "RPCT").putExtra(TeamComparisonReportsActivity.GOAL, goal));
        View month = team.getFragment(0).getView();
        // On the month tab the x labels start at 'Week 1', and the second chart is hidden.
        waitFor(() -> chart(month, R.id.chartPrebook1) != null);
        assertEquals("Goal: $24", shown(month, R.id.textGoal1));
        assertEquals("Week 1", chart(month, R.id.chartPrebook1).getXVals().get(0));
        assertEquals(View.GONE, month.findViewById(R.id.chartPrebook2).getVisibility());
        // Keeps the first week's value from the first data set, so the switch to service tickets
        // can be shown to change it. In this data, service tickets are higher.
        float retail = chart(month, R.id.chartPrebook1).getDataSets().get(0).getEntryForIndex(0).getVal();
        team.findViewById(R.id.textAvgServiceTkt).performClick();
        assertEquals("Avg Service Tkt", team.getTitle().toString());
        assertTrue(chart(month, R.id.chartPrebook1).getDataSets().get(0).getEntryForIndex(0).getVal() > retail);

        View year = page(team, 2);
        waitFor(() -> chart(year, R.id.chartPrebook2) != null);
        // On the year tab there is one x label per month so far this year, for example 5 when the
        // current month is May. The second chart has two data sets.
        int months = LocalDate.now().getMonthValue();
        assertEquals(months, chart(year, R.id.chartPrebook1).getXVals().size());
        assertEquals(2, chart(year, R.id.chartPrebook2).getDataSets().size());
        // January 1 of the current year in 'MMM d yyyy' must start the range line, followed by ' -
        // '.
        String first = LocalDate.now().withDayOfYear(1).format(DateTimeFormatter.ofPattern("MMM d yyyy", Locale.US));
        assertTrue(shown(year, R.id.textStartEndDate1).startsWith(first + " - "));
    }

    @Test
    public void commissionComparisonFromAProgressTileChartsItsServiceType() throws Exception {
        RecyclerView grid = openStaffReports();
        tile(grid, "Prebook%").performClick();
        // Robolectric records the started intent instead of launching it, so the test takes the
        // intent from home and opens the activity itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        CommissionComparisonReportsActivity commission = open(CommissionComparisonReportsActivity.class, intent);
        assertEquals("%Prebooked", commission.getTitle().toString());
        View month = commission.getFragment(0).getView();
        waitFor(() -> chart(month, R.id.chartPrebook1) != null);
        assertEquals("Goal: 45", shown(month, R.id.textGoal1));
        // Unlike the team report's month tab, this month tab shows the second chart, with two data
        // sets.
        assertEquals(2, chart(month, R.id.chartPrebook2).getDataSets().size());
        View quarter = page(commission, 1);
        waitFor(() -> chart(quarter, R.id.chartPrebook1) != null);
        // The quarter tab's first chart has three x labels.
        assertEquals(3, chart(quarter, R.id.chartPrebook1).getXVals().size());
    }

    @Test
    public void teamServiceRetailPagesTheWeeksWithPreviousAndNext() throws Exception {
        // Tom was off from 13 to 7 days ago
        signIn("tom@bella.test", "tom123", "BELLA");
        TeamServiceRetailReportActivity report = open(TeamServiceRetailReportActivity.class, new Intent());
        View today = report.getFragment(0).getView();
        // The day tab's period is today alone in 'MMM d', and its total is a dollar amount.
        waitFor(() -> shown(today, R.id.textDatePeriod).equals(day(0)));
        assertTrue(shown(today, R.id.textTotal).startsWith("$"));

        View weeks = page(report, 1);
        // The week tab covers day(6) to day(0), seven days in all, while its list holds 14 items.
        waitFor(() -> shown(weeks, R.id.textDatePeriod).equals(day(6) + " to " + day(0)));
        RecyclerView days = (RecyclerView) weeks.findViewById(R.id.recyclerServiceAndRetail);
        assertEquals(14, days.getAdapter().getItemCount());
        // Previous skips the week from 13 to 7 days ago, when Tom was off, and lands on day(20) to
        // day(14). Next then goes straight back to the current week.
        weeks.findViewById(R.id.textPrevious).performClick();
        assertEquals(day(20) + " to " + day(14), shown(weeks, R.id.textDatePeriod));
        String firstDay = LocalDate.now().minusDays(20).format(DateTimeFormatter.ofPattern("M-d-yyyy"));
        // The list is measured and laid out by hand so that getChildAt(0) exists. Its first row
        // holds only the range's first day in 'M-d-yyyy'.
        days.measure(0, 0);
        days.layout(0, 0, 400, 800);
        assertEquals(firstDay + "|", text(days.getChildAt(0)));
        weeks.findViewById(R.id.textNext).performClick();
        assertEquals(day(6) + " to " + day(0), shown(weeks, R.id.textDatePeriod));

        // The graph menu item shows the graph layout, and its chart has seven x labels for the
        // current week.
        shadowOf(report).clickMenuItem(R.id.action_graph);
        assertEquals(View.VISIBLE, weeks.findViewById(R.id.linearServiceAndRetailGraph).getVisibility());
        assertEquals(7, chart(weeks, R.id.chartServiceAndRetail).getXVals().size());
    }

    /** The report's Month page once it shows this month, with Previous tapped. */
    View previousMonth(BaseTabsActivity report) throws Exception {
        // The Month page first shows the 1st of this month through today: on the 15th, for
        // example, the range is day(14) to day(0). Waiting for that range before tapping Previous
        // makes the tap act on a loaded month.
        View month = page(report, 2);
        waitFor(() -> shown(month, R.id.textDatePeriod).equals(day(LocalDate.now().getDayOfMonth() - 1) + " to " + day(0)));
        month.findViewById(R.id.textPrevious).performClick();
        return month;
    }

    void waitForLastMonth(View month) throws Exception {
        // Last month's first day in 'MMM d'. Only the start of the range is checked, because the
        // end depends on how long that month is.
        String lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(1).format(DateTimeFormatter.ofPattern("MMM d", Locale.US));
        waitFor(() -> shown(month, R.id.textDatePeriod).startsWith(lastMonth + " to "));
    }

    @Test
    public void commissionServiceRetailOpensTheSalesOfADay() throws Exception {
        signIn("rita@bella.test", "rita123", "BELLARIV");
        CommissionServiceRetailReportActivity report = open(CommissionServiceRetailReportActivity.class, new Intent());
        View month = previousMonth(report);
        // the graph shows while last month loads
        month.findViewById(R.id.textServiceGraph).performClick();
        assertEquals(View.VISIBLE, month.findViewById(R.id.linearServiceAndRetailGraph).getVisibility());
        waitForLastMonth(month);
        // last is the final day of last month, and its withDayOfMonth(1) is the 1st of last month,
        // which heads the list.
        LocalDate last = LocalDate.now().withDayOfMonth(1).minusDays(1);
        RecyclerView days = (RecyclerView) month.findViewById(R.id.recyclerServiceAndRetail);
        days.measure(0, 0);
        days.layout(0, 0, 400, 800);
        assertEquals(last.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("M-d-yyyy")) + "|", text(days.getChildAt(0)));
        // The first row holds only the date, so the second row is tapped to open that day's
        // ServiceDetails.
        days.getChildAt(1).performClick();
        ServiceDetails details = open(ServiceDetails.class, shadowOf(report).getNextStartedActivity());
        // The first child of ServiceDetails' content view is its ListView, and item 0's toString
        // must start with 'Service: '.
        String first = ((ListView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getItem(0).toString();
        assertTrue(first, first.startsWith("Service: "));
    }

    @Test
    public void aMonthWithoutSalesBeforeThisOneKeepsTheListAndGraphSwitch() throws Exception {
        // Nina was off all of last month
        LocalDate today = LocalDate.now(), first = today.minusMonths(1).withDayOfMonth(1);
        JsonObject off = new JsonObject();
        off.addProperty("staff_id", "5");
        // Days-ago bounds for the time-off row. from_days_ago is the span from the 1st of last
        // month to today. to_days_ago is today's day of month, which counts back to the last day
        // of last month. On the 10th after a 30-day month this gives from 40 to 10.
        off.addProperty("from_days_ago", today.toEpochDay() - first.toEpochDay());
        off.addProperty("to_days_ago", today.getDayOfMonth());
        server.list("report_time_off").add(off);
        try {
            signIn("nina@bella.test", "nina123", "BELLA");
            TeamServiceRetailReportActivity report = open(TeamServiceRetailReportActivity.class, new Intent());
            View month = previousMonth(report);
            waitForLastMonth(month);
            // The graph switch must still work on a month with no sales.
            shadowOf(report).clickMenuItem(R.id.action_graph);
            assertEquals(View.VISIBLE, month.findViewById(R.id.linearServiceAndRetailGraph).getVisibility());
        } finally {
            // Removing the row in finally keeps Nina's time off out of the tests that run after
            // this one.
            server.list("report_time_off").remove(off);
        }
    }

    @Test
    public void aComparisonLeftBeforeItsAnswerIsNotDrawn() throws Exception {
        RecyclerView grid = openStaffReports();
        tile(grid, "Prebook%").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The controller is kept so the activity can be torn down by hand. After the switch to the
        // quarter tab, the latest dialog is the one waiting for that answer, and destroying the
        // activity must leave that dialog closed.
        ActivityController<CommissionComparisonReportsActivity> left = Robolectric.buildActivity(CommissionComparisonReportsActivity.class, intent).setup();
        page(left.get(), 1);
        Dialog asking = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        waitFor(() -> !asking.isShowing());
    }

    // Rules

    @Test
    public void eachTileOfAPairOpensItsOwnReportAndRecycledPairsKeepTwoTiles() throws Exception {
        RecyclerView grid = openStaffReports();
        tile(grid, "Retail").performClick();
        Intent graph = shadowOf(home).getNextStartedActivity();
        // The Retail tile opens DashboardGraphActivity and passes its ReportTile as a parcelable
        // keyed by the class's simple name.
        assertEquals(DashboardGraphActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals("Retail", ((ReportTile) graph.getParcelableExtra(ReportTile.class.getSimpleName())).titleText);
        tile(grid, "Service and Retail").performClick();
        assertEquals(CommissionServiceRetailReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After tile() has scrolled the whole grid, each pair row still on screen must hold
        // exactly two tiles, so recycled rows gain no extra tile and lose none.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (row.getClass() == LinearLayout.class) assertEquals(2, ((ViewGroup) row).getChildCount());
        }
        // a tickets tile opens the average tickets of every tab, retail first
        tile(grid, "Avg Retail").performClick();
        CommissionComparisonReportsActivity tickets = open(CommissionComparisonReportsActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Avg Retail", tickets.getTitle().toString());
        View month = tickets.getFragment(0).getView();
        waitFor(() -> chart(month, R.id.chartPrebook1) != null);
        assertEquals("Goal: 24", shown(month, R.id.textGoal1));
        assertEquals(View.VISIBLE, tickets.findViewById(R.id.layoutAvgServiceAndRetails).getVisibility());
    }

    @Test
    public void aReportTheServerRefusesShowsTheError() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        // An unknown salon id makes the server refuse. Each screen then shows a snackbar: the
        // sales page leaves its total empty, and the team comparison draws no chart.
        UserManager.getMySalon().salonId = "999";
        TeamServiceRetailReportActivity sales = open(TeamServiceRetailReportActivity.class, new Intent());
        waitFor(() -> StartTest.snackbar(sales).length() > 0);
        assertEquals("", shown(sales.getFragment(0).getView(), R.id.textTotal));
        TeamComparisonReportsActivity team = open(TeamComparisonReportsActivity.class,
                new Intent().putExtra("ServiceType", "%Booked").putExtra(TeamComparisonReportsActivity.GOAL, new Goal("", "0")));
        waitFor(() -> StartTest.snackbar(team).length() > 0);
        assertEquals(null, chart(team.getFragment(0).getView(), R.id.chartPrebook1));
    }
}

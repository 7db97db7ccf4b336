/*
 * Tests the owner dashboard inside the home screen: the classic tile pages per time range, the
 * dynamic grid shown to a manager, the graph screen opened from a tile, the location bottom sheet,
 * and reload. text flattens a view tree into its TextViews' texts, each followed by "|", so
 * assertions can match ordered fragments of a whole page. openHome stores the activity in the
 * shared home field that section and page read. section is the OwnerSectionFragment in
 * content_frame, and page is the view of its current page. openGraph builds DashboardGraphActivity
 * and lets delayed looper tasks run, and tab, pager and pages reach a graph tab's RecyclerView and
 * its item count.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.utils.Utils;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.StartTest;
import com.fenvarix.ui.screens.owner.dashboard.dynamic.DynamicDashboardFragment;
import com.fenvarix.ui.screens.owner.dashboard.dynamic.DynamicDashboardGraphFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner dashboard: tiles per time range, the dynamic grid, graphs and the location picker. */
public class OwnerDashboardTest extends AppTestCase {

    /** All the text a view shows, its children's included. */
    static String text(View view) {
        // A TextView gives its text followed by "|". For example, a tile holding "Service" and
        // "$2,404.47" gives "Service|$2,404.47|". A newline inside one text stays inside its
        // piece, as in "76.9%\n%Booked".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so the pieces follow the layout's
            // order; a leaf that is neither a TextView nor a ViewGroup adds nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static String period(int daysBack) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM-dd-yyyy");
        // Both dates use the pattern MM-dd-yyyy. With daysBack 6 the range starts six days before
        // today, seven days counting today; with 0 both ends are today.
        return LocalDate.now().minusDays(daysBack).format(f) + " - " + LocalDate.now().format(f);
    }

    /**
     * Set only by openHome, so section() and page() may be used only after openHome has run.
     */
    HomeActivity home;

    OwnerSectionFragment section() {
        return (OwnerSectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    View page() {
        return section().getCurrentFragment().getView();
    }

    HomeActivity openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The short-circuit checks keep text() from receiving a null page while the section or its
        // first page is still loading.
        waitFor(() -> section() != null && page() != null && text(page()).contains("Bella Salon - Downtown"));
        return home;
    }

    DashboardGraphActivity openGraph(Intent intent) throws Exception {
        DashboardGraphActivity graph = Robolectric.buildActivity(DashboardGraphActivity.class, intent).setup().get();
        // Advances the main looper by 500 ms so that tasks posted with delays up to that length
        // run before the tabs are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return graph;
    }

    static DashboardGraphFragment tab(DashboardGraphActivity graph, int position) {
        return (DashboardGraphFragment) graph.getFragment(position);
    }

    static RecyclerView pager(DashboardGraphFragment tab) {
        return (RecyclerView) tab.getView();
    }

    static int pages(DashboardGraphFragment tab) {
        // Returns 0 while the tab's pager has no adapter, so waitFor can poll from before the
        // first load.
        return pager(tab).getAdapter() == null ? 0 : pager(tab).getAdapter().getItemCount();
    }

    @Test
    public void classicDashboardShowsTheTilesOfTheTimeRangePicked() throws Exception {
        signInAsOwner();
        openHome();
        ((ViewPager) page().getRootView().findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> text(page()).contains("$16,991.17"));
        DashboardFragment week = (DashboardFragment) section().getCurrentFragment();
        assertEquals("Lastweek", week.timeType);
        // mDatePeriod shows the span from period(6), which ties the week page to the last seven
        // days ending today.
        assertEquals(period(6), week.mDatePeriod.getText().toString());
        // Total revenue adds service, retail and gift cards: 16991.17 + 4788.07 + 1081.39
        assertTrue(text(week.mTotalRevenue).contains("$22,860.63"));
        assertTrue(text(page()).contains("76.9%\n%Booked"));
        assertTrue(text(page()).contains("%Rebooked"));
        assertTrue(text(page()).contains("Highest Service\nSara Diaz  $5,267.26|"));
        // amounts past a float's cents keep them: 227923.85 + 61893.53 + 12853.25
        ((ViewPager) page().getRootView().findViewById(R.id.view_pager)).setCurrentItem(3);
        waitFor(() -> text(page()).contains("$227,923.85|"));
        assertTrue(text(((DashboardFragment) section().getCurrentFragment()).mTotalRevenue).contains("$302,670.63|"));
    }

    @Test
    public void dynamicDashboardShowsTheFirstLocationsTilesAndLeaders() throws Exception {
        signIn("manager@bella.test", "manager123", "BELLA");
        openHome();
        assertTrue(section().getCurrentFragment() instanceof DynamicDashboardFragment);
        String grid = text(page());
        // The whole grid text is passed as the failure message, so a mismatch shows what was
        // rendered.
        assertTrue(grid, grid.contains(period(0)));
        assertTrue(grid.contains("Service|$2,404.47|"));
        // A manager's grid shows only the first location, so no Uptown text may appear.
        assertFalse(grid.contains("Uptown"));
        RecyclerView list = (RecyclerView) page();
        // RecyclerView lays out only the positions on screen, so it scrolls to the last item
        // before the leaders rows can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> text(page()).contains("TOP LEADERS") && text(page()).contains("Most New Guests\nTom Becker  "));
        // a percentage tile's graph has no table
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks each laid-out tile whose text contains "% Booked", which starts the graph
            // screen read below.
            if (text(list.getChildAt(i)).contains("% Booked")) list.getChildAt(i).performClick();
        }
        DashboardGraphActivity graph = openGraph(shadowOf(home).getNextStartedActivity());
        // Three pages are expected in the first tab, one per location of the owner's salon.
        waitFor(() -> pages(tab(graph, 0)) == 3);
        assertTrue(tab(graph, 0) instanceof DynamicDashboardGraphFragment);
        DashboardGraphHolder holder = (DashboardGraphHolder) pager(tab(graph, 0)).findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, holder.mTextTableView.getVisibility());
    }

    @Test
    public void graphScreenPagesLocationsAndKeepsThePageAcrossTabs() throws Exception {
        signInAsOwner();
        openHome();
        DashboardFragment today = (DashboardFragment) section().getCurrentFragment();
        // The first tile is expected to be Service, which the ServiceType extra confirms.
        today.mItems[0].performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("Service", intent.getStringExtra("ServiceType"));
        DashboardGraphActivity graph = openGraph(intent);
        DashboardGraphFragment month = tab(graph, 0);
        waitFor(() -> pages(month) == 3);
        View first = pager(month).getLayoutManager().findViewByPosition(0);
        assertTrue(text(first).startsWith("Bella Salon - Downtown|"));
        // a table with the change in percent
        assertTrue(text(first).contains("|Total|") && text(first).contains("%|"));
        DashboardGraphHolder holder = (DashboardGraphHolder) pager(month).getChildViewHolder(first);
        // Two bar data sets are expected, with x labels in weeks for the month tab.
        assertEquals(2, holder.mBarChart.getBarData().getDataSets().size());
        assertEquals("Week 1", holder.mBarChart.getBarData().getXVals().get(0));

        pager(month).scrollToPosition(2);
        // After scrolling, the wait lasts until the tab reports position 2 as current, so the tab
        // switch below starts from that page.
        waitFor(() -> month.getCurrentChildPosition() == 2);
        ((ViewPager) graph.findViewById(R.id.viewPagerReports)).setCurrentItem(2);
        DashboardGraphFragment year = tab(graph, 2);
        // The year tab must open on page 2 as well, which shows that the page position carries
        // across tabs.
        waitFor(() -> pages(year) == 3 && year.getCurrentChildPosition() == 2);
        View riverside = pager(year).getLayoutManager().findViewByPosition(2);
        assertTrue(text(riverside).startsWith("Bella Salon - Riverside|"));
        // "|Jan|" shows that the year table is labelled by month.
        assertTrue(text(riverside).contains("|Jan|"));
    }

    @Test
    public void pickingALocationReloadsTheDashboardForThatSalon() throws Exception {
        signInAsOwner();
        openHome();
        assertTrue(section().location.isVisible());
        shadowOf(home).clickMenuItem(R.id.action_location);
        ViewGroup sheet = (ViewGroup) home.findViewById(R.id.bottom_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        ViewGroup rows = (ViewGroup) sheet.getChildAt(0);
        // One row per location: three for the owner.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        waitFor(() -> text(page()).contains("Bella Salon - Uptown") && text(page()).contains("$1,711.46"));
        assertEquals(View.GONE, sheet.getVisibility());
        // Picking row 1 changes the shown fragment's salonId to "102".
        assertEquals("102", ((DashboardFragment) section().getCurrentFragment()).salonId);
    }

    @Test
    public void homeReloadFetchesTheShownPageAgain() throws Exception {
        signInAsOwner();
        openHome();
        ((DashboardFragment) section().getCurrentFragment()).mSalonAndLocation.setText("");
        shadowOf(home).clickMenuItem(R.id.action_reload);
        waitFor(() -> text(page()).contains("Bella Salon - Downtown"));
        // the dynamic page too
        signIn("manager@bella.test", "manager123", "BELLA");
        openHome();
        ((RecyclerView) page()).setAdapter(null);
        shadowOf(home).clickMenuItem(R.id.action_reload);
        waitFor(() -> text(page()).contains("Bella Salon - Downtown"));
    }

    // Rules

    @Test
    public void managersGetNoLocationPicker() throws Exception {
        signIn("manager@bella.test", "manager123", "BELLA");
        openHome();
        assertFalse(section().location.isVisible());
    }

    @Test
    public void percentGraphsHaveNoTableAndAnUnknownSalonShowsTheError() throws Exception {
        signInAsOwner();
        openHome();
        DashboardFragment today = (DashboardFragment) section().getCurrentFragment();
        today.mCircleProgresses[0].performClick();
        DashboardGraphActivity graph = openGraph(shadowOf(home).getNextStartedActivity());
        waitFor(() -> pages(tab(graph, 0)) == 3);
        DashboardGraphHolder holder = (DashboardGraphHolder) pager(tab(graph, 0)).findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, holder.mTextTableView.getVisibility());

        // An unknown salon id must show an error in a snackbar while the page keeps showing the
        // previous location.
        today.reloadReport("999");
        waitFor(() -> StartTest.snackbar(home).length() > 0);
        assertTrue(text(page()).contains("Bella Salon - Downtown"));
    }

    @Test
    public void aTileFromTheReportsDrawerGraphsTheSignedInStaffOverNinetyDays() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        // The drawer value is set to Reports for this test and restored in finally, so later tests
        // see Dashboard even when an assertion fails.
        Utils.setLeftDrawerValue("Reports");
        try {
            // Gson builds a minimal tile with a title, a tile type and an empty value object; it
            // is passed as an extra keyed by the class's simple name.
            ReportTile tile = new com.google.gson.Gson().fromJson("{\"title\":\"Service\",\"tile_type\":\"tile_icon\",\"value\":{}}", ReportTile.class);
            Intent intent = new Intent(App(), DashboardGraphActivity.class).putExtra("SalonId", "101")
                    .putExtra("StaffId", "3").putExtra(ReportTile.class.getSimpleName(), tile);
            DashboardGraphActivity graph = openGraph(intent);
            ((ViewPager) graph.findViewById(R.id.viewPagerReports)).setCurrentItem(1);
            DynamicDashboardGraphFragment quarter = (DynamicDashboardGraphFragment) tab(graph, 1);
            // One page is expected because the graph covers only the given staff member.
            waitFor(() -> pages(quarter) == 1);
            assertEquals("Last90Days", quarter.timeType);
            View page = pager(quarter).getLayoutManager().findViewByPosition(0);
            assertTrue(text(page).startsWith("Sara Diaz|"));
            // Unlike the percentage tiles' graphs, this one shows its table.
            assertEquals(View.VISIBLE, ((DashboardGraphHolder) pager(quarter).getChildViewHolder(page)).mTextTableView.getVisibility());
        } finally {
            Utils.setLeftDrawerValue("Dashboard");
        }
    }

    static android.content.Context App() {
        return com.fenvarix.App.get();
    }
}

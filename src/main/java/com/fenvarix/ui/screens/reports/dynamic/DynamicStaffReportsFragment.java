/*
 * Builds a staff member's report dashboard. loadReport asks for report data for the chosen salon
 * and the current staff id, and setUpDashboard turns the response into one flat list of items:
 * header lines, single tiles, paired-tile rows, metric tiles and leaders. setUpAdapter lays that
 * list on a three-column grid, and itemView and bind create and fill a cell for each item type.
 * Taps reach launchReportActivity, which picks a detail screen by tile kind. The items list,
 * salonId, timeType, activity and mDynamicDashboard come from the parent fragment, and items is
 * replaced on every response.
 */
package com.fenvarix.ui.screens.reports.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cybetor.models.dashboard.dynamic.DynamicReportData;
import com.cybetor.models.dashboard.dynamic.DynamicReportResponse;
import com.cybetor.models.dashboard.dynamic.Leader;
import com.cybetor.models.dashboard.dynamic.Line;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.models.dashboard.dynamic.RequestStaffReport;
import com.cybetor.models.dashboard.dynamic.SalonLocation;
import com.cybetor.models.reports.Goal;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.TimeType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.dashboard.TextLine;
import com.cybetor.ui.dashboard.dynamic.ReportCircleProgressView;
import com.cybetor.ui.dashboard.dynamic.ReportTileViewFull;
import com.cybetor.ui.dashboard.dynamic.ReportTileViewHorizontalWithIcon;
import com.cybetor.ui.dashboard.dynamic.ReportTileViewWithIcon;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.DisplayMetricsUtils;
import com.cybetor.utils.Item;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.LeaderView;
import com.fenvarix.ui.screens.owner.dashboard.DashboardGraphActivity;
import com.fenvarix.ui.screens.owner.dashboard.dynamic.DynamicDashboardFragment;
import com.fenvarix.ui.screens.reports.commission.CommissionComparisonReportsActivity;
import com.fenvarix.ui.screens.reports.commission.CommissionServiceRetailReportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the parent dashboard's load, build, layout and binding steps so they work with staff
 * report data.
 */
public class DynamicStaffReportsFragment extends DynamicDashboardFragment {

    @Override
    protected void loadReport() {
        Log.i("VLV", "In side DynamicStaffReportsFragment getLoginResponse().staffId " + UserManager.getLoginResponse().staffId);
        Log.i("VLV", "In side DynamicStaffReportsFragment getLoginResponse().staffId " + UserManager.getCurrentUser().staffId);
        // The report is requested for the selected salon and the current user's staff id. The
        // response goes straight into setUpDashboard, which resets the list first.
        new RequestManager(activity).getDynamicStaffReportData(new RequestStaffReport(salonId, UserManager.getCurrentUser().staffId), timeType, new OnResponse<DynamicReportResponse>() {
            @Override
            public void onResponse(DynamicReportResponse response) {
                setUpDashboard(response);
            }
        });
    }

    /**
     * Only ReportTile and CommonTwoTile items lead anywhere; any other item is ignored here.
     */
    @Override
    protected void onItemClicked(Item item) {
        Log.i("SKP", "Item Clicked.");
        Log.i("SKP", "item : " + item);
        Log.i("SKP", "item.getItemType() : " + item.getItemType());
        if (item.getItemType() != 13 || item.getItemType() != 12) {
            if (item instanceof ReportTile) {
                ReportTile tile = (ReportTile) item;
                launchReportActivity(tile);
            } else if (item instanceof CommonTwoTile) {
                CommonTwoTile commonTwoTile = (CommonTwoTile) item;
                // A tap beside the tiles opens the first tile's report; each tile opens its own (bind).
                for (ReportTile tile : commonTwoTile.tiles) {
                    launchReportActivity(tile);
                    break;
                }
            }
        }
    }

    /**
     * Picks a screen from the tile's kind, testing the kinds in a fixed order, so a tile matching
     * several takes the first branch. Nothing opens unless showInternalGraph is true.
     */
    private void launchReportActivity(ReportTile tile) {
        if (tile.showInternalGraph()) {
            if (tile.isTileServiceRetail()) {
                activity.startActivity(CommissionServiceRetailReportActivity.class);
            } else if (tile.isTileTickets()) {
                // The raw goal string fills the R.string.goal label and is also passed to Goal
                // unchanged. Service-and-retail is switched on for ticket tiles and off for
                // progress tiles.
                String goal = tile.getValue().goal;
                Goal commGoal = new Goal(getString(R.string.goal, goal), goal);
                commGoal.setServiceAndRetails(true);
                CommissionComparisonReportsActivity.navigate(activity, tile, commGoal);
            } else if (tile.isTileWithIcon() || tile.isTileWithIconFullWidth()) {
                // Icon tiles open the generic graph screen, scoped to the salon and to the staff
                // id from the login response.
                DashboardGraphActivity.navigateWithStaffId(activity, salonId, tile, UserManager.getLoginResponse().staffId);
            } else if (tile.isTileWithProgress()) {
                String goal = tile.getValue().goal;
                Goal commGoal = new Goal(getString(R.string.goal, goal), goal);
                commGoal.setServiceAndRetails(false);
                Log.i("SKP", "goal : " + commGoal);
                // Progress tiles map their title to a service key, ignoring case: "Prebook%"
                // becomes "%Prebooked" and "RPCT" stays "RPCT". Any other title leaves service
                // null, and no screen opens.
                String service = null;
                if (tile.titleText.equalsIgnoreCase("Prebook%")) {
                    service = "%Prebooked";
                } else if (tile.titleText.equalsIgnoreCase("RPCT")) {
                    service = "RPCT";
                }
                if (service != null) {
                    CommissionComparisonReportsActivity.navigate(activity, service, commGoal, tile.titleText);
                }
            }
        }
    }

    /**
     * Groups the location's tiles by their type string, keeping arrival order within each group,
     * and drops tiles whose type is null or empty. For tiles typed A, B, A it returns {A: [t1,
     * t3], B: [t2]}. Because it is a HashMap, callers walking the entries get the groups in no
     * fixed order.
     */
    private HashMap<String, List<ReportTile>> filterByTypes(SalonLocation location) {
        HashMap<String, List<ReportTile>> mappedTiles = new HashMap<>();
        for (ReportTile tile : location.tiles) {
            if (TextUtils.isEmpty(tile.type)) {
                continue;
            }
            List<ReportTile> list = mappedTiles.get(tile.type);
            if (list == null) {
                list = new ArrayList<>();
                list.add(tile);
                mappedTiles.put(tile.type, list);
            } else {
                list.add(tile);
            }
        }
        return mappedTiles;
    }

    /**
     * Rebuilds everything on each response. The grid is first bound to an empty list so old cells
     * vanish, and the location name and date range go at indexes 0 and 1. Tile groups follow, then
     * metric tiles, then a LEADERS heading with the leaders, and the grid is bound again. A null
     * data block or location leaves the grid empty.
     */
    @Override
    protected void setUpDashboard(DynamicReportResponse response) {
        mDynamicDashboard.setHasFixedSize(false);
        items = new ArrayList<>();
        setUpAdapter(items);
        DynamicReportData dashboardData = response.dynamicDashboardData;
        if (dashboardData != null) {
            SalonLocation location = dashboardData.location;
            if (location != null) {
                items.add(new Line(location.name));
                items.add(new Line(location.dateRange));
                if (Utils.isValid(location.tiles)) {

                    HashMap<String, List<ReportTile>> filtered = filterByTypes(location);

                    for (Map.Entry<String, List<ReportTile>> entry : filtered.entrySet()) {
                        List<ReportTile> tiles = entry.getValue();
                        // Groups with an even count become rows of two: four tiles give the rows
                        // [t0, t1] and [t2, t3].
                        if (tiles.size() % 2 == 0) {

                            CommonTwoTile commonTwoTile = new CommonTwoTile();
                            for (int i = 0; i < tiles.size(); i++) {
                                ReportTile tile = tiles.get(i);
                                commonTwoTile.add(tile);
                                // The test is true after every second tile (i = 1, 3, ...), which
                                // closes a pair. The copy constructor shares the holder's tiles
                                // list, so a new holder is started instead of clearing the old
                                // one.
                                if ((i + 1) % 2 == 0) {
                                    // A pair whose second tile is New Guest or Repeat Guest goes
                                    // in at index 2, right after the two header lines. Index 2
                                    // always exists here, and a later such pair pushes an earlier
                                    // one down.
                                    if (tile.titleText.equals("New Guest") ||
                                            tile.titleText.equals("Repeat Guest")) {
                                        items.add(2, new CommonTwoTile(commonTwoTile));
                                    } else {
                                        items.add(new CommonTwoTile(commonTwoTile));
                                    }
                                    commonTwoTile = new CommonTwoTile();
                                }
                            }
                        } else {

                            // Groups with an odd count are added one tile at a time.
                            int i = 0;
                            for (ReportTile tile : tiles) {
                                i++;
                                // For an appointments tile, checked_in_appointments is skipped and
                                // the loop goes on. Any other title ends this group's loop, after
                                // inserting the tile unless its title is next_two_appointments.
                                // Other tiles are appended in order, except those titled
                                // next_two_appointments.
                                if (tile.isTileAppointments()) {
                                    Log.v("VLAUEEEEEEESS   ", "" + tile.titleText);
                                    if (!tile.titleText.equals("checked_in_appointments")) {
                                        Log.d("VRV", "in if!!!!!!!!!!!!!!   " + tile.titleText);
                                        if (!tile.titleText.equals("next_two_appointments")) {
                                            // Seventh place, or last while fewer items are in.
                                            items.add(Math.min(7, items.size()), tile);
                                        }
                                        break;
                                    }
                                } else {
                                    Log.d("VRV", "in else!!!!!!!!!!!!!!   " + tile.titleText);
                                    if (!tile.titleText.equals("next_two_appointments")) {
                                        items.add(tile);
                                    }
                                }
                            }
                        }
                    }
                }
                // Metric tiles and then leaders are added after every tile group, so they always
                // end the list.
                if (Utils.isValid(location.tilesMetrics)) {
                    items.addAll(location.tilesMetrics);
                }
                List<Leader> leaders = location.leaders;
                if (Utils.isValid(leaders)) {
                    items.add(new Line("LEADERS"));
                    items.addAll(leaders);
                }
                setUpAdapter(items);
            }
        }
    }


    /**
     * Lays items on a three-column grid. Type 10 (full tiles), type 13 (text lines) and paired
     * rows take all 3 spans. Every other type takes 1, so three such cells share a row. The lookup
     * reads the list passed in, so it must be the list the grid shows.
     */
    @Override
    protected void setUpAdapter(@NonNull final List<Item> items) {
        mDynamicDashboard.smartBinder(this).grid(items, 3, new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = items.get(position).getItemType();

                return (type == 10
                        || type == 13
                        || type == COMMON_TWO_TILE) ? 3 : 1;
            }
        });
    }


    /**
     * Fills a cell by item type. Each cast assumes the view came from itemView for the same type,
     * and types not listed are left untouched.
     */
    @Override
    public void bind(View itemView, Item item) {
        switch (item.getItemType()) {
            case 14: {
                ReportTile tile = (ReportTile) item;
                ReportTileViewWithIcon tileViewWithIcon = (ReportTileViewWithIcon) itemView;
                tileViewWithIcon.setData(tile);
                break;
            }
            case 10: {
                ReportTile tileFull = (ReportTile) item;
                ReportTileViewFull reportTileViewFull = (ReportTileViewFull) itemView;
                reportTileViewFull.setData(tileFull);
                break;
            }
            case 12: {
                Leader leader = (Leader) item;
                LeaderView leaderView = (LeaderView) itemView;
                leaderView.setData(leader);
                break;
            }
            case 13: {
                Line line = (Line) item;
                TextLine textLine = (TextLine) itemView;
                textLine.setText(line.text);
                break;
            }
            case 11: {
                ReportTile progressTile = (ReportTile) item;
                ReportCircleProgressView circleProgress = (ReportCircleProgressView) itemView;
                circleProgress.setData(progressTile);
                break;
            }
            case COMMON_TWO_TILE: {
                // Recycled rows still hold the child views of an earlier pair, so they are emptied
                // before new children are added.
                LinearLayout linearLayout = (LinearLayout) itemView;
                linearLayout.removeAllViews();
                CommonTwoTile commonTwoTile = (CommonTwoTile) item;
                // Only icon and ticket tiles get a view, so a tile of another kind takes no room
                // in the row. Each child gets weight 1 after addView, matching the row's weight
                // sum of 2, so two tiles split the width equally.
                for (ReportTile reportTile : commonTwoTile.tiles) {
                    if (reportTile.isTileWithIcon()) {
                        ReportTileViewWithIcon tileViewWithIcon = new ReportTileViewWithIcon(getContext(), 1);
                        tileViewWithIcon.setData(reportTile);
                        tileViewWithIcon.setOnClickListener(v -> launchReportActivity(reportTile));
                        linearLayout.addView(tileViewWithIcon);
                        ((LinearLayout.LayoutParams) tileViewWithIcon.getLayoutParams()).weight = 1;
                    } else if (reportTile.isTileTickets()) {
                        ReportTileViewHorizontalWithIcon tileViewHorizontalWithIcon = new ReportTileViewHorizontalWithIcon(getContext());
                        tileViewHorizontalWithIcon.setData(reportTile);
                        tileViewHorizontalWithIcon.setOnClickListener(v -> launchReportActivity(reportTile));
                        linearLayout.addView(tileViewHorizontalWithIcon);
                        ((LinearLayout.LayoutParams) tileViewHorizontalWithIcon.getLayoutParams()).weight = 1;
                    }
                }
                break;
            }
        }

    }
    /**
     * Creates an empty cell for each view type that bind handles, and returns null for any other
     * type.
     */
    @Override
    public View itemView(Context context, int viewType) {
        View view = null;
        switch (viewType) {
            case 14:
                view = new ReportTileViewWithIcon(context, 2);
                break;
            case 10:
                view = new ReportTileViewFull(context);
                break;
            case 11:
                view = new ReportCircleProgressView(context);
                break;
            case 12:
                view = new LeaderView(context);
                break;
            case 13:
                view = new TextLine(context);
                break;
            case COMMON_TWO_TILE:
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // A weight sum of 2 lets each child with weight 1 take half the row.
                linearLayout.setWeightSum(2f);
                view = linearLayout;
                break;
        }
        return view;
    }

    /**
     * Item type of the paired-tile row. The span lookup, itemView and bind all check for it, and
     * CommonTwoTile returns it.
     */
    private static final int COMMON_TWO_TILE = 16;


    /**
     * Runs once, just before the next draw, then removes its own listener. It sets a grid cell to
     * the full screen width for type 1, or half of it for types 2 and 4; other types keep their
     * width. Nothing changes unless the cell's params belong to a GridLayoutManager.
     */
    private void adjustGridLayoutWidth(final View itemView, final int type) {
        if (itemView != null) {
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    int width = DisplayMetricsUtils.getScreenWidthPx();
                    if (lp instanceof GridLayoutManager.LayoutParams) {
                        GridLayoutManager.LayoutParams sglp = (GridLayoutManager.LayoutParams) lp;
                        switch (type) {
                            case 1:
                                sglp.width = width;
                                break;
                            case 2:
                            case 4:
                                sglp.width = width / 2;
                                break;
                        }
                        itemView.setLayoutParams(sglp);
                        GridLayoutManager layoutManager = (GridLayoutManager) mDynamicDashboard.getLayoutManager();

                    }
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * Staggered-grid form of the width change, again run once before the next draw. On a 1080 px
     * screen, type 1 spans all columns at 1080, types 2 and 4 get 540, and type 3 gets 360 with
     * its height frozen at the measured height. Afterwards the span assignments are invalidated so
     * the layout manager places the resized cells again.
     */
    private void adjustWidth(final View itemView, final int type) {
        if (itemView != null) {
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    int width = DisplayMetricsUtils.getScreenWidthPx();
                    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                        switch (type) {
                            case 1://full
                                sglp.setFullSpan(true);
                                sglp.width = width;
                                break;
                            case 2://half
                            case 4:
                                sglp.setFullSpan(false);
                                sglp.width = width / 2;
                                break;
                            case 3://one third
                                sglp.setFullSpan(false);
                                sglp.width = width / 3;
                                sglp.height = itemView.getHeight();
                                break;
                        }
                        itemView.setLayoutParams(sglp);
                        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) mDynamicDashboard.getLayoutManager();
                        lm.invalidateSpanAssignments();
                    }
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * Stores the time type in the arguments under the key "TimeType", the simple name of the
     * annotation class.
     */
    public static DynamicStaffReportsFragment newInstance(@TimeType String timeType) {
        DynamicStaffReportsFragment fragment = new DynamicStaffReportsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TimeType.class.getSimpleName(), timeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Grid item holding the tiles shown side by side in one full-width row. Its list stays null
     * until the first add, and the copy constructor shares the other holder's list rather than
     * copying it.
     */
    static class CommonTwoTile implements Item {
        public CommonTwoTile() {
        }

        public CommonTwoTile(CommonTwoTile commonTwoTile) {
            this.tiles = commonTwoTile.tiles;
        }

        List<ReportTile> tiles;

        @Override
        public String toString() {
            return "CommonTwoTile{" +
                    "tiles=" + tiles +
                    '}';
        }

        public void add(ReportTile tile) {
            if (tiles == null) {
                tiles = new ArrayList<>();
            }
            tiles.add(tile);
        }

        @Override
        public int getItemType() {
            return COMMON_TWO_TILE;
        }
    }
}

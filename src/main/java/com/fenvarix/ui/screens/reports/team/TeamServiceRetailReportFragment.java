/*
 * Shows a team's service and retail sales for a day, a span of weeks or a month, either as a list
 * of daily totals or as a bar chart, with Next and Previous paging between periods. getReportsData
 * asks RequestManager for the report. The response goes through filterData, which uses
 * filterServiceAndRetailSales and makeItems to sum each day's sales into a DayTotal. It stores one
 * item list per period in listOfItems, with that period's bounds at the same index in listOfDates.
 * showList, showGraph and the paging handlers then read the list at currentWeekPosition or
 * currentMonthPosition and pass it to setAdapterAndTotals or populateGraphData. The host must be
 * TeamServiceRetailReportActivity: onAttach casts to it, bindViews binds text views through it,
 * and its isGraph flag picks list or chart.
 */
package com.fenvarix.ui.screens.reports.team;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.reports.RetailSale;
import com.cybetor.models.reports.ServiceRetailResponse;
import com.cybetor.models.reports.ServiceSale;
import com.cybetor.models.requests.DateRange;
import com.cybetor.models.requests.RequestServiceAndRetailReports;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Item;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.fenvarix.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements View.OnClickListener so bindViews can register this fragment on all six paging and
 * chart-type buttons, all routed through onClick.
 */
public class TeamServiceRetailReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onViewCreated, so bindViews, the
     * fetch and the layout manager can all use it.
     */
    TeamServiceRetailReportActivity activity;
    /**
     * The branches here handle "day", "lastweeks", "current_month" and "last_month". onCreate
     * replaces this default with the argument, and a Previous click on a month page can switch it
     * to "last_month".
     */
    String dateRange = "day";
    LinearLayout linearPreviousNext, linearServiceAndRetailList, linearServiceAndRetailGraph, linearMonths;
    protected TextView textPrevious, textNext, textDatePeriod, textTotal, textServiceTotal, textRetailTotal;
    protected TextView textPreviousMonthGraph, textNextMonthGraph, textServiceGraph, textRetailGraph;
    protected RecyclerView recyclerServiceAndRetail;
    /**
     * Labels for the two month buttons, set by changeViews from lastDay on the first month load
     * only.
     */
    String previousMonth = "", currentMonth;
    /**
     * currentWeekPosition indexes listOfItems in "lastweeks" mode and currentMonthPosition in
     * every other mode; both start at the first list.
     */
    int currentWeekPosition = 0, currentMonthPosition = 0;
    /**
     * One item list per loaded period, each alternating a FormattedDate header and its DayTotal.
     * Weeks appear in the order weekDays lists them; months appear in fetch order, with the first
     * fetched month at index 0.
     */
    List<List<Item>> listOfItems;
    /**
     * Bounds of each period, read at the same index as listOfItems by the paging handlers and
     * filterData.
     */
    List<Dates> listOfDates;
    BarChart chartServiceAndRetail;
    /**
     * Which total the chart plots; retail until the Service button is tapped.
     */
    GraphType graphType = GraphType.RETAIL;

    /**
     * Stores the range under DateRange's simple class name, the key onCreate reads back. Creating
     * the fragment any other way leaves getArguments() null in onCreate.
     */
    public static TeamServiceRetailReportFragment newInstance(@DateRange String dateRange) {
        TeamServiceRetailReportFragment fragment = new TeamServiceRetailReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DateRange.class.getSimpleName(), dateRange);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        dateRange = bundle.getString(DateRange.class.getSimpleName());
    }

    /**
     * Switches to the list panel and shows the current page. When nothing is loaded yet it fetches
     * instead, and the fetch callback draws in the mode activity.isGraph picks.
     */
    public void showList() {
        linearServiceAndRetailList.setVisibility(View.VISIBLE);
        linearServiceAndRetailGraph.setVisibility(View.GONE);
        if (Utils.isValid(listOfItems)) {
            List<Item> items;
            // Weeks page by currentWeekPosition, every other range by currentMonthPosition.
            if (dateRange.equals("lastweeks")) {
                items = listOfItems.get(currentWeekPosition);
            } else {
                items = listOfItems.get(currentMonthPosition);
            }
            setAdapterAndTotals(items);

        } else {
            getReportsData();
        }
    }

    /**
     * Same as showList for the chart panel, also restyling the Service and Retail buttons for
     * graphType before drawing.
     */
    public void showGraph() {
        linearServiceAndRetailList.setVisibility(View.GONE);
        linearServiceAndRetailGraph.setVisibility(View.VISIBLE);
        handleShowHideGraphType(graphType);
        if (Utils.isValid(listOfItems)) {
            List<Item> items;
            if (dateRange.equals("lastweeks")) {
                items = listOfItems.get(currentWeekPosition);
            } else {
                items = listOfItems.get(currentMonthPosition);
            }
            populateGraphData(graphType, items);
        } else {
            getReportsData();
        }
    }

    /**
     * Builds the chart from one page: each FormattedDate adds an x label and each DayTotal adds a
     * bar at the next index. Because items alternate date and total, bar i sits under label i;
     * three days give labels 0 to 2 and bars at positions 0, 1 and 2. Also refreshes the three
     * total labels, and does nothing on an empty page.
     */
    private void populateGraphData(GraphType graphType, List<Item> items) {
        handleShowHideGraphType(graphType);
        if (Utils.isValid(items)) {
            setTotals(items);
            float total;
            String graphName = "";
            ArrayList<BarEntry> barEntriesPresent = new ArrayList<BarEntry>();
            ArrayList<String> xAxisDays = new ArrayList<String>();
            int position = 0;
            for (Item item : items) {
                if (item instanceof TimeUtils.FormattedDate) {
                    TimeUtils.FormattedDate formattedDate = (TimeUtils.FormattedDate) item;
                    String date = formattedDate.month + " " + formattedDate.day;
                    xAxisDays.add(date);
                } else if (item instanceof DayTotal) {
                    DayTotal dayTotal = (DayTotal) item;
                    if (graphType.equals(GraphType.RETAIL)) {
                        total = dayTotal.retailSaleTotal;
                        graphName = getString(R.string.retail);
                    } else {
                        total = dayTotal.serviceSaleTotal;
                        graphName = getString(R.string.service);
                    }
                    barEntriesPresent.add(new BarEntry(total, position));
                    position++;
                }
            }
            BarDataSet barDataSet = new BarDataSet(barEntriesPresent, graphName);
            BarData data = new BarData(xAxisDays, barDataSet);
            setData(chartServiceAndRetail, data);
        }
    }

    /**
     * Attaches the data, blanks the chart description, animates both axes over 2000 ms and
     * invalidates so the chart redraws.
     */
    private void setData(BarChart barChart, BarData data) {
        barChart.setData(data);
        barChart.setDescription("");
        barChart.animateXY(2000, 2000);
        barChart.invalidate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_retail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        // The paging row stays hidden until changeViews shows it for a week or month range.
        linearPreviousNext.setVisibility(View.GONE);

    }

    /**
     * Finds every view this fragment updates and registers onClick on the six buttons. It must run
     * before any show or fetch method, because they all write to these fields.
     */
    protected void bindViews(View view) {
        linearMonths = (LinearLayout) view.findViewById(R.id.linearMonths);

        textPreviousMonthGraph = activity.bindText(view, R.id.textPreviousMonthGraph);
        textNextMonthGraph = activity.bindText(view, R.id.textNextMonthGraph);
        textServiceGraph = activity.bindText(view, R.id.textServiceGraph);
        textRetailGraph = activity.bindText(view, R.id.textRetailGraph);

        textPreviousMonthGraph.setOnClickListener(this);
        textNextMonthGraph.setOnClickListener(this);
        textServiceGraph.setOnClickListener(this);
        textRetailGraph.setOnClickListener(this);

        linearServiceAndRetailList = (LinearLayout) view.findViewById(R.id.linearServiceAndRetailList);
        linearServiceAndRetailGraph = (LinearLayout) view.findViewById(R.id.linearServiceAndRetailGraph);
        chartServiceAndRetail = (BarChart) view.findViewById(R.id.chartServiceAndRetail);

        textDatePeriod = activity.bindText(view, R.id.textDatePeriod);
        textPrevious = activity.bindText(view, R.id.textPrevious);
        textNext = activity.bindText(view, R.id.textNext);
        textServiceTotal = activity.bindText(view, R.id.textServiceTotal);
        textRetailTotal = activity.bindText(view, R.id.textRetailTotal);
        textTotal = activity.bindText(view, R.id.textTotal);
        recyclerServiceAndRetail = (RecyclerView) view.findViewById(R.id.recyclerServiceAndRetail);
        linearPreviousNext = (LinearLayout) view.findViewById(R.id.linearPreviousNext);

        textNext.setOnClickListener(this);
        textPrevious.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting limits the fragment to TeamServiceRetailReportActivity; any other host throws
        // ClassCastException here.
        activity = (TeamServiceRetailReportActivity) context;
    }

    /**
     * Entry point for the host: redraws from cached lists in the mode activity.isGraph picks, or
     * starts a fetch when nothing is cached.
     */
    public void getReportsData() {
        if (Utils.isValid(listOfItems)) {
            if (activity.isGraph) {
                showGraph();
            } else {
                showList();
            }
        } else {
            getReportsData(dateRange, activity.isGraph);
        }
    }

    private boolean isAdapterDataValid() {
        return recyclerServiceAndRetail != null && recyclerServiceAndRetail.getAdapter() != null && recyclerServiceAndRetail.getAdapter().getItemCount() != 0;
    }

    /**
     * Requests the report for the current user's staff id and salon; only the weeks request sends
     * "4" as its last argument. isGraph is captured when the request starts, so switching modes
     * while waiting does not change which panel the answer fills.
     */
    private void getReportsData(@DateRange String dateRange, final boolean isGraph) {
        String staffId = UserManager.getCurrentUser().staffId;
        String salonId = UserManager.getMySalon().salonId;
        RequestServiceAndRetailReports reportRequest;
        Log.d("VRV", "dateRange!!!!!!!!!!!!!!!!!!!!!!!" + dateRange);
        if (dateRange.equals("lastweeks")) {

            reportRequest = new RequestServiceAndRetailReports(salonId, staffId, dateRange, "4");
        } else {

            reportRequest = new RequestServiceAndRetailReports(salonId, staffId, dateRange, "");
        }

        Log.i("SKP", reportRequest.toString());
        new RequestManager(activity).getServiceRetailReports("", reportRequest, "", new OnResponse<ServiceRetailResponse>() {
            @Override
            public void onResponse(ServiceRetailResponse response) {
                // A screen left before the answer came has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                Log.i("SKP", response.toString());
                filterData(response);
                // filterData assigns listOfItems on every path, so it is non-null here.
                int size = listOfItems.size();
                if (size > 0) {
                    // Shows the newest list: the latest full week, or the month just fetched, which
                    // Next, Previous and the list or graph switch then page from.
                    currentMonthPosition = size - 1;
                    List<Item> items = listOfItems.get(size - 1);
                    if (Utils.isValid(items)) {
                        if (isGraph) {
                            linearServiceAndRetailList.setVisibility(View.GONE);
                            linearServiceAndRetailGraph.setVisibility(View.VISIBLE);
                            handleShowHideGraphType(graphType);
                            populateGraphData(graphType, items);
                        } else {
                            linearServiceAndRetailList.setVisibility(View.VISIBLE);
                            linearServiceAndRetailGraph.setVisibility(View.GONE);
                            setAdapterAndTotals(items);
                        }
                    }
                }

            }
        });
    }

    /**
     * Month buttons mark the chosen one with a filled rounded shape and black text and the other
     * with a transparent background and white text. The Service and Retail buttons reuse this
     * styling.
     */
    private void unSelectForMonth(TextView textView) {
        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textView.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void selectForMonth(TextView textView) {
        textView.setBackgroundResource(R.drawable.shape_rounded_rect_filled);
        textView.setTextColor(getResources().getColor(android.R.color.black));
    }

    /**
     * Week buttons change only their text color: white while that direction can still page, gray
     * at the end of the range.
     */
    private void selectForWeeks(TextView textView) {
        textView.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void unSelectForWeeks(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Pages forward. Weeks move one step while not on the last week; months always jump back to
     * index 0, the month loaded first. isGraph picks whether the chart or the list is redrawn, and
     * the date label and button styles follow.
     */
    private void handleNextClick(boolean isGraph) {
        if (dateRange.equals("lastweeks")) {
            int size = listOfItems.size();

            // With four weeks at positions 0 to 3, Next from 2 shows 3, and further clicks change
            // nothing.
            if (currentWeekPosition < size - 1) {
                currentWeekPosition++;
                List<Item> items = listOfItems.get(currentWeekPosition);
                if (isGraph) {
                    populateGraphData(graphType, items);
                } else {
                    setAdapterAndTotals(items);
                }
                TimeUtils.FormattedDate firstDay = listOfDates.get(currentWeekPosition).firstDay;
                TimeUtils.FormattedDate lastDay = listOfDates.get(currentWeekPosition).lastDay;
                setDatePeriod(firstDay, lastDay);
            }
            // Runs even when no step was taken, so reaching or already being on the last week
            // grays both Next buttons and whitens both Previous buttons.
            if (currentWeekPosition == size - 1) {
                unSelectForWeeks(textNext);
                selectForWeeks(textPrevious);
                unSelectForWeeks(textNextMonthGraph);
                selectForWeeks(textPreviousMonthGraph);

            }
        } else if (dateRange.equals("last_month") || dateRange.equals("current_month")) {

            // Index 0 holds the first fetched month; the position and date label are set to match
            // it.
            List<Item> items = listOfItems.get(0);
            if (Utils.isValid(items)) {
                if (isGraph) {
                    populateGraphData(graphType, items);
                } else {
                    setAdapterAndTotals(items);
                }
                selectForMonth(textNextMonthGraph);
                unSelectForMonth(textPreviousMonthGraph);
                selectForMonth(textNext);
                unSelectForMonth(textPrevious);
                currentMonthPosition = 0;
                TimeUtils.FormattedDate firstDay = listOfDates.get(0).firstDay;
                TimeUtils.FormattedDate lastDay = listOfDates.get(0).lastDay;
                setDatePeriod(firstDay, lastDay);
            }

        }

    }

    /**
     * Pages back. Weeks step down while above 0; months show the list at index 1, fetching it
     * first when it is not loaded.
     */
    private void handlePreviousClick(boolean isGraph) {
        if (dateRange.equals("lastweeks")) {

            // From position 1 this shows week 0; at 0 nothing moves.
            if (currentWeekPosition > 0 && currentWeekPosition < listOfItems.size()) {
                currentWeekPosition--;
                List<Item> items = listOfItems.get(currentWeekPosition);
                if (isGraph) {
                    populateGraphData(graphType, items);
                } else {
                    setAdapterAndTotals(items);
                }
                TimeUtils.FormattedDate firstDay = listOfDates.get(currentWeekPosition).firstDay;
                TimeUtils.FormattedDate lastDay = listOfDates.get(currentWeekPosition).lastDay;
                setDatePeriod(firstDay, lastDay);
            }
            // As in handleNextClick, this restyles even without a step: at week 0 Previous is
            // grayed and Next turns white.
            if (currentWeekPosition == 0) {
                unSelectForWeeks(textPrevious);
                selectForWeeks(textNext);
                unSelectForWeeks(textPreviousMonthGraph);
                selectForWeeks(textNextMonthGraph);
            }
        } else if (dateRange.equals("last_month") || dateRange.equals("current_month")) {
            try {
                // Throws IndexOutOfBoundsException while only the first month is loaded. The catch
                // then fetches the previous month, whose list is appended at index 1. The index
                // moves only once that month is there.
                List<Item> items = listOfItems.get(1);
                currentMonthPosition = 1;
                if (Utils.isValid(items)) {
                    if (isGraph) {
                        populateGraphData(graphType, items);
                    } else {
                        setAdapterAndTotals(items);
                    }
                    selectForMonth(textPrevious);
                    unSelectForMonth(textNext);
                    selectForMonth(textPreviousMonthGraph);
                    unSelectForMonth(textNextMonthGraph);
                    TimeUtils.FormattedDate firstDay = listOfDates.get(1).firstDay;
                    TimeUtils.FormattedDate lastDay = listOfDates.get(1).lastDay;
                    setDatePeriod(firstDay, lastDay);
                }
            } catch (Exception e) {
                // previous month not loaded yet: fetch it
                dateRange = "last_month";

                getReportsData(dateRange, isGraph);
                // Buttons are restyled right away, before the answer arrives. onResponse then sets
                // currentMonthPosition to the last list, index 1 when the fetched month had sales,
                // and draws it.
                selectForMonth(textPrevious);
                unSelectForMonth(textNext);
                selectForMonth(textPreviousMonthGraph);
                unSelectForMonth(textNextMonthGraph);
            }
        }

    }

    /**
     * List buttons page with isGraph false and graph buttons with true. The Service and Retail
     * buttons set graphType first because showGraph reads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textPrevious:
                handlePreviousClick(false);
                break;

            case R.id.textNext:
                handleNextClick(false);
                break;

            case R.id.textPreviousMonthGraph:
                handlePreviousClick(true);
                break;

            case R.id.textNextMonthGraph:
                handleNextClick(true);
                break;

            case R.id.textServiceGraph:
                graphType = GraphType.SERVICE;
                showGraph();
                break;

            case R.id.textRetailGraph:
                graphType = GraphType.RETAIL;
                showGraph();
                break;

        }
    }

    /**
     * Highlights the button for the plotted total and unhighlights the other, using the month
     * button styling.
     */
    private void handleShowHideGraphType(GraphType graphType) {
        switch (graphType) {
            case RETAIL:
                selectForMonth(textRetailGraph);
                unSelectForMonth(textServiceGraph);
                break;

            case SERVICE:
                selectForMonth(textServiceGraph);
                unSelectForMonth(textRetailGraph);
                break;
        }
    }

    /**
     * Formats a date as month, a space, then day, the same text the chart uses for its x labels.
     */
    private String display(TimeUtils.FormattedDate formattedDate) {
        return formattedDate.month + " " + formattedDate.day;
    }

    /**
     * Sets the period header and paging controls for the range from firstDay and lastDay of the
     * latest response. filterData calls it after resetting or keeping listOfItems and before
     * adding new lists, so in month modes listOfItems.size() is 0 only on the first load.
     */
    private void changeViews() {

        switch (dateRange) {
            case "day":
                linearPreviousNext.setVisibility(View.GONE);
                linearMonths.setVisibility(View.GONE);
                // Day mode has a single date, so only firstDay is shown and both paging rows are
                // hidden.
                textDatePeriod.setText(display(firstDay));
                break;


            case "lastweeks":
                linearPreviousNext.setVisibility(View.VISIBLE);
                linearMonths.setVisibility(View.VISIBLE);
                // Shows the whole fetched span; filterData then narrows it to the current week
                // once the weeks are built.
                textDatePeriod.setText(display(firstDay) + " " + getString(R.string.to) + " " + display(lastDay));

                textNext.setText(getString(R.string.next));
                textPrevious.setText(getString(R.string.prev));

                textNextMonthGraph.setText(getString(R.string.next));
                textPreviousMonthGraph.setText(getString(R.string.prev));

                break;

            case "current_month":
                linearPreviousNext.setVisibility(View.VISIBLE);
                linearMonths.setVisibility(View.VISIBLE);
                setDatePeriod(firstDay, lastDay);
                // Month labels are set once: lastDay's month for Next and the month before it for
                // Previous. A later last_month fetch arrives with one list already stored and
                // leaves them unchanged.
                if (listOfItems.size() == 0) {
                    currentMonth = lastDay.month;
                    previousMonth = lastDay.lastMonthName();
                    textNext.setText(currentMonth);
                    textPrevious.setText(previousMonth);
                    selectForMonth(textNext);

                    textNextMonthGraph.setText(currentMonth);
                    textPreviousMonthGraph.setText(previousMonth);
                    selectForMonth(textNextMonthGraph);
                }
                break;

            case "last_month":
                linearPreviousNext.setVisibility(View.VISIBLE);
                linearMonths.setVisibility(View.VISIBLE);
                setDatePeriod(firstDay, lastDay);
                if (listOfItems.size() == 0) {
                    currentMonth = lastDay.month;
                    previousMonth = lastDay.lastMonthName();
                    textNext.setText(currentMonth);
                    textPrevious.setText(previousMonth);
                    selectForMonth(textNext);

                    textNextMonthGraph.setText(currentMonth);
                    textPreviousMonthGraph.setText(previousMonth);
                    selectForMonth(textNextMonthGraph);
                }
                break;
        }

    }

    private void setDatePeriod(TimeUtils.FormattedDate firstDay, TimeUtils.FormattedDate lastDay) {
        textDatePeriod.setText(display(firstDay) + " " + getString(R.string.to) + " " + display(lastDay));
    }

    /**
     * Bounds of the latest response, kept for changeViews; a parse failure leaves the previous
     * values in place.
     */
    private TimeUtils.FormattedDate firstDay, lastDay;

    /**
     * Turns a response into item lists. Week mode replaces listOfItems and cuts weekDays into runs
     * of seven, closing each run into one list plus its Dates. Month modes append one list per
     * response, and day mode replaces the lists with one.
     */
    private void filterData(ServiceRetailResponse response) {
        try {
            firstDay = TimeUtils.parseDate(response.getFirstDay(), "yyyy-MM-dd");

            lastDay = TimeUtils.parseDate(response.getLastDay(), "yyyy-MM-dd");

        } catch (ParseException e) {
        }

        // listOfDates is never reset here, so each response adds to it.
        if (listOfDates == null) {
            listOfDates = new ArrayList<>();
        }
        HashMap<TimeUtils.FormattedDate, DayTotal> totalHashMap = new HashMap<>();
        List<String> weekDays = response.getWeekDays();
        // Month lists accumulate across fetches so that both the current month and the previous
        // one can be paged to.
        if (dateRange.equals("last_month") || dateRange.equals("current_month")) {

            if (listOfItems == null) {
                listOfItems = new ArrayList<>();
            }
            listOfDates.add(new Dates(firstDay, lastDay));
        } else if (dateRange.equals("day")) {
            listOfItems = new ArrayList<>();
            listOfDates.add(new Dates(firstDay, lastDay));
        } else {
            listOfItems = new ArrayList<>();
        }
        changeViews();
        // weekDayCount counts days in the open week and week counts closed weeks, so
        // weekDays.get(week * 7) is the open week's first day.
        int weekDayCount = 0, week = 0;
        int weekDaySize = weekDays.size();
        for (int i = 0; i < weekDaySize; i++) {
            try {

                TimeUtils.FormattedDate date = TimeUtils.parseDate(weekDays.get(i), "yyyy-MM-dd");
                if (dateRange.equals("lastweeks")) {
                    weekDayCount++;
                    filterServiceAndRetailSales(totalHashMap, date, response);
                    // With 28 days, weeks close at i = 6, 13, 20 and 27 and start at 0, 7, 14 and
                    // 21. Only full runs of seven close a week, so with 30 days the last two days
                    // form no week.
                    if (weekDaySize >= 7) {
                        if (weekDayCount == 7) {
                            TimeUtils.FormattedDate firstDay = TimeUtils.parseDate(weekDays.get(week * weekDayCount), "yyyy-MM-dd");

                            TimeUtils.FormattedDate lastDay = TimeUtils.parseDate(weekDays.get(i), "yyyy-MM-dd");
                            listOfDates.add(new Dates(firstDay, lastDay));
                            week++;

                            makeItems(totalHashMap);
                            weekDayCount = 0;
                            totalHashMap = new HashMap<>();
                            // Ends on the newest built week, so the weeks view opens on it; an
                            // empty week leaves the index on the one before it.
                            currentWeekPosition = listOfItems.size() - 1;
                        }
                    } else {
                        // Fewer than seven days form one week spanning all of them; week is 0, so
                        // it starts at weekDays.get(0).
                        if (weekDayCount == weekDays.size()) {
                            TimeUtils.FormattedDate firstDay = TimeUtils.parseDate(weekDays.get(week * weekDayCount), "yyyy-MM-dd");

                            TimeUtils.FormattedDate lastDay = TimeUtils.parseDate(weekDays.get(i), "yyyy-MM-dd");
                            listOfDates.add(new Dates(firstDay, lastDay));
                            week++;

                            makeItems(totalHashMap);
                            weekDayCount = 0;
                            totalHashMap = new HashMap<>();
                            currentWeekPosition = listOfItems.size() - 1;

                        }
                    }

                } else {
                    // Other ranges collect every day into one map, which becomes a single list
                    // after the loop.
                    filterServiceAndRetailSales(totalHashMap, date, response);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!dateRange.equals("lastweeks")) {

            makeItems(totalHashMap);
        } else if (Utils.isValid(listOfItems)) {
            // Replaces the whole-span header set by changeViews with the bounds of the week being
            // shown.
            setDatePeriod(listOfDates.get(currentWeekPosition).firstDay, listOfDates.get(currentWeekPosition).lastDay);
        }
    }

    /**
     * Turns one period's day map into a list sorted by date that alternates date header and
     * totals. Three days with sales give six items: date, total, date, total, date, total. Adds
     * nothing to listOfItems when the map is empty, and drops that week's dates.
     */
    private void makeItems(HashMap<TimeUtils.FormattedDate, DayTotal> totalHashMap) {
        List<Item> items = new ArrayList<>();
        Set<Map.Entry<TimeUtils.FormattedDate, DayTotal>> set = totalHashMap.entrySet();
        List<Map.Entry<TimeUtils.FormattedDate, DayTotal>> list =
                new ArrayList<Map.Entry<TimeUtils.FormattedDate, DayTotal>>(set);
        Collections.sort(list, new Comparator<Map.Entry<TimeUtils.FormattedDate, DayTotal>>() {
            public int compare(Map.Entry<TimeUtils.FormattedDate, DayTotal> o1,
                               Map.Entry<TimeUtils.FormattedDate, DayTotal> o2) {
                // HashMap order is arbitrary, so entries are sorted by their keys' date field
                // before being laid out.
                return (o1.getKey().date.compareTo(o2.getKey().date));
            }
        });
        for (Map.Entry<TimeUtils.FormattedDate, DayTotal> entry : list) {
            TimeUtils.FormattedDate key = entry.getKey();
            DayTotal value = entry.getValue();
            items.add(key);
            items.add(value);
        }
        if (Utils.isValid(items)) {
            listOfItems.add(items);

        } else if (dateRange.equals("lastweeks")) {
            // Removing the week bounds just added keeps listOfDates aligned with listOfItems for
            // weeks.
            listOfDates.remove(listOfDates.size() - 1);
        }
    }

    /**
     * Refreshes the totals and gives the recycler a new layout manager and adapter for this page
     * on each call.
     */
    private void setAdapterAndTotals(List<Item> items) {
        setTotals(items);
        recyclerServiceAndRetail.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerServiceAndRetail.setAdapter(new ServiceRetailAdapter(items));
    }

    /**
     * Sums only DayTotal items, skipping date headers. Days with 10 and 2.5 in service show
     * "$12.5", and Java's float text turns a whole 10 into "$10.0".
     */
    private void setTotals(List<Item> items) {
        float serviceSaleTotal = 0;
        float retailSaleTotal = 0;
        for (Item item : items) {
            if (item instanceof DayTotal) {
                DayTotal dayTotal = (DayTotal) item;
                serviceSaleTotal = serviceSaleTotal + dayTotal.serviceSaleTotal;
                retailSaleTotal = retailSaleTotal + dayTotal.retailSaleTotal;
            }
        }
        textServiceTotal.setText("$" + serviceSaleTotal);
        textRetailTotal.setText("$" + retailSaleTotal);
        textTotal.setText("$" + (serviceSaleTotal + retailSaleTotal));
    }

    /**
     * Adds every sale dated on date into that day's DayTotal in the map, creating it with both
     * lists empty on the first match. Each call scans all service and retail sales of the
     * response, so a day without sales gets no entry and makeItems leaves it out. Dates match
     * through FormattedDate.equals, and a sale whose date fails to parse is skipped.
     */
    private void filterServiceAndRetailSales(HashMap<TimeUtils.FormattedDate, DayTotal> totalHashMap, TimeUtils.FormattedDate date, ServiceRetailResponse response) {
        for (ServiceSale serviceSale : response.getServiceSales()) {
            try {
                TimeUtils.FormattedDate serviceDate = TimeUtils.parseDate(serviceSale.getServiceDate(), "yyyy-MM-dd");
                if (serviceDate.equals(date)) {
                    DayTotal dayTotal = totalHashMap.get(serviceDate);
                    if (dayTotal == null) {
                        dayTotal = new DayTotal();
                        dayTotal.setDayDate(date);
                        dayTotal.setRetailSales(new ArrayList<RetailSale>());
                        dayTotal.setServiceSales(new ArrayList<ServiceSale>());
                        dayTotal.getServiceSales().add(serviceSale);
                    } else {
                        dayTotal.getServiceSales().add(serviceSale);
                    }
                    // Prices are added as Utils.parseFloat reads them; two services priced 15 on
                    // one day give serviceSaleTotal 30.
                    dayTotal.serviceSaleTotal = dayTotal.serviceSaleTotal + Utils.parseFloat(serviceSale.getPrice());
                    totalHashMap.put(date, dayTotal);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        for (RetailSale retailSale : response.getRetailSales()) {
            try {
                TimeUtils.FormattedDate retailDate = TimeUtils.parseDate(retailSale.getPurchaseDate(), "yyyy-MM-dd");
                if (retailDate.equals(date)) {
                    DayTotal dayTotal = totalHashMap.get(retailDate);
                    if (dayTotal == null) {
                        dayTotal = new DayTotal();
                        dayTotal.setDayDate(date);
                        dayTotal.setRetailSales(new ArrayList<RetailSale>());
                        dayTotal.setServiceSales(new ArrayList<ServiceSale>());
                        dayTotal.getRetailSales().add(retailSale);
                    } else {
                        dayTotal.getRetailSales().add(retailSale);
                    }
                    dayTotal.retailSaleTotal = dayTotal.retailSaleTotal + Utils.parseFloat(retailSale.getPrice());
                    totalHashMap.put(date, dayTotal);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a page as alternating rows, choosing the layout from each item's getItemType.
     */
    static class ServiceRetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Item> items;

        public ServiceRetailAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getItemType();
        }

        // view type 0: date header row, 2: day totals row
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 2:
                    holder = new ServiceRetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_retail_content, parent, false));
                    break;
                case 0:
                    holder = new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_retail_item_day, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Item item = items.get(position);
            switch (getItemViewType(position)) {
                case 2:
                    ServiceRetailHolder serviceRetailHolder = (ServiceRetailHolder) holder;
                    DayTotal dayTotal = (DayTotal) item;
                    serviceRetailHolder.textRetailTotal.setText("$" + dayTotal.retailSaleTotal);
                    serviceRetailHolder.textServiceTotal.setText("$" + dayTotal.serviceSaleTotal);
                    break;

                case 0:
                    DateHolder dateHolder = (DateHolder) holder;
                    TimeUtils.FormattedDate formattedDate = (TimeUtils.FormattedDate) item;
                    // monthNum is shown plus one, in month-day-year order joined by dashes.
                    String date = ((formattedDate.monthNum + 1) + "-" + formattedDate.day + "-" + formattedDate.yearNum);
                    dateHolder.textDayMonthDate.setText(date);
                    break;

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        TextView textDayMonthDate;

        public DateHolder(View itemView) {
            super(itemView);
            textDayMonthDate = (TextView) itemView.findViewById(R.id.textDayMonthDate);
        }
    }

    static class ServiceRetailHolder extends RecyclerView.ViewHolder {

        TextView textRetailTotal, textServiceTotal;

        public ServiceRetailHolder(View itemView) {
            super(itemView);
            textRetailTotal = (TextView) itemView.findViewById(R.id.textRetailTotal);
            textServiceTotal = (TextView) itemView.findViewById(R.id.textServiceTotal);
        }
    }



    /**
     * One day's sales and their running sums, filled by filterServiceAndRetailSales; item type 2
     * makes the adapter show it as a totals row.
     */
    static class DayTotal implements Item {
        List<ServiceSale> serviceSales;
        List<RetailSale> retailSales;
        public float serviceSaleTotal = 0;
        public float retailSaleTotal = 0;
        TimeUtils.FormattedDate dayDate;

        public void setServiceSales(List<ServiceSale> serviceSales) {
            this.serviceSales = serviceSales;
        }

        public List<ServiceSale> getServiceSales() {
            return serviceSales;
        }

        public List<RetailSale> getRetailSales() {
            return retailSales;
        }

        public void setRetailSales(List<RetailSale> retailSales) {
            this.retailSales = retailSales;
        }

        public void setDayDate(TimeUtils.FormattedDate dayDate) {
            this.dayDate = dayDate;
        }

        public TimeUtils.FormattedDate getDayDate() {
            return dayDate;
        }

        @Override
        public int getItemType() {
            return 2;
        }

        /**
         * Hashes by day of month only, so totals on the same day number in different months share
         * a hash; equals still compares the whole dayDate.
         */
        @Override
        public int hashCode() {
            return dayDate.day;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DayTotal) {
                DayTotal dayTotal = (DayTotal) o;
                return dayTotal.dayDate.equals(dayDate);
            }
            return super.equals(o);
        }

    }


    /**
     * Start and end of one period, read by the paging handlers to label the page.
     */
    static class Dates {
        public Dates(TimeUtils.FormattedDate firstDay, TimeUtils.FormattedDate lastDay) {
            this.firstDay = firstDay;
            this.lastDay = lastDay;
        }

        TimeUtils.FormattedDate firstDay, lastDay;
    }

    /**
     * Chooses which DayTotal sum populateGraphData plots.
     */
    enum GraphType {
        SERVICE,
        RETAIL
    }
}

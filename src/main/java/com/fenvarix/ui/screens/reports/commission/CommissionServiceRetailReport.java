/*
 * Shows the current user's service and retail sales for a chosen date range, either as a list of
 * daily totals or as a bar chart of one sale type. A fetch through RequestManager hands its
 * response to filterData, which groups sales by day into DayTotal objects and builds pages. Each
 * page in listOfItems alternates a date with its DayTotal, and listOfDates holds the first and
 * last day of each period. Previous and Next buttons in both list and graph mode move
 * currentWeekPosition or currentMonthPosition and redraw that page, and the totals row sums the
 * page shown. Tapping a day row publishes its sales in static fields and opens ServiceDetails.
 */
package com.fenvarix.ui.screens.reports.commission;

import android.content.Context;
import android.content.Intent;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must be attached to a CommissionServiceRetailReportActivity, since onAttach casts the context
 * and bindViews uses that activity's bindText. Every navigation and graph-type button is routed
 * through the single onClick below.
 */
public class CommissionServiceRetailReport extends Fragment implements View.OnClickListener {
    protected TextView textDatePeriod;

    protected TextView textNext;

    protected TextView textPrevious;

    protected TextView textNextMonthGraph;

    protected TextView textPreviousMonthGraph;

    protected RecyclerView recyclerServiceAndRetail;

    protected TextView textServiceTotal;

    protected TextView textRetailTotal;

    protected TextView textTotal;

    LinearLayout linearPreviousNext;

    LinearLayout linearMonths;

    BarChart chartServiceAndRetail;

    LinearLayout linearServiceAndRetailList;

    LinearLayout linearServiceAndRetailGraph;

    TextView textServiceGraph;

    TextView textRetailGraph;

    CommissionServiceRetailReportActivity activity;
    /**
     * One Dates per period, read at the same index as listOfItems when paging. For month ranges it
     * grows with each response, and makeItems removes the entry again for a week with no sales.
     */
    List<Dates> listOfDates;
    /**
     * Pages of report rows. Each inner list alternates a FormattedDate and its DayTotal in date
     * order, and only non-empty lists are added. Week and day ranges rebuild it on every response,
     * while month ranges keep appending to it.
     */
    List<List<Item>> listOfItems;
    String currentMonth;
    /**
     * Label for the Previous month buttons, filled from lastDay on the first month response.
     */
    String previousMonth = "";
    /**
     * Bounds of the range in the latest response, parsed from its first and last day strings.
     */
    TimeUtils.FormattedDate firstDay, lastDay;
    /**
     * Day strings in yyyy-MM-dd form from the latest response; filterData walks them in order and
     * changeViews builds the week label from them.
     */
    List<String> weekDays;
    /**
     * Set to the tapped day's sales just before ServiceDetails is started. Being static, they
     * outlive this fragment and are shared by every instance.
     */
    public static List<ServiceSale> servicelist;
    public static List<RetailSale> retaillist;
    /**
     * Page indexes into listOfItems and listOfDates: the week index is used for lastweeks, the
     * month index for every other range.
     */
    int currentWeekPosition = 0;
    int currentMonthPosition = 0;
    /**
     * Sale type the chart plots. It is RETAIL until a type tab is tapped, and it is kept when
     * switching between list and graph.
     */
    GraphType graphType = GraphType.RETAIL;
    /**
     * Stores the range under DateRange's simple class name, the same key onCreate reads back.
     */
    public static CommissionServiceRetailReport newInstance(@DateRange String dateRange) {
        CommissionServiceRetailReport fragment = new CommissionServiceRetailReport();
        Bundle bundle = new Bundle();
        bundle.putString(DateRange.class.getSimpleName(), dateRange);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaced in onCreate by the argument, and later set to last_month when Previous has to fetch
     * the earlier month.
     */
    String dateRange = "day";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through newInstance, and the next
        // line would then throw.
        Bundle bundle = getArguments();
        dateRange = bundle.getString(DateRange.class.getSimpleName());
    }

    /**
     * Reuses the cached page at the current position when data is loaded. Otherwise getReportsData
     * starts a fetch, and the response shows the list or the graph according to activity.isGraph.
     */
    public void showList() {
        linearServiceAndRetailList.setVisibility(View.VISIBLE);
        linearServiceAndRetailGraph.setVisibility(View.GONE);
        if (Utils.isValid(listOfItems)) {
            List<Item> items;
            if (dateRange.equals("lastweeks")) {
                items = listOfItems.get(currentWeekPosition);
            } else
                items = listOfItems.get(currentMonthPosition);
            setAdapterAndTotals(items);
        } else
            getReportsData();
    }

    /**
     * Same flow as showList but for the chart. The type tabs are highlighted before drawing, so
     * they match graphType even while a fetch is still pending.
     */
    public void showGraph() {
        linearServiceAndRetailList.setVisibility(View.GONE);
        linearServiceAndRetailGraph.setVisibility(View.VISIBLE);
        handleShowHideGraphType(graphType);
        if (Utils.isValid(listOfItems)) {
            List<Item> items;
            if (dateRange.equals("lastweeks")) {
                items = listOfItems.get(currentWeekPosition);
            } else
                items = listOfItems.get(currentMonthPosition);
            populateGraphData(graphType, items);
        } else
            getReportsData();
    }

    /**
     * Builds the bar chart from one page. Because dates and DayTotals alternate, the label added
     * for a date and the bar added for the DayTotal after it share one x index. For example, two
     * days give labels at 0 and 1 and bars at 0 and 1, and each bar shows that day's retail or
     * service total according to graphType.
     */
    private void populateGraphData(GraphType graphType, List<Item> items) {
        handleShowHideGraphType(graphType);
        if (Utils.isValid(items)) {
            // The summary texts are refreshed here too, so in graph mode they follow the page
            // shown.
            setTotals(items);
            // The data set name is taken from the last DayTotal seen, so it stays empty only if
            // the page holds no totals.
            String graphName="";
            ArrayList<BarEntry> barEntriesPresent = new ArrayList<>();
            ArrayList<String> xAxisDays = new ArrayList<>();
            int position = 0;
            for (Item item : items) {
                if (item instanceof TimeUtils.FormattedDate) {
                    TimeUtils.FormattedDate formattedDate = (TimeUtils.FormattedDate) item;
                    String date = formattedDate.month + " " + formattedDate.day;
                    xAxisDays.add(date);
                } else if (item instanceof DayTotal) {
                    DayTotal dayTotal = (DayTotal) item;
                    float total;
                    if (graphType.equals(GraphType.RETAIL)) {
                        total= dayTotal.retailSaleTotal;
                        graphName=getString(R.string.retail);
                    } else {
                        total= dayTotal.serviceSaleTotal;
                        graphName=getString(R.string.service);
                    }
                    // position counts DayTotals only, so the date entries don't shift the bars
                    // away from their labels.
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
     * Hands the data to the chart, clears its description text and animates both axes over 2000
     * ms. It then colors the axes, the value labels and the legend with inverse_color, and
     * invalidate makes the chart redraw.
     */
    private void setData(BarChart barChart, BarData data) {
        barChart.setData(data);
        barChart.setDescription("");
        barChart.animateXY(2000, 2000);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getAxisLeft().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getAxisRight().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getBarData().setValueTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getLegend().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.invalidate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment machinery adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_service_retail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Navigation stays hidden until changeViews shows it for week and month ranges once data
        // arrives.
        linearPreviousNext.setVisibility(View.GONE);
    }


    /**
     * Relies on activity being set in onAttach, which the fragment lifecycle runs before
     * onViewCreated. The list and graph panels each have their own Previous and Next buttons, and
     * all of them share this fragment as listener.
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
        chartServiceAndRetail.setDescription("");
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
        activity = (CommissionServiceRetailReportActivity) context;
    }

    /**
     * Fetches only while no page is cached; with cached pages it redraws in the mode
     * activity.isGraph selects. showList and showGraph call here when data is empty, and the fetch
     * path never calls them back, so no loop forms.
     */
    public void getReportsData() {
        if (!Utils.isValid(listOfItems))
            getReportsData(dateRange, activity.isGraph);
        else if (activity.isGraph)
            showGraph();
        else
            showList();

    }

    /**
     * True only when the recycler is bound, has an adapter, and that adapter has at least one row.
     */
    private boolean isAdapterDataValid() {
        return recyclerServiceAndRetail != null && recyclerServiceAndRetail.getAdapter() != null &&
                recyclerServiceAndRetail.getAdapter().getItemCount() != 0;
    }

    /**
     * Sends the current user's salon and staff ids with the range. lastweeks passes "4" as the
     * last argument and every other range passes an empty string. isGraph is captured, so the
     * response draws the mode that was chosen when the request began.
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
        new RequestManager(activity).getServiceRetailReports("", reportRequest, dateRange, new OnResponse<ServiceRetailResponse>() {
            @Override
            public void onResponse(ServiceRetailResponse response) {
                // A screen left before the answer came has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                // filterData rebuilds the lists first. The last list is shown: the newest week for
                // lastweeks, and the newest appended month for month ranges, which Next, Previous
                // and the list or graph switch then page from. The size check matters because
                // periods without sales add no list.
                filterData(response);
                int size = listOfItems.size();
                if (size > 0) {
                    // For lastweeks, filterData has already moved currentWeekPosition to the last
                    // week. The month index is set here to the same last page, which is the one
                    // used by the other ranges.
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
     * Month-style deselect: clear background with white text. The graph-type tabs use this same
     * pair of styles.
     */
    private void unSelectForMonth(TextView textView) {
        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textView.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Month-style select: filled rounded background with black text, marking the month or tab in
     * view.
     */
    private void selectForMonth(TextView textView) {
        textView.setBackgroundResource(R.drawable.shape_rounded_rect_filled);
        textView.setTextColor(getResources().getColor(android.R.color.black));
    }

    /**
     * Week buttons change only their text color: white for a direction that still has pages, gray
     * at the end of the range.
     */
    private void selectForWeeks(TextView textView) {
            textView.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void unSelectForWeeks(TextView textView) {
            textView.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * For week ranges this steps one page forward while not on the last week, then grays Next once
     * the last week is reached. For example, with four weeks at position 2, one click shows week
     * index 3 with its dates and grays Next. Month ranges always jump to index 0, the first month
     * appended.
     */
    private void handleNextClick(boolean isGraph) {
        if (dateRange.equals("lastweeks")) {
            int size = listOfItems.size();
            if (currentWeekPosition < size - 1) {
                currentWeekPosition++;
                List<Item> items = listOfItems.get(currentWeekPosition);
                if (isGraph)
                    populateGraphData(graphType, items);
                else
                    setAdapterAndTotals(items);

                TimeUtils.FormattedDate firstDay = listOfDates.get(currentWeekPosition).firstDay;
                TimeUtils.FormattedDate lastDay = listOfDates.get(currentWeekPosition).lastDay;
                setDatePeriod(firstDay, lastDay);
            }
            // Checked after the step as well, so a click made while already on the last week only
            // refreshes the highlight.
            if (currentWeekPosition == size - 1) {
                unSelectForWeeks(textNext);
                selectForWeeks(textPrevious);
                unSelectForWeeks(textNextMonthGraph);
                selectForWeeks(textPreviousMonthGraph);
            }
        } else if (dateRange.equals("last_month") || dateRange.equals("current_month")) {
            // Next returns to index 0 whatever page is shown, since month ranges hold at most the
            // first month and the earlier one.
            List<Item> items = listOfItems.get(0);
            if (Utils.isValid(items)) {
                if (isGraph)
                    populateGraphData(graphType, items);
                else
                    setAdapterAndTotals(items);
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
     * Mirrors handleNextClick. Week ranges step back while above 0 and gray Previous at the first
     * week. For month ranges, index 1 is the earlier month, which is fetched on first use.
     */
    private void handlePreviousClick(boolean isGraph) {
        if (dateRange.equals("lastweeks")) {
            if (currentWeekPosition > 0 && currentWeekPosition < listOfItems.size()) {
                currentWeekPosition--;
                List<Item> items = listOfItems.get(currentWeekPosition);
                if (isGraph)
                    populateGraphData(graphType, items);
                else
                    setAdapterAndTotals(items);

                TimeUtils.FormattedDate firstDay = listOfDates.get(currentWeekPosition).firstDay;
                TimeUtils.FormattedDate lastDay = listOfDates.get(currentWeekPosition).lastDay;
                setDatePeriod(firstDay, lastDay);
            }
            if (currentWeekPosition == 0) {

                unSelectForWeeks(textPrevious);
                selectForWeeks(textNext);
                unSelectForWeeks(textPreviousMonthGraph);
                selectForWeeks(textNextMonthGraph);
            }
        } else if (dateRange.equals("last_month") || dateRange.equals("current_month")) {
            // Index 1 exists only after a last_month response has been appended. On the first
            // Previous after a current_month load, get(1) throws IndexOutOfBoundsException. The
            // catch then switches the range to last_month and fetches it, and the response appends
            // and shows it at index 1. The position moves only once that month is there.
            try {
                List<Item> items = listOfItems.get(1);
                currentMonthPosition = 1;
                if (Utils.isValid(items)) {
                    if (isGraph)
                        populateGraphData(graphType, items);
                    else
                        setAdapterAndTotals(items);
                    selectForMonth(textPrevious);
                    unSelectForMonth(textNext);
                    selectForMonth(textPreviousMonthGraph);
                    unSelectForMonth(textNextMonthGraph);
                    TimeUtils.FormattedDate firstDay = listOfDates.get(1).firstDay;
                    TimeUtils.FormattedDate lastDay = listOfDates.get(1).lastDay;
                    setDatePeriod(firstDay, lastDay);
                }
            } catch (Exception e) {
                // The range stays last_month from here on, and filterData and the click handlers
                // treat it just like current_month. The highlights switch at once, before the
                // response arrives.
                dateRange = "last_month";
                getReportsData(dateRange, isGraph);
                selectForMonth(textPrevious);
                unSelectForMonth(textNext);
                selectForMonth(textPreviousMonthGraph);
                unSelectForMonth(textNextMonthGraph);
            }
        }
    }

    /**
     * List buttons pass false and graph buttons pass true, so paging redraws the panel that is
     * visible. The type tabs store the new graphType before showGraph redraws the cached page or
     * fetches one.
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
     * Highlights the tab for the given type and dims the other one, using the month styles.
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
     * Month field, a space, then the day number; used for the date labels in the period text.
     */
    private String display(TimeUtils.FormattedDate formattedDate) {
        return formattedDate.month + " " + formattedDate.day;
    }

    /**
     * Called by filterData before this response's pages are added, so listOfItems still holds only
     * earlier pages. day hides navigation and shows one date, lastweeks labels the final week from
     * weekDays, and month ranges show the response's bounds.
     */
    private void changeViews() {
        switch (dateRange) {
            case "day":
                linearPreviousNext.setVisibility(View.GONE);
                linearMonths.setVisibility(View.GONE);
                // Only firstDay is shown, as a one-day range has a single date.
                textDatePeriod.setText(display(firstDay));
                break;

            case "lastweeks":
                linearPreviousNext.setVisibility(View.VISIBLE);
                linearMonths.setVisibility(View.VISIBLE);
                Log.d("VRV", "last!!!!!!!!!!!!!1 " + display(lastDay));

                Log.d("VRV", "weekdays@@@@@@@@@@@@ " + weekDays.toString());

                // The label and these logs read from index 0 when fewer days came.
                Log.d("VRV", "weekDays.size()!!!!!!!!!!!!!!! " + weekDays.get(weekDays.size() - 1));
                Log.d("VRV", "weekDays666666666666666 " + weekDays.get(Math.max(0, weekDays.size() - 8)));
                Date lastDayDate = null;
                // The last day string sets the end of the label. sdf parses yyyy-MM-dd and
                // formatter writes "MMM dd", both in the device's default locale.
                String lastDayValue = weekDays.get(weekDays.size() - 1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    lastDayDate = sdf.parse(lastDayValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
                String lastDayLabel = formatter.format(lastDayDate);
                Log.d("VRV", "formatted       " + lastDayLabel);

                Date firstDayDate = null;
                // The label spans the final seven days, or all of them when fewer came. With 28 days
                // it runs from index 21 to index 27, each shown as "MMM dd".
                String firstDayValue = weekDays.get(Math.max(0, weekDays.size() - 7));
                try {
                    firstDayDate = sdf.parse(firstDayValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String firstDayLabel = formatter.format(firstDayDate);
                Log.d("VRV", "formatted       " + firstDayLabel);

                textDatePeriod.setText(firstDayLabel + " "+getString(R.string.to)+" " + lastDayLabel);
                // Week ranges put the generic next and prev labels on both button pairs instead of
                // month names.
                textNext.setText(getString(R.string.next));
                textPrevious.setText(getString(R.string.prev));
                textNextMonthGraph.setText(getString(R.string.next));
                textPreviousMonthGraph.setText(getString(R.string.prev));
                break;

            case "last_month":
            case "current_month":
                linearPreviousNext.setVisibility(View.VISIBLE);
                linearMonths.setVisibility(View.VISIBLE);
                setDatePeriod(firstDay, lastDay);
                // Empty only on the first month response, so the month names and the Next
                // highlight are set once. Later responses, such as the last_month fetch triggered
                // by Previous, leave the labels alone.
                if (listOfItems.size() == 0) {
                    // Next shows lastDay's month, and Previous shows the month that lastMonthName
                    // returns for it.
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

    /**
     * Writes "first to last" using the localized word for "to", with each side in display form.
     */
    private void setDatePeriod(TimeUtils.FormattedDate firstDay, TimeUtils.FormattedDate lastDay) {
        textDatePeriod.setText(display(firstDay) + " "+getString(R.string.to)+" " + display(lastDay));
    }

    /**
     * Rebuilds pages from one response. It parses the bounds, resets or keeps listOfItems
     * depending on the range, and updates the views. It then sorts each day's sales into DayTotal
     * buckets and closes them into pages with makeItems.
     */
    private void filterData(ServiceRetailResponse response) {
        try {
            // A failed parse leaves that bound at its earlier value, because the catch below does
            // nothing.
            firstDay = TimeUtils.parseDate(response.getFirstDay(), "yyyy-MM-dd");
            lastDay = TimeUtils.parseDate(response.getLastDay(), "yyyy-MM-dd");
        } catch (ParseException e) {

        }
        if (listOfDates == null)
            listOfDates = new ArrayList<>();
        HashMap<TimeUtils.FormattedDate, DayTotal> totalHashMap = new HashMap<>();
        weekDays = response.getWeekDays();

        // Month ranges keep earlier months and append one Dates per response. day clears the pages
        // but appends one Dates. lastweeks clears the pages and appends one Dates per week inside
        // the loop.
        if (dateRange.equals("last_month")
                || dateRange.equals("current_month")) {
            if (listOfItems == null)
                listOfItems = new ArrayList<>();
            listOfDates.add(new Dates(firstDay, lastDay));
        } else if (dateRange.equals("day")) {
            listOfItems = new ArrayList<>();
            listOfDates.add(new Dates(firstDay, lastDay));
        } else {
            listOfItems = new ArrayList<>();
        }
        changeViews();
        TimeUtils.FormattedDate date;
        int weekDayCount = 0;
        int weekDaySize = weekDays.size();
        // For lastweeks, days are counted into runs of seven and each run is closed into a page.
        // When seven or more days came, weekDayCount is 7 at closing, so week * weekDayCount is
        // the run's first day. With 28 days, i = 6 closes days 0 to 6, i = 13 closes days 7 to 13,
        // and so on up to four weeks. Days left after the last full run are never closed, so they
        // add no page.
        for (int i = 0, week = 0; i < weekDaySize; i++) {
            try {
                date = TimeUtils.parseDate(weekDays.get(i), "yyyy-MM-dd");
                if (dateRange.equals("lastweeks")) {
                    weekDayCount++;
                    filterServiceAndRetailSales(totalHashMap, date, response);

                    if (weekDaySize >= 7) {
                        if (weekDayCount == 7) {
                            TimeUtils.FormattedDate firstDay = TimeUtils.parseDate(weekDays.get(week * weekDayCount), "yyyy-MM-dd");
                            TimeUtils.FormattedDate lastDay = TimeUtils.parseDate(weekDays.get(i), "yyyy-MM-dd");
                            listOfDates.add(new Dates(firstDay, lastDay));
                            week++;
                            makeItems(totalHashMap);
                            weekDayCount = 0;
                            // A fresh map starts the next run, so its totals don't mix with those
                            // of the week just closed.
                            totalHashMap = new HashMap<>();
                            // Ends on the newest week, the page shown first.
                            currentWeekPosition = listOfItems.size() - 1;
                        }
                    } else {
                        // Fewer than seven days form one run, closed on the last day. week is
                        // still 0, so the run starts at index 0; five days give one page from
                        // index 0 to 4.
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
                    // Other ranges put every day into one map, which is closed once after the
                    // loop.
                    filterServiceAndRetailSales(totalHashMap, date, response);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!dateRange.equals("lastweeks"))
            makeItems(totalHashMap);
    }

    /**
     * Flattens one run of days into pairs: each date is followed by its DayTotal, sorted by date.
     * The list adapter and the graph both rely on that pairing. A run with no sales adds nothing
     * to listOfItems, and its week's dates are dropped.
     */
    private void makeItems(HashMap<TimeUtils.FormattedDate, DayTotal> totalHashMap) {
        List<Item> items = new ArrayList<>();
        Set<Map.Entry<TimeUtils.FormattedDate, DayTotal>> set = totalHashMap.entrySet();
        List<Map.Entry<TimeUtils.FormattedDate, DayTotal>> list = new ArrayList<>(set);

        // Sort the list
        Collections.sort(list, new Comparator<Map.Entry<TimeUtils.FormattedDate, DayTotal>>() {
            public int compare(Map.Entry<TimeUtils.FormattedDate, DayTotal> lhs,
                    Map.Entry<TimeUtils.FormattedDate, DayTotal> rhs) {
                // Orders by the key's date field, because HashMap iteration alone would not keep
                // the days in sequence.
                return lhs.getKey().date.compareTo(rhs.getKey().date);
            }
        });

        for (Map.Entry<TimeUtils.FormattedDate, DayTotal> entry : list) {
            TimeUtils.FormattedDate key = entry.getKey();
            DayTotal value = entry.getValue();
            items.add(key);
            items.add(value);
        }

        // Only lastweeks drops the Dates added for an empty run. For month and day ranges, the
        // Dates stays even when no page is added.
        if (Utils.isValid(items))
            listOfItems.add(items);
        else if (dateRange.equals("lastweeks"))
            listOfDates.remove(listOfDates.size() - 1);
    }

    /**
     * A new layout manager and adapter are set on every call, so the rows always match the page
     * given. The adapter gets getActivity so that row taps can start ServiceDetails.
     */
    private void setAdapterAndTotals(List<Item> items) {
        setTotals(items);
        recyclerServiceAndRetail.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerServiceAndRetail.setAdapter(new ServiceRetailAdapter(getActivity(), items));
    }

    /**
     * Sums the DayTotals of one page and skips the date entries. For example, service totals of 20
     * and 15.5 with retail 12 show service 35.5, retail 12 and total 47.5, each after a dollar
     * sign and formatted by Utils.formatValue.
     */
    private void setTotals(List<Item> items) {
        float serviceSaleTotal = 0, retailSaleTotal = 0;
        for (Item item : items) {
            if (item instanceof DayTotal) {
                DayTotal dayTotal = (DayTotal) item;
                serviceSaleTotal += dayTotal.serviceSaleTotal;
                retailSaleTotal += dayTotal.retailSaleTotal;
            }
        }
        textServiceTotal.setText("$" + Utils.formatValue(serviceSaleTotal));
        textRetailTotal.setText("$" + Utils.formatValue(retailSaleTotal));
        textTotal.setText("$" + Utils.formatValue(serviceSaleTotal + retailSaleTotal));
    }

    /**
     * Gathers the sales of one date into that date's DayTotal in totalHashMap. Every call scans
     * all sales in the response, so the work grows with days times sales. A day with no sale gets
     * no entry, so it appears neither in the list nor on the chart. Map lookups rely on
     * FormattedDate's equals and hashCode.
     */
    private void filterServiceAndRetailSales(HashMap<TimeUtils.FormattedDate, DayTotal> totalHashMap, TimeUtils.FormattedDate date, ServiceRetailResponse response) {
        TimeUtils.FormattedDate serviceDate;
        for (ServiceSale serviceSale : response.getServiceSales()) {
            try {
                serviceDate = TimeUtils.parseDate(serviceSale.getServiceDate(), "yyyy-MM-dd");
                if (serviceDate.equals(date)) {
                    //add Service to that date
                    DayTotal dayTotal = totalHashMap.get(serviceDate);
                    // The first sale of a day creates its DayTotal with both lists empty, so a
                    // sale of the other type can be added later without a null check.
                    if (dayTotal == null) {
                        //Day total object is not in hashmap, created yet
                        dayTotal = new DayTotal();
                        dayTotal.setDayDate(date);
                        dayTotal.setRetailSales(new ArrayList<>());
                        dayTotal.setServiceSales(new ArrayList<>());
                        dayTotal.getServiceSales().add(serviceSale);
                    } else {
                        dayTotal.getServiceSales().add(serviceSale);
                    }
                    // Running sum of prices: if Utils.parseFloat returns 20 and 15.5 for two sales
                    // on the day, the total becomes 35.5.
                    dayTotal.serviceSaleTotal += Utils.parseFloat(serviceSale.getPrice());
                    // Putting the same object back only changes the map when the DayTotal was just
                    // created.
                    totalHashMap.put(date, dayTotal);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        TimeUtils.FormattedDate retailDate;
        for (RetailSale retailSale : response.getRetailSales()) {
            try {
                retailDate = TimeUtils.parseDate(retailSale.getPurchaseDate(), "yyyy-MM-dd");
                if (retailDate.equals(date)) {
                    //add Retail to that date
                    DayTotal dayTotal = totalHashMap.get(retailDate);
                    if (dayTotal == null) {
                        //Day total object is not in hashmap, created yet
                        dayTotal = new DayTotal();
                        dayTotal.setDayDate(date);
                        dayTotal.setRetailSales(new ArrayList<>());
                        dayTotal.setServiceSales(new ArrayList<>());
                        dayTotal.getRetailSales().add(retailSale);
                    } else {
                        dayTotal.getRetailSales().add(retailSale);
                    }
                    // Retail prices add up the same way as service prices, into retailSaleTotal.
                    dayTotal.retailSaleTotal += Utils.parseFloat(retailSale.getPrice());
                    totalHashMap.put(date, dayTotal);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    enum GraphType {SERVICE, RETAIL}

    /**
     * One day's sales and their totals. As an Item, it is the second entry of each date pair in a
     * page.
     */
    static class DayTotal implements Item {
        public float serviceSaleTotal = 0, retailSaleTotal = 0;
        TimeUtils.FormattedDate dayDate;
        List<RetailSale> retailSales;
        List<ServiceSale> serviceSales;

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
            // View type 2 selects the totals row in ServiceRetailAdapter, and the adapter inflates
            // date rows for type 0.
            return 2;
        }

        @Override
        public int hashCode() {
            // Hashes by day number only, while equals compares the whole dayDate.
            return dayDate.day;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DayTotal) {
                DayTotal another = (DayTotal) o;
                return another.dayDate.equals(this.dayDate);
            }
            // Anything that is not a DayTotal falls back to Object identity.
            return super.equals(o);
        }
    }

    /**
     * Holds the two total texts of one day row.
     */
    static class ServiceRetailHolder extends RecyclerView.ViewHolder {
        TextView textServiceTotal, textRetailTotal;

        public ServiceRetailHolder(View itemView) {
            super(itemView);
            textRetailTotal = (TextView) itemView.findViewById(R.id.textRetailTotal);
            textServiceTotal = (TextView) itemView.findViewById(R.id.textServiceTotal);
        }
    }

    /**
     * Holds the date text shown above each day's totals.
     */
    static class DateHolder extends RecyclerView.ViewHolder {
        TextView textDayMonthDate;

        public DateHolder(View itemView) {
            super(itemView);
            textDayMonthDate = (TextView) itemView.findViewById(R.id.textDayMonthDate);
        }
    }

    /**
     * Shows one page as a list, where each date row is followed by its totals row because the
     * items alternate.
     */
    static class ServiceRetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Item> items;
        Context context;

        public ServiceRetailAdapter(Context context, List<Item> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Each item picks its own view type, and onCreateViewHolder handles types 0 and 2.
            return items.get(position).getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
            case 0:
                holder = new DateHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_service_retail_item_day, parent, false));
                break;

            case 2:
                holder = new ServiceRetailHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_service_retail_content, parent, false));
                break;
        }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Item item = items.get(position);
            TimeUtils.FormattedDate formattedDate;
            switch (getItemViewType(position)) {
                case 0:
                    DateHolder dateHolder = (DateHolder) holder;
                    formattedDate = (TimeUtils.FormattedDate) item;
                    // Writes month, day and year separated by dashes, with the month as monthNum
                    // plus one.
                    String date = formattedDate.monthNum + 1 + "-" + formattedDate.day + "-" + formattedDate.yearNum;
                    dateHolder.textDayMonthDate.setText(date);
                    break;

                case 2:
                    ServiceRetailHolder serviceRetailHolder = (ServiceRetailHolder) holder;
                    final DayTotal dayTotal = (DayTotal) item;
                    serviceRetailHolder.textRetailTotal.setText("$" + Utils.formatValue(dayTotal.retailSaleTotal));
                    serviceRetailHolder.textServiceTotal.setText("$" + Utils.formatValue(dayTotal.serviceSaleTotal));
                    // Publishes the tapped day's sale lists through the static fields, then starts
                    // ServiceDetails from the adapter's context. The fields point at the
                    // DayTotal's own lists, not at copies.
                    serviceRetailHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            servicelist = dayTotal.serviceSales;
                            retaillist = dayTotal.retailSales;
                            Intent intent = new Intent(context, ServiceDetails.class);
                            Log.d("VRV", "service size!!!!!!!!!!!!!!!!!" + servicelist.size());
                            Log.d("VRV", "retail size!!!!!!!!!!!!!!!!!" + retaillist.size());
                            context.startActivity(intent);

                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Bounds of one period, used for the period text when paging.
     */
    static class Dates {
        TimeUtils.FormattedDate firstDay, lastDay;

        public Dates(TimeUtils.FormattedDate firstDay, TimeUtils.FormattedDate lastDay) {
            this.firstDay = firstDay;
            this.lastDay = lastDay;
        }
    }
}

/*
 * Shows one time range of a comparison report as two bar charts. The first holds the current
 * values with the goal drawn as a limit line; the second pairs last year's values with the current
 * ones. onAttach ties the fragment to its host activity, whose bind helpers and isAvgServiceTkt
 * flag it uses. The first getReportThenPopulateData call fetches the report through
 * RequestManager, and the response flows through populateData into fillValues, which turns prebook
 * or average-ticket rows into bar entries and labels. Later calls redraw from the stored report
 * only when the goal covers both averages, after clearing the lists.
 */
package com.fenvarix.ui.screens.reports.commission;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetor.models.reports.AvgTicket;
import com.cybetor.models.reports.BasePreBookRpct;
import com.cybetor.models.reports.Goal;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.reports.PreBookDetail;
import com.cybetor.models.reports.PrebookPercentage;
import com.cybetor.models.reports.RpctReportDetail;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.models.requests.TimeType;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.fenvarix.R;

import java.util.ArrayList;

public class CommissionComparisonReportsFragment extends Fragment {
    /**
     * The last report received, kept so the selectors can redraw without sending another request.
     */
    BasePreBookRpct basePreBookRpct;
    TextView textStartEndDate, textGoal;
    String serviceType, timeType,titleText;
    Goal goal;
    /**
     * Set in onAttach; bindViews, getReport and fillValues all depend on it.
     */
    CommissionComparisonReportsActivity activity;

    BarChart chartPrebook1, chartPrebook2;
    /**
     * These lists run in parallel: index i of each comes from the same report row. fillValues only
     * appends, so resetGraphValues must run before any refill.
     */
    ArrayList<BarEntry> barEntriesPresent = new ArrayList<>();
    ArrayList<BarEntry> barEntriesLastYear = new ArrayList<BarEntry>();
    ArrayList<String> xAxisLabels = new ArrayList<String>();
    /**
     * Filled from the report's end date and used as legend labels; empty until a report's dates
     * parse.
     */
    String currentYear = "";
    String lastYear = "";

    /**
     * Puts no title argument, so onCreate reads a null title for fragments built this way.
     */
    public static CommissionComparisonReportsFragment newInstance(@ServiceType String serviceType, @TimeType String timeType, Goal goal){
        Bundle bundle = new Bundle();
        bundle.putString(ServiceType.class.getSimpleName(), serviceType);
        bundle.putString(TimeType.class.getSimpleName(), timeType);
        bundle.putParcelable(CommissionComparisonReportsActivity.GOAL, goal);

        CommissionComparisonReportsFragment reportsFragment = new CommissionComparisonReportsFragment();
        reportsFragment.setArguments(bundle);
        return reportsFragment;
    }
    /**
     * The activity uses this overload for every tab; the title travels under the activity's
     * TITLETEXT key.
     */
    public static CommissionComparisonReportsFragment newInstance(@ServiceType String serviceType, @TimeType String timeType, Goal goal,String titleText){
        Bundle bundle = new Bundle();
        bundle.putString(ServiceType.class.getSimpleName(), serviceType);
        bundle.putString(TimeType.class.getSimpleName(), timeType);
        bundle.putString(CommissionComparisonReportsActivity.TITLETEXT,titleText);
        bundle.putParcelable(CommissionComparisonReportsActivity.GOAL, goal);

        CommissionComparisonReportsFragment reportsFragment = new CommissionComparisonReportsFragment();
        reportsFragment.setArguments(bundle);
        return reportsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back exactly the keys newInstance wrote; the goal uses the same key the activity
        // used in its Intent.
        Bundle bundle = getArguments();
        serviceType = bundle.getString(ServiceType.class.getSimpleName());
        timeType = bundle.getString(TimeType.class.getSimpleName());
        titleText = bundle.getString(CommissionComparisonReportsActivity.TITLETEXT);
        goal = bundle.getParcelable(CommissionComparisonReportsActivity.GOAL);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_graphs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        // The goal's display value labels both this text and the limit line added in bindViews.
        textGoal.setText(String.valueOf(goal.displayValue));
    }

    private void bindViews(View view) {
        // Uses the activity set in onAttach, which the fragment lifecycle runs before
        // onViewCreated.
        textGoal = activity.bindText(view, R.id.textGoal1);
        textStartEndDate = activity.bindText(view, R.id.textStartEndDate1);

        // Both charts hide the right axis, put x labels at the bottom and start the left axis at
        // zero, so their bars share a zero base.
        chartPrebook1 = (BarChart) view.findViewById(R.id.chartPrebook1);
        chartPrebook1.setDescription("");
        chartPrebook1.getAxisRight().setEnabled(false);
        chartPrebook1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chartPrebook1.getAxisLeft().setAxisMinValue(0);

        chartPrebook2 = (BarChart) view.findViewById(R.id.chartPrebook2);
        chartPrebook2.setDescription("");
        chartPrebook2.getAxisRight().setEnabled(false);
        chartPrebook2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chartPrebook2.getAxisLeft().setAxisMinValue(0);

        // The goal's actual value, parsed to a float, becomes a limit line on the first chart
        // only, labelled with the display value; for example, actualValue "45.5" draws a line at y
        // = 45.5.
        float limit = Utils.parseFloat(goal.actualValue);
        LimitLine limitLine = new LimitLine(limit, goal.displayValue);

        chartPrebook1.getAxisLeft().addLimitLine(limitLine);
    }

    public void getReportThenPopulateData() {
        // Non-empty labels mean a report has already been drawn. Then only a goal covering both
        // averages redraws, so a tab revisited after a selector change shows the current choice;
        // otherwise nothing happens. Empty labels trigger a fetch.
        if (xAxisLabels.size() != 0) {
            if (goal.isServiceAndRetails) {
                resetGraphValues();
                populateData();
            }
        } else {
            getReport(timeType, new OnResponse<BasePreBookRpct>() {
                @Override
                public void onResponse(BasePreBookRpct basePreBookRpct) {
                    // A screen left before the answer came has no charts to fill.
                    if (isAdded()) {
                        populateData(basePreBookRpct);
                    }
                }
            });
        }
    }
    public void getReport(String timeType, OnResponse<BasePreBookRpct> onResponse) {
        // Both ids come from the signed-in user and their salon, read at the time of the call.
        String staffId = UserManager.getCurrentUser().staffId;
        String salonId = UserManager.getMySalon().salonId;
        // Without a usable title (absent, or the text "null"), the default average-ticket request
        // with RPCT as service type is sent. Any exception while choosing also falls back to that
        // request.
        try {
            if (titleText.equals(null) || (titleText.equals("null") || titleText==null)) {
                new RequestManager(activity).getComparisonReports(new BaseRequest(salonId, staffId, "Avg Servic Tkt"),
                        onResponse, "RPCT", timeType);
            }else{
                new RequestManager(activity).getComparisonReports(new BaseRequest(salonId, staffId, titleText),
                        onResponse, serviceType, timeType);
            }
        }catch(Exception e){
            e.printStackTrace();
            new RequestManager(activity).getComparisonReports(new BaseRequest(salonId, staffId, "Avg Servic Tkt"),
                    onResponse, "RPCT", timeType);
        }
    }


    /**
     * Joins the parsed date's month, day and year with single spaces, month first.
     */
    private String displayDate(TimeUtils.FormattedDate startDate) {
        return startDate.month + " " + startDate.day + " " + startDate.year;
    }



    public void populateData(BasePreBookRpct basePreBookRpct) {
        // Stores the response so later redraws can reuse it without a new request.
        this.basePreBookRpct = basePreBookRpct;
        populateData();
    }

    public void rePopulateAvgService() {
        // Sets the activity-wide flag, so fillValues in this and later redraws picks
        // service-ticket values. The lists are cleared first because fillValues appends to them.
        activity.isAvgServiceTkt = true;
        resetGraphValues();
        populateData();
    }

    public void rePopulateAvgRetail() {
        activity.isAvgServiceTkt = false;
        resetGraphValues();
        populateData();
    }

    /**
     * Replaces the lists rather than clearing them, so data already handed to the charts keeps its
     * entries until setData swaps it.
     */
    void resetGraphValues() {
        barEntriesPresent = new ArrayList<>();
        barEntriesLastYear = new ArrayList<BarEntry>();
        xAxisLabels = new ArrayList<String>();
    }

    private void populateData() {
        try {
            // A date that fails to parse leaves the previous years and date text in place, and the
            // charts are still drawn.
            TimeUtils.FormattedDate startDate = TimeUtils.parseDate(basePreBookRpct.getStartDate(), "yyyy-MM-dd");
            TimeUtils.FormattedDate endDate = TimeUtils.parseDate(basePreBookRpct.getEndDate(), "yyyy-MM-dd");
            this.currentYear = endDate.year;
            // Last year is one less than the end date's numeric year, turned into text for the
            // legend.
            this.lastYear = String.valueOf(endDate.yearNum - 1);
            textStartEndDate.setText(displayDate(startDate) + " - " + displayDate(endDate));
        }catch(Exception e){
            e.printStackTrace();
        }
        // Appends to the lists; every caller resets them first, except the first fill, when they
        // are still empty.
        fillValues(basePreBookRpct);

        // The first chart holds only the current values, with the current year as its legend
        // label.
        BarDataSet barDataSet = new BarDataSet(barEntriesPresent, currentYear);
        BarData data = new BarData(xAxisLabels, barDataSet);
        setData(chartPrebook1, data);


        // The second chart groups last year's bar and the current bar at each x label.
        BarData dataComparison = new BarData(xAxisLabels, comparisonDataSet(barEntriesPresent, barEntriesLastYear));
        setData(chartPrebook2, dataComparison);
    }

    /**
     * Applies the data, animates both axes over 2000 ms, colours text and grid with inverse_color,
     * then invalidates the chart so it redraws.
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
        barChart.setDescription("");
        barChart.setGridBackgroundColor(getResources().getColor(R.color.inverse_color));
        barChart.invalidate();
    }

    private ArrayList<IBarDataSet> comparisonDataSet(ArrayList<BarEntry> barEntriesPresent, ArrayList<BarEntry>
            barEntriesLastYear) {
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // Last year's set is added first, so in each group its bar comes before the current
        // year's; each set gets its own colour.
        BarDataSet lastYearDataSet = new BarDataSet(barEntriesLastYear, lastYear);
        lastYearDataSet.setColor(getResources().getColor(R.color.graph_last_year));
        BarDataSet currentYearDataSet = new BarDataSet(barEntriesPresent, currentYear);
        currentYearDataSet.setColor(getResources().getColor(R.color.graph_current_year));
        dataSets.add(lastYearDataSet);
        dataSets.add(currentYearDataSet);
        return dataSets;
    }

    private void fillValues(BasePreBookRpct basePreBookRpct) {
        // Logs the report and its type under the SKP tag, showing which branch below will run.
        Log.i("SKP", "basePreBookRpct.toString() : " + basePreBookRpct.toString());
        Log.i("SKP", "basePreBookRpct instanceof PreBookDetail : " + (basePreBookRpct instanceof PreBookDetail));
        // The concrete report type decides which rows feed the charts; any other type adds
        // nothing, leaving the charts empty.
        if (basePreBookRpct instanceof PreBookDetail) { // for Prebook
            PreBookDetail preBookDetail = (PreBookDetail) basePreBookRpct;
            Log.i("SKP", "preBookDetail.toString() : " + preBookDetail.toString());
            ArrayList<PrebookPercentage> prebookPercentages = preBookDetail.getPrebookPercentage();

            for (int i = 0; i < prebookPercentages.size(); i++) {
                PrebookPercentage percentage = prebookPercentages.get(i);
                // The x index is the list position, matching the label added to xAxisLabels in the
                // same pass.
                BarEntry barEntry = new BarEntry(Utils.parseFloat(percentage.getPrebookValue()), i);
                barEntriesPresent.add(barEntry);

                BarEntry barEntryLastYear = new BarEntry(Utils.parseFloat(percentage.getLastYearPrebookValue()), i);
                barEntriesLastYear.add(barEntryLastYear);
                xAxisLabels.add(percentage.getKey());
            }
        } else if (basePreBookRpct instanceof RpctReportDetail) { // for Avg Service Tkt or Avg Retails
            RpctReportDetail rpctReportDetail = (RpctReportDetail) basePreBookRpct;
            ArrayList<AvgTicket> avgTickets = rpctReportDetail.getAvgTicket();
            // Follows the activity flag, which defaults to false, so retail averages are charted
            // unless the service selector has been used.
            if (activity.isAvgServiceTkt) {
                for (int i = 0; i < avgTickets.size(); i++) {
                    AvgTicket avgTicket = avgTickets.get(i);
                    BarEntry barEntry = new BarEntry(Utils.parseFloat(avgTicket.getAvgSerTicketValue()), i);
                    barEntriesPresent.add(barEntry);

                    BarEntry barEntryLastYear = new BarEntry(Utils.parseFloat(avgTicket.getLastYearAvgSerTicketValue()), i);
                    barEntriesLastYear.add(barEntryLastYear);
                    xAxisLabels.add(avgTicket.getKey());
                }
            } else { // for Avg Retail
                for (int i = 0; i < avgTickets.size(); i++) {
                    AvgTicket avgTicket = avgTickets.get(i);
                    BarEntry barEntry = new BarEntry(Utils.parseFloat(avgTicket.getAvgRpct()), i);
                    barEntriesPresent.add(barEntry);

                    BarEntry barEntryLastYear = new BarEntry(Utils.parseFloat(avgTicket.getLastYearAvgRpct()), i);
                    barEntriesLastYear.add(barEntryLastYear);
                    xAxisLabels.add(avgTicket.getKey());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to CommissionComparisonReportsActivity; any other host
        // throws ClassCastException here.
        activity = (CommissionComparisonReportsActivity) context;
    }

}

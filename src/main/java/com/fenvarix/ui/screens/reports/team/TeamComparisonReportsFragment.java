/*
 * Fetches a comparison report for one service type and period and draws it in two bar charts: the
 * current period alone, and the current period beside last year. onAttach stores the host
 * activity, whose bind helpers and isAvgServiceTkt flag the fragment uses.
 * getReportThenPopulateData requests the report once, populateData caches it in basePreBookRpct
 * and parses its dates, fillValues turns its rows into parallel bar entries and labels, and
 * setData pushes them to the charts. Any redraw must go through resetGraphValues first because
 * fillValues appends to the lists.
 */
package com.fenvarix.ui.screens.reports.team;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.fenvarix.R;

import java.util.ArrayList;

public class TeamComparisonReportsFragment extends Fragment {

    @ServiceType
    String serviceType;

    @TimeType
    String timeType;

    Goal goal;

    BarChart chartPrebook1;
    BarChart chartPrebook2;
    TextView textGoal;

    /**
     * Last report received; the rePopulate methods and repeat tab selections redraw from it
     * without a new request.
     */
    BasePreBookRpct basePreBookRpct;

    /**
     * These three lists are parallel: entry i in each belongs to label i. A non-empty xAxisLabels
     * also marks the report as already fetched.
     */
    ArrayList<BarEntry> barEntriesPresent = new ArrayList<>();
    ArrayList<BarEntry> barEntriesLastYear = new ArrayList<>();
    ArrayList<String> xAxisLabels = new ArrayList<>();
    TextView textStartEndDate;
    TeamComparisonReportsActivity activity;
    /**
     * Legend labels for the current and last-year data sets, taken from the report's end date;
     * they keep their previous values if the dates fail to parse.
     */
    String currentYear = "";
    String lastYear = "";

    /**
     * Arguments go in a Bundle so the framework can restore them when it recreates the fragment;
     * onCreate reads them back with the same keys.
     */
    public static TeamComparisonReportsFragment newInstance(@ServiceType String type, @TimeType String timeType, Goal goal) {
        Bundle bundle = new Bundle();
        bundle.putString(ServiceType.class.getSimpleName(), type);
        bundle.putString(TimeType.class.getSimpleName(), timeType);
        bundle.putParcelable(TeamComparisonReportsActivity.GOAL, goal);
        TeamComparisonReportsFragment comparisonReportsFragment = new TeamComparisonReportsFragment();
        comparisonReportsFragment.setArguments(bundle);
        return comparisonReportsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        serviceType = bundle.getString(ServiceType.class.getSimpleName());
        timeType = bundle.getString(TimeType.class.getSimpleName());
        goal = bundle.getParcelable(TeamComparisonReportsActivity.GOAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_graphs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        // textGoal is bound in bindViews just above, so this call must come after it.
        textGoal.setText(String.valueOf(goal.displayValue));
        // The one-month tab shows only the current-period chart; the comparison chart is still
        // filled but stays hidden.
        if (timeType.equals("Monthly")) {
            chartPrebook2.setVisibility(View.GONE);

        }
    }

    private void bindViews(View view) {
        // activity is set in onAttach, which the framework runs before onViewCreated, so its bind
        // helpers are available here.
        textGoal = activity.bindText(view, R.id.textGoal1);
        textStartEndDate = activity.bindText(view, R.id.textStartEndDate1);
        chartPrebook1 = (BarChart) view.findViewById(R.id.chartPrebook1);
        chartPrebook2 = (BarChart) view.findViewById(R.id.chartPrebook2);

        chartPrebook1.setDescription("");
        chartPrebook2.setDescription("");
    }

    public void getReportThenPopulateData() {
        // A non-empty label list means the report is already cached, so no request is made; with a
        // combined service-and-retail goal the charts are rebuilt so a toggle made on another tab
        // takes effect here.
        if (xAxisLabels.size() != 0) {
            if (goal.isServiceAndRetails) {
                resetGraphValues();
                populateData();
            }
            return;
        }

        // The response is cached by populateData(BasePreBookRpct) before the charts are drawn.
        getReport(timeType, new OnResponse<BasePreBookRpct>() {

            @Override
            public void onResponse(BasePreBookRpct basePreBookRpct) {
                // A screen left before the answer came has no charts to fill.
                if (isAdded()) {
                    populateData(basePreBookRpct);
                }
            }
        })
        ;
    }

    public void getReport(String timeType, OnResponse<BasePreBookRpct> onResponse) {
        // The request carries the current user's staff ID and salon ID plus this fragment's
        // service and time types; the answer reaches onResponse.
        String staffId = UserManager.getCurrentUser().staffId;
        String salonId = UserManager.getMySalon().salonId;
        new RequestManager(activity)
                .getComparisonReports(new BaseRequest(salonId, staffId), onResponse, serviceType, timeType);
    }

    private String displayDate(TimeUtils.FormattedDate startDate) {
        // Joins month, day and year with single spaces, in that order.
        return startDate.month + " " + startDate.day + " " + startDate.year;
    }

    public void populateData(BasePreBookRpct basePreBookRpct) {
        this.basePreBookRpct = basePreBookRpct;
        populateData();
    }

    public void rePopulateAvgService() {
        // The shared flag is set before redrawing because fillValues reads it to pick which
        // AvgTicket values to chart.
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
     * fillValues appends, so without fresh lists a redraw would stack on the old data; three rows
     * drawn twice would leave six bars and six labels.
     */
    void resetGraphValues() {
        barEntriesPresent = new ArrayList<>();
        barEntriesLastYear = new ArrayList<>();
        xAxisLabels = new ArrayList<>();
    }

    private void populateData() {


        try {

            // Both dates are parsed as yyyy-MM-dd; a parse failure is printed and skipped, so the
            // charts are still drawn, with the previous year labels.
            TimeUtils.FormattedDate startDate = TimeUtils.parseDate(basePreBookRpct.getStartDate(), "yyyy-MM-dd");
            TimeUtils.FormattedDate endDate = TimeUtils.parseDate(basePreBookRpct.getEndDate(), "yyyy-MM-dd");
            currentYear = endDate.year;
            // Last year is the end date's year number minus one, turned back into text.
            lastYear = String.valueOf(endDate.yearNum - 1);

            textStartEndDate.setText(displayDate(startDate) + " - " + displayDate(endDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills the three parallel lists from the cached report; they must be empty here, as on
        // first load or after resetGraphValues.
        fillValues(basePreBookRpct);
        // Seting labels per bar
        BarDataSet barDataSet = new BarDataSet(barEntriesPresent, currentYear);

        // Creating a data
        BarData data = new BarData(xAxisLabels, barDataSet);
        // The first chart shows only current-period bars, labelled with the current year in the
        // legend.
        setData(chartPrebook1, data);

        // Both charts share xAxisLabels, so bar i in each chart carries the same label.
        BarData comparisonData = new BarData(xAxisLabels, comparisonDataSet(barEntriesPresent, barEntriesLastYear));
        setData(chartPrebook2, comparisonData);


    }

    private void setData(BarChart barChart, BarData data) {
        // The same inverse color goes on both axes' labels, the bar values and the legend, and
        // invalidate forces a redraw with the new data.
        barChart.setData(data);
        barChart.setDescription("");
        barChart.animateXY(2000, 2000);
        barChart.animateXY(2000, 2000);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getAxisLeft().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getAxisRight().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getBarData().setValueTextColor(getResources().getColor(R.color.inverse_color));
        barChart.getLegend().setTextColor(getResources().getColor(R.color.inverse_color));
        barChart.invalidate();
    }

    //For compare between present and last year
    private ArrayList<IBarDataSet> comparisonDataSet(ArrayList<BarEntry> barEntriesPresent, ArrayList<BarEntry> barEntriesLastYear) {

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        // Seting labels per bar
        BarDataSet lastYearDataSet = new BarDataSet(barEntriesLastYear, lastYear);
        // The last-year set is added to the list before the current-year set, which fixes their
        // order in the legend and within each bar group.
        lastYearDataSet.setColor(getResources().getColor(R.color.graph_last_year));

        // Seting labels per bar
        BarDataSet currentYearDataSet = new BarDataSet(barEntriesPresent, currentYear);
        currentYearDataSet.setColor(getResources().getColor(R.color.graph_current_year));

        // Populating a datase
        dataSets.add(lastYearDataSet);
        dataSets.add(currentYearDataSet);

        return dataSets;
    }

    private void fillValues(BasePreBookRpct basePreBookRpct) {
        // Two report shapes are handled: PreBookDetail rows carry prebook percentages and
        // RpctReportDetail rows carry average ticket values; any other type adds nothing, leaving
        // both charts empty.
        if (basePreBookRpct instanceof PreBookDetail) {
            PreBookDetail preBookDetail = (PreBookDetail) basePreBookRpct;
            ArrayList<PrebookPercentage> prebookPercentages = preBookDetail.getPrebookPercentage();


            for (int i = 0; i < prebookPercentages.size(); i++) {
                PrebookPercentage percentage = prebookPercentages.get(i);
                // The x index is the row position, so the present entry, last-year entry and label
                // at i line up; two rows give x indexes 0 and 1 and two labels.
                BarEntry barEntry = new BarEntry(Utils.parseFloat(percentage.getPrebookValue()), i);
                barEntriesPresent.add(barEntry);

                BarEntry barEntryLastYear = new BarEntry(Utils.parseFloat(percentage.getLastYearPrebookValue()), i);
                barEntriesLastYear.add(barEntryLastYear);

                xAxisLabels.add(percentage.getKey());
            }

        } else {
            if (basePreBookRpct instanceof RpctReportDetail) {
                RpctReportDetail rpctReportDetail = (RpctReportDetail) basePreBookRpct;
                ArrayList<AvgTicket> avgTickets = rpctReportDetail.getAvgTicket();
                // The shared flag picks service-ticket values when true and retail (Rpct) values
                // otherwise; both branches build the same three parallel lists.
                if (activity.isAvgServiceTkt) {


                    for (int i = 0; i < avgTickets.size(); i++) {
                        AvgTicket avgTicket = avgTickets.get(i);
                        BarEntry barEntry = new BarEntry(Utils.parseFloat(avgTicket.getAvgSerTicketValue()), i);
                        barEntriesPresent.add(barEntry);

                        BarEntry barEntryLastYear = new BarEntry(Utils.parseFloat(avgTicket.getLastYearAvgSerTicketValue()), i);
                        barEntriesLastYear.add(barEntryLastYear);

                        xAxisLabels.add(avgTicket.getKey());
                    }


                } else {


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
    }

    private float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    private LineData generateLineData() {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < getXAxisValues().size(); index++) {
            entries.add(new Entry(getRandom(15, 10), index));
        }


        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(240, 238, 70));
        set.setCircleRadius(5f);
        set.setFillColor(Color.rgb(240, 238, 70));
        set.setDrawCubic(true);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    private ArrayList<IBarDataSet> getDataSet() {
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        BarEntry v1e1 = new BarEntry(110.000f, 0); // Jan
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(40.000f, 1); // Feb
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(60.000f, 2); // Mar
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(30.000f, 3); // Apr
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(90.000f, 4); // May
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(100.000f, 5); // Jun
        valueSet1.add(v1e6);


        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        BarEntry v2e1 = new BarEntry(150.000f, 0); // Jan
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(90.000f, 1); // Feb
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(120.000f, 2); // Mar
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(60.000f, 3); // Apr
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(20.000f, 4); // May
        valueSet2.add(v2e5);
        BarEntry v2e6 = new BarEntry(80.000f, 5); // Jun
        valueSet2.add(v2e6);

        // Seting labels per bar
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Brand 1");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        // Seting labels per bar
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Brand 2");
        barDataSet2.setColors(ColorTemplate.COLORFUL_COLORS);

        // Populating a datase
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);

        return dataSets;
    }

    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("JAN");
        xAxis.add("FEB");
        xAxis.add("MAR");
        xAxis.add("APR");
        xAxis.add("MAY");
        xAxis.add("JUN");
        return xAxis;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to TeamComparisonReportsActivity; attaching it to any other
        // activity throws ClassCastException.
        activity = (TeamComparisonReportsActivity) context;
    }
}

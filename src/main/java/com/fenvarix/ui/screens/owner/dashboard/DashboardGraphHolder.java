/*
 * Binds one location's graph data to a bar chart comparing last and current year, and optionally
 * to a text table. bind rebuilds the entry and label lists from scratch, fills the table with a
 * header row, one row per data point and a total row, then calls bindComparison. bindComparison
 * wraps the two entry lists as two data sets and hands them to setData, which applies colors and
 * animates the chart.
 */
package com.fenvarix.ui.screens.owner.dashboard;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.dashboard.DashboardGraph;
import com.cybetor.models.dashboard.DashboardGraphData;
import com.cybetor.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.TextTableView;

import java.util.ArrayList;
import java.util.List;

public class DashboardGraphHolder extends BaseRecycledHolder {
    BarChart mBarChart;
    TextTableView mTextTableView;
    TextView mName;
    /**
     * These three lists are index-aligned: entry i in each list and label i all describe the same
     * data point.
     */
    ArrayList<BarEntry> barEntriesPresent = new ArrayList<>();
    ArrayList<BarEntry> barEntriesLastYear = new ArrayList<>();
    ArrayList<String> xAxisLabels = new ArrayList<>();

    String currentYear = "Current Year";
    String lastYear = "Last Year";

    public DashboardGraphHolder(View itemView) {
        super(itemView);
        mBarChart = (BarChart) itemView.findViewById(R.id.bar_chart_dashboard);
        mName = (TextView) itemView.findViewById(R.id.text_name);
        mTextTableView = (TextTableView) itemView.findViewById(R.id.tableView);

        mBarChart.setDescription("");

        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mBarChart.getAxisLeft().setAxisMinValue(0);
    }

    /**
     * The lists are replaced rather than cleared because the holder is reused for other locations,
     * and old entries would otherwise pile up in the chart.
     */
    void resetGraphValues() {
        barEntriesPresent = new ArrayList<>();
        barEntriesLastYear = new ArrayList<>();
        xAxisLabels = new ArrayList<>();
    }

    public void bind(DashboardGraph graph, boolean showPercentage, boolean showTable) {
        mName.setText(graph.locationName);
        resetGraphValues();
        mTextTableView.reset();
        // The table is still filled when hidden, because only its visibility changes.
        mTextTableView.setVisibility(showTable ? View.VISIBLE : View.GONE);
        List<DashboardGraphData> graphDataList = graph.graphData;
        List<TextTableView.Row> rows = new ArrayList<>();
        TextTableView.Row row = new TextTableView.Row();
        row.add(new TextTableView.Cell(""));
        row.add(new TextTableView.Cell(lastYear));
        row.add(new TextTableView.Cell(currentYear));
        row.add(new TextTableView.Cell("\u2191\u2193"));
        rows.add(row);
        double lastValue;
        double currentValue;

        double totalLastYear = 0;
        double totalCurrentYear = 0;

        for (int i = 0; i < graphDataList.size(); i++) {
            DashboardGraphData data = graphDataList.get(i);
            Utils.log("Graph Data : " + data);
            Utils.log("(float) data.getCurrentValue() : " + (float) data.getCurrentValue());
            // Each bar's x value is its loop index i, which ties it to label i in xAxisLabels.
            BarEntry barEntry = new BarEntry((float) data.getCurrentValue(), i);
            barEntriesPresent.add(barEntry);

            BarEntry barEntryLastYear = new BarEntry((float) data.getLastValue(), i);
            barEntriesLastYear.add(barEntryLastYear);

            xAxisLabels.add(data.getKey());
            row = new TextTableView.Row();
            row.add(new TextTableView.Cell(data.getKey()));
            lastValue = data.getLastValue();
            currentValue = data.getCurrentValue();
            totalCurrentYear = totalCurrentYear + currentValue;
            totalLastYear = totalLastYear + lastValue;
            row.add(new TextTableView.Cell(Utils.formatWithCurrency(lastValue, false)));
            row.add(new TextTableView.Cell(Utils.formatWithCurrency(currentValue, false)));
            int color;
            // Green only when the current value is strictly higher, so equal values show red.
            if (currentValue > lastValue) {
                color = getColor(R.color.graph_green);
            } else {
                color = getColor(R.color.graph_red);
            }
            // For example, current 150 and last 100 give 50, shown as "50.0%" when showPercentage
            // is set and "50.0" otherwise.
            double p = calculatePercentage(currentValue, lastValue);
            if (showPercentage) {
                row.add(new TextTableView.Cell(String.valueOf(p) + "%", color));
            } else {
                row.add(new TextTableView.Cell(String.valueOf(p), color));
            }
            rows.add(row);
        }

        row = new TextTableView.Row();

        row.add(new TextTableView.Cell("Total"));
        row.add(new TextTableView.Cell(Utils.formatWithCurrency(totalLastYear, false)));
        row.add(new TextTableView.Cell(Utils.formatWithCurrency(totalCurrentYear, false)));

        // The total row uses Color.GREEN and Color.RED instead of the graph color resources used
        // for the data rows.
        int color;
        if (totalCurrentYear > totalLastYear) {
            color = Color.GREEN;
        } else {
            color = Color.RED;
        }

        double p = calculatePercentage(totalCurrentYear, totalLastYear);
        if (showPercentage) {
            row.add(new TextTableView.Cell(String.valueOf(p) + "%", color));
        } else {
            row.add(new TextTableView.Cell(String.valueOf(p), color));
        }
        rows.add(row);

        mTextTableView.fillTable(rows);

        bindComparison();
    }

    /**
     * Returns the change from lastValue to currentValue in percent, or 100 whenever lastValue is
     * zero or negative. That guard avoids dividing by zero, so 40 against 0 gives 100. The result
     * goes through Utils.correctValue before returning.
     */
    private double calculatePercentage(double currentValue, double lastValue) {
        double p = 100;
        if (lastValue > 0) {
            p = (currentValue - lastValue) / lastValue * 100;
        }
        return Utils.correctValue(p);
    }

    private void bindSimple() {
        BarDataSet barDataSet = new BarDataSet(barEntriesPresent, currentYear);
        BarData data = new BarData(xAxisLabels, barDataSet);
        setData(mBarChart, data);
    }

    private void bindComparison() {
        BarData data = new BarData(xAxisLabels, comparisonDataSet(barEntriesPresent, barEntriesLastYear));
        // Prints and shows each bar value as String.valueOf of the float, so 12 is drawn as
        // "12.0".
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                Utils.log("v : " + v);
                return String.valueOf(v);
            }
        });
        setData(mBarChart, data);
    }

    /**
     * The value text color is set through getBarData after setData, so it only works on data
     * already attached to the chart. Each bind replays the 2000 ms animation on both axes.
     */
    private void setData(BarChart barChart, BarData data) {
        barChart.setData(data);
        barChart.setDescription("");
        barChart.animateXY(2000, 2000);
        barChart.setGridBackgroundColor(getColor(R.color.inverse_color));
        barChart.setDescriptionColor(getColor(R.color.inverse_color));
        barChart.getXAxis().setTextColor(context.getResources().getColor(R.color.inverse_color));
        barChart.getAxisLeft().setTextColor(context.getResources().getColor(R.color.inverse_color));
        barChart.getAxisRight().setTextColor(context.getResources().getColor(R.color.inverse_color));
        barChart.getBarData().setValueTextColor(context.getResources().getColor(R.color.inverse_color));
        barChart.getLegend().setTextColor(context.getResources().getColor(R.color.inverse_color));
        barChart.invalidate();
    }

    /**
     * Last year is added first, so its set comes first in the returned list that BarData receives.
     */
    private ArrayList<IBarDataSet> comparisonDataSet(ArrayList<BarEntry> barEntriesPresent, ArrayList<BarEntry> barEntriesLastYear) {
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        BarDataSet lastYearDataSet = new BarDataSet(barEntriesLastYear, lastYear);
        lastYearDataSet.setColor(getColor(R.color.graph_last_year));
        BarDataSet currentYearDataSet = new BarDataSet(barEntriesPresent, currentYear);
        currentYearDataSet.setColor(getColor(R.color.graph_current_year));
        dataSets.add(lastYearDataSet);
        dataSets.add(currentYearDataSet);
        return dataSets;
    }
}

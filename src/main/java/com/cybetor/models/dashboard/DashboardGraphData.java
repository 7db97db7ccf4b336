package com.cybetor.models.dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * One key of a graph (a week or a month) with this year's and last year's value.
 */
public class DashboardGraphData {
    @SerializedName("key")
    String key;
    @SerializedName("current_value")
    double currentValue;
    @SerializedName("last_year_value")
    double lastValue;

    public String getKey() {
        return key;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public double getLastValue() {
        return lastValue;
    }

    @Override
    public String toString() {
        return key + ": " + currentValue + " / " + lastValue;
    }
}

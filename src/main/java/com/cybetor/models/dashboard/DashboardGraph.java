/*
 * One location's graph: its name and the keyed points, this year against last year.
 */
package com.cybetor.models.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardGraph {
    @SerializedName("location_name")
    public String locationName;
    @SerializedName("graph_data")
    public List<DashboardGraphData> graphData;
}

/*
 * One location of the dynamic dashboard. tiles, tilesMetrics and leaders have no initializer, so
 * they stay null when the answer omits their key.
 */
package com.cybetor.models.dashboard.dynamic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalonLocation {
    @SerializedName("name")
    public String name;
    /** "yyyy-MM-dd to yyyy-MM-dd" */
    @SerializedName("date_range")
    public String dateRange;
    @SerializedName("tiles")
    public List<ReportTile> tiles;
    @SerializedName("tiles_metrics")
    public List<ReportTile> tilesMetrics;
    @SerializedName("leaders")
    public List<Leader> leaders;
}

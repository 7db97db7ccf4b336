package com.cybetor.models.dashboard.dynamic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The owner dashboard gets every location, the staff reports one.
 */
public class DynamicReportData {
    @SerializedName("locations")
    public List<SalonLocation> locations;
    @SerializedName("location")
    public SalonLocation location;
}

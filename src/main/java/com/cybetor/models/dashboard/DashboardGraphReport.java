/*
 * showTable() exposes show_table; the field is package-private, so code in other packages reads it
 * only through that method.
 */
package com.cybetor.models.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One graph per location.
 */
public class DashboardGraphReport {
    @SerializedName("values")
    public List<DashboardGraph> values;
    @SerializedName("show_table")
    boolean showTable;

    public boolean showTable() {
        return showTable;
    }
}

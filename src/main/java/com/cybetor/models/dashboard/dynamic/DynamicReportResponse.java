/*
 * Top of the dynamic dashboard answer, with its data under dynamic_dashboard_data. Unlike the
 * other answers here, it does not extend BaseResponse.
 */
package com.cybetor.models.dashboard.dynamic;

import com.google.gson.annotations.SerializedName;

public class DynamicReportResponse {
    @SerializedName("dynamic_dashboard_data")
    public DynamicReportData dynamicDashboardData;
}

package com.cybetor.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a staff member's service and retail sales over a date range; weeks is "4" for the
 * last weeks and empty otherwise.
 */
public class RequestServiceAndRetailReports extends BaseRequest {
    @SerializedName("date_range")
    String dateRange;
    @SerializedName("weeks")
    String weeks;

    public RequestServiceAndRetailReports(String salonId, String staffId, @DateRange String dateRange, String weeks) {
        super(salonId, staffId);
        this.dateRange = dateRange;
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        return "RequestServiceAndRetailReports{salon_id='" + salon_id + "', staff_id='" + staff_id
                + "', dateRange='" + dateRange + "', weeks='" + weeks + "'}";
    }
}

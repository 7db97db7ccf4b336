package com.cybetor.models.reports;

import org.json.JSONObject;

/**
 * The period of a comparison report, as "yyyy-MM-dd" from "start_date" and "end_date".
 */
public class BasePreBookRpct {
    private String startDate;
    private String endDate;

    public BasePreBookRpct() {
    }

    public BasePreBookRpct(JSONObject report) {
        startDate = report.optString("start_date");
        endDate = report.optString("end_date");
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}

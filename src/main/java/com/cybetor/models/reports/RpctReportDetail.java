package com.cybetor.models.reports;

import com.cybetor.models.requests.ServiceType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Comparison report of averages: one AvgTicket per entry of values[0].graph_data, where
 * PreBookDetail reads its points too.
 */
public class RpctReportDetail extends BasePreBookRpct {
    private final ArrayList<AvgTicket> avgTicket = new ArrayList<>();

    /** RPCT reports: the average ticket and RPCT fields. */
    public RpctReportDetail(JSONObject report) {
        this(report, null);
    }

    /** "Service" or "MColor" reports: the fields of that type (see AvgTicket); null as above. */
    public RpctReportDetail(JSONObject report, @ServiceType String type) {
        super(report);
        JSONArray values = report.optJSONArray("values");
        JSONObject first = values == null ? null : values.optJSONObject(0);
        JSONArray rows = first == null ? null : first.optJSONArray("graph_data");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                avgTicket.add(type == null ? new AvgTicket(row) : new AvgTicket(row, type));
            }
        }
    }

    public ArrayList<AvgTicket> getAvgTicket() {
        return avgTicket;
    }
}

/*
 * Holds one report entry whose values are read from a JSON object with optString, so a missing key
 * becomes an empty string rather than null. Depending on the constructor used, the same slots
 * carry average ticket and RPCT figures or, for a service type, totals and color percentages.
 */
package com.cybetor.models.reports;

import com.cybetor.models.requests.ServiceType;

import org.json.JSONObject;

public class AvgTicket {
    private String avgSerTicketValue;
     private String avgRpct;
    private String key;
    private String lastYearAvgSerTicketValue;
    private String lastYearAvgRpct;
    private String rPCT;
    private double lastYearRPCT;


    public AvgTicket() {

    }

    /**
     * Maps the average-ticket layout; lastYearRPCT uses optDouble and becomes NaN when the key is
     * missing.
     */
    public AvgTicket(JSONObject service) {
        avgSerTicketValue = service.optString("avg_ser_ticket_value");
        lastYearRPCT = service.optDouble("last_year_RPCT");
        key = service.optString("key");
        lastYearAvgSerTicketValue = service.optString("last_year_avg_ser_ticket_value");
        rPCT = service.optString("RPCT");
        avgRpct = service.optString("avg_rpct");
        lastYearAvgRpct = service.optString("last_year_avg_rpct");
    }

    /**
     * SERVICE puts the service total in the ticket slot and the retail total in the RPCT slot.
     * COLOR_MILL fills only key and the color percentages, leaving the ticket values null. Any
     * other type leaves every field null.
     */
    public AvgTicket(JSONObject service, @ServiceType String type) {
        if (type.equals(ServiceType.SERVICE)) {
            avgSerTicketValue = service.optString("service_total");
            lastYearAvgSerTicketValue = service.optString("last_year_service_total");
            key = service.optString("key");

            avgRpct = service.optString("retail_total");
            lastYearAvgRpct = service.optString("last_year_retail_total");

        } else if (type.equals(ServiceType.COLOR_MILL)) {
            key = service.optString("key");

            avgRpct = service.optString("color_percentage");
            lastYearAvgRpct = service.optString("last_year_color_percentage");
        }
    }


    public String getAvgSerTicketValue() {
        return avgSerTicketValue;
    }

    public String getAvgRpct() {
        return avgRpct;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLastYearAvgSerTicketValue() {
        return lastYearAvgSerTicketValue;
    }

    public String getLastYearAvgRpct() {
        return lastYearAvgRpct;
    }


}

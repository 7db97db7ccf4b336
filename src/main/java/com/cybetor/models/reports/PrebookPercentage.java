/*
 * Holds one prebook data point, a key and the current and last-year values, all as strings read
 * from a JSON object.
 */
package com.cybetor.models.reports;

import com.cybetor.models.requests.ServiceType;

import org.json.JSONObject;

public class PrebookPercentage {
    private String prebookValue;
    private String key;
    private String lastYearPrebookValue;

    public PrebookPercentage() {

    }

    /**
     * Reads the generic layout; optString turns a missing key into an empty string.
     */
    public PrebookPercentage(JSONObject service) {
        prebookValue = service.optString("current_value");
        key = service.optString("key");

        lastYearPrebookValue = service.optString("last_year_value");
    }

    /**
     * The type picks the field names, e.g. COLOR_BIZ reads color_percentage and BOOKED_BIZ reads
     * percentBooked_value. Any other type sets nothing, so all three fields stay null rather than
     * empty.
     */
    public PrebookPercentage(JSONObject service, @ServiceType String type) {
        switch (type) {
            case ServiceType.COLOR_BIZ:
                prebookValue = service.optString("color_percentage");
                key = service.optString("key");
                lastYearPrebookValue = service.optString("last_year_color_percentage");
                break;
            case ServiceType.BOOKED_BIZ:
                prebookValue = service.optString("percentBooked_value");
                key = service.optString("key");
                lastYearPrebookValue = service.optString("last_year_percentBooked_value");
                break;
        }
    }


    public String getPrebookValue() {
        return prebookValue;
    }

    public void setPrebookValue(String prebookValue) {
        this.prebookValue = prebookValue;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLastYearPrebookValue() {
        return lastYearPrebookValue;
    }

    public void setLastYearPrebookValue(String lastYearPrebookValue) {
        this.lastYearPrebookValue = lastYearPrebookValue;
    }

    @Override
    public String toString() {
        return "PrebookPercentage{" +
                "prebookValue='" + prebookValue + '\'' +
                ", key='" + key + '\'' +
                ", lastYearPrebookValue='" + lastYearPrebookValue + '\'' +
                '}';
    }
}

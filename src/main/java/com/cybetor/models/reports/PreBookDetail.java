/*
 * Parses one prebook report into a list of PrebookPercentage entries, after handing the whole JSON
 * object to the BasePreBookRpct constructor. Two JSON layouts are read. One nests the data under
 * the first element of "values" as "graph_data". The other reads it under a key chosen by service
 * type. In both, the data may be an array of objects or a single object.
 */
package com.cybetor.models.reports;

import android.util.Log;

import com.cybetor.models.requests.ServiceType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreBookDetail extends BasePreBookRpct {
    private ArrayList<PrebookPercentage> prebookPercentage;

    @Override
    public String toString() {
        return "PreBookDetail{" +
                "prebookPercentage=" + prebookPercentage +
                '}';
    }

    public PreBookDetail() {

    }

    public PreBookDetail(JSONObject service) throws JSONException {
        super(service);
        prebookPercentage = new ArrayList<>();
        // Requires a "values" array whose first element is an object; an empty array makes get(0)
        // throw JSONException to the caller.
        JSONArray arrayPrebookPercentage = ((JSONObject) service.optJSONArray("values").get(0)).optJSONArray("graph_data");
        Log.i("SKP", "arrayPrebookPercentage : " + arrayPrebookPercentage);
        Log.i("SKP", "arrayPrebookPercentage.length() : " + (arrayPrebookPercentage != null ? arrayPrebookPercentage.length() : 0));

        // Array elements that are not objects are skipped. If graph_data is not an array, it is
        // read as one object, and if it is neither, the list stays empty.
        if (arrayPrebookPercentage != null) {
            int prebookPercentageLength = arrayPrebookPercentage.length();
            for (int i = 0; i < prebookPercentageLength; i++) {
                JSONObject item = arrayPrebookPercentage.optJSONObject(i);
                if (item != null)
                    prebookPercentage.add(new PrebookPercentage(item));
            }
        } else {
            JSONObject item = service.optJSONObject("graph_data");
            if (item != null)
                prebookPercentage.add(new PrebookPercentage(item));
        }
    }

    /**
     * Any type other than COLOR_BIZ reads "percent_booked"; each item is parsed with the same type
     * so PrebookPercentage picks matching field names.
     */
    public PreBookDetail(JSONObject service, @ServiceType String type) {
        super(service);
        String key = "percent_booked";

        switch (type) {
            case ServiceType.BOOKED_BIZ:
                key = "percent_booked";
                break;
            case ServiceType.COLOR_BIZ:
                key = "color";
                break;
        }

        prebookPercentage = new ArrayList<>();
        JSONArray arrayPrebookPercentage = service.optJSONArray(key);
        if (arrayPrebookPercentage != null) {
            int prebookPercentageLength = arrayPrebookPercentage.length();
            for (int i = 0; i < prebookPercentageLength; i++) {
                JSONObject item = arrayPrebookPercentage.optJSONObject(i);
                if (item != null)
                    prebookPercentage.add(new PrebookPercentage(item, type));
            }
        } else {
            JSONObject item = service.optJSONObject(key);
            if (item != null)
                prebookPercentage.add(new PrebookPercentage(item, type));
        }
    }

    /**
     * Returns the internal list itself, so changes made by callers show up in this object.
     */
    public ArrayList<PrebookPercentage> getPrebookPercentage() {
        return prebookPercentage;
    }

    public void setPrebookPercentage(ArrayList<PrebookPercentage> prebookPercentage) {
        this.prebookPercentage = prebookPercentage;
    }
}

/*
 * Request body that adds a salon id and a staff id, under the JSON keys "salon_id" and "staff_id",
 * to whatever BaseRequest carries.
 */
package com.cybetor.models.dashboard.dynamic;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class RequestStaffReport extends BaseRequest {
    @SerializedName("salon_id")
    String salon_Id;
    @SerializedName("staff_id")
    String staff_Id;

    public RequestStaffReport(String salonId, String staffId) {
        salon_Id = salonId;
        staff_Id = staffId;
    }
}

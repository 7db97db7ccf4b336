/*
 * Answer with the owner's appointment locations; list starts as an empty list.
 */
package com.cybetor.models.appointments.locations.response;

import com.cybetor.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AppointmentLocationInfoResponse extends BaseResponse {
    public List<AppointmentLocationInfo> list = new ArrayList<>();
}

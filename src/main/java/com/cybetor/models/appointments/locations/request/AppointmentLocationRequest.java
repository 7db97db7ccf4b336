package com.cybetor.models.appointments.locations.request;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

/** Asks for the locations an owner can see appointments of. */
public class AppointmentLocationRequest extends BaseRequest {
    @SerializedName("name")
    String name;

    public AppointmentLocationRequest(String salonId, String staffId, String name) {
        super(salonId, staffId);
        this.name = name;
    }
}

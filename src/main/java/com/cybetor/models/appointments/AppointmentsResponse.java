/*
 * Reads the appointments answer into a list of Appointment entries, each with a time, a service
 * and a client name that toString joins into one display line.
 */
package com.cybetor.models.appointments;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The appointments of a staff member at a salon on one date. */
public class AppointmentsResponse extends BaseResponse {
    public List<Appointment> appointments = new ArrayList<>();

    public static class Appointment {
        public String time;
        public String service;
        @SerializedName("client_name")
        public String clientName;

        @Override
        public String toString() {
            // For example, time "10:00", service "Cut" and client "X" give "10:00  Cut - X"; a
            // missing field prints as null.
            return time + "  " + service + " - " + clientName;
        }
    }
}

package com.cybetor.models.appointments.legacy;

/**
 * The appointment being rescheduled; BookRequest sends its ids as the past_* fields.
 */
public class ApptObj {
    private String ap_id;
    private String apd_id;
    private String staff_id;

    public String getAp_id() {
        return ap_id;
    }

    public String getApd_id() {
        return apd_id;
    }

    public String getStaff_id() {
        return staff_id;
    }
}

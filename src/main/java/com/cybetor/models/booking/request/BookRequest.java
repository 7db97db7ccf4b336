/*
 * Builds a booking request from the list of chosen openings. Each per-opening value is joined into
 * a comma-separated string in list order, so position n in every list refers to the same opening.
 * ServiceIds, EmployeeIds and ClientId belong to the parent OpeningRequest. While rescheduling,
 * the ids of the appointment being replaced are copied from shared state in Utils.
 */
package com.cybetor.models.booking.request;

import com.cybetor.models.appointments.legacy.ApptObj;
import com.cybetor.models.booking.models.Opening;
import com.cybetor.utils.Utils;

import java.util.List;

public class BookRequest extends OpeningRequest {

    /**
     * Each starts as "" so that the first += appends to an empty string rather than to "null".
     */
    String AppointmentDate = "";
    String StartLength = "";
    String GapLength = "";
    String FinishLength = "";
    String AppointmentType = "";
    String CheckInTime = "";
    String CheckOutTime = "";
    String ResourceId = "";
    String Genderid = "";
    String past_ap_id = "";
    String past_apd_id = "";
    String past_staff_id = "";

    /**
     * Example: two openings with nstartlen "15" and "10" give StartLength "15,10". With an empty
     * list the loop never runs, so every field here stays "" and ClientId is not set.
     */
    public static BookRequest bookRequest(String clientId, List<Opening> openings) {
        BookRequest bookRequest = new BookRequest();

        int size = openings.size();

        for (int i = 0; i < size; i++) {
            Opening opening = openings.get(i);

            // Assigned rather than appended, so the last opening's date is the one sent.
            bookRequest.AppointmentDate = opening.ddate;
            bookRequest.StartLength += opening.nstartlen;
            bookRequest.GapLength += opening.ngaplen;
            bookRequest.FinishLength += opening.nfinishlen;
            bookRequest.AppointmentType += opening.iappttype;
            bookRequest.CheckInTime += opening.cmstarttime;
            bookRequest.CheckOutTime += opening.cmfinishtime;

            bookRequest.ResourceId += opening.iresourceid;
            bookRequest.Genderid += opening.igenderid;
            bookRequest.ServiceIds += opening.iservid;
            bookRequest.EmployeeIds += opening.iempid;

            bookRequest.ClientId = clientId;
            // Commas go only between entries, never after the last one.
            if (i < size - 1) {
                bookRequest.StartLength += ",";
                bookRequest.GapLength += ",";
                bookRequest.FinishLength += ",";
                bookRequest.AppointmentType += ",";
                bookRequest.CheckInTime += ",";
                bookRequest.CheckOutTime += ",";

                bookRequest.ResourceId += ",";
                bookRequest.Genderid += ",";
                bookRequest.ServiceIds += ",";
                bookRequest.EmployeeIds += ",";
            }

            // When rescheduling, the previous appointment's ids are copied from
            // Utils.getRescheduledAppointment(). The same values are set again on every pass.
            if (Utils.isRescheduling) {
                ApptObj rescheduledAppointment = Utils.getRescheduledAppointment();
                bookRequest.past_ap_id = rescheduledAppointment.getAp_id();
                bookRequest.past_apd_id = rescheduledAppointment.getApd_id();
                bookRequest.past_staff_id = rescheduledAppointment.getStaff_id();
            }
        }
        return bookRequest;
    }

}

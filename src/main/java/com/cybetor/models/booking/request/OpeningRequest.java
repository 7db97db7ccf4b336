package com.cybetor.models.booking.request;

import com.cybetor.models.requests.BaseRequest;

/**
 * Service, employee and client fields of a booking request, sent under these field names. The
 * id lists start empty because BookRequest appends to them.
 */
public class OpeningRequest extends BaseRequest {
    String ServiceIds = "";
    String EmployeeIds = "";
    String ClientId;
}

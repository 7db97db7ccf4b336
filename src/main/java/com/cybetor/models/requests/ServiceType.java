/*
 * String labels for service and report categories, used as interface constants. SERVICE_RETAIL_BIZ
 * and SERVICE hold the same text, so comparisons cannot tell them apart.
 */
package com.cybetor.models.requests;

public @interface ServiceType {

    String SERVICE_RETAIL_BIZ = "Service";
    String RETAIL = "Retail";
    String REPEAT_GUEST = "Repeat Guest";
    String SERVICE = "Service";
    String GIFT_CARDS = "Gift Cards";
    String NEW_GUEST = "New Guest";
    String PREBOOK_MILL = "%Prebooked";
    String COLOR_MILL = "MColor";
    String RPCT_MILL = "RPCT";
    String TOTAL_REPORTS = "Total";
    String REBOOK_BIZ = "%Rebooked";
    String RPCT_BIZ = "Rpct";
    String BOOKED_BIZ = "%Booked";
    String COLOR_BIZ = "%Color";
}

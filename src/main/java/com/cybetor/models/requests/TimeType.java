/*
 * String labels for time periods. LAST_NINETY_DAYS and LAST90DAYS differ only in letter case, and
 * the Staff_Dynamic set repeats periods in lowercase.
 */
package com.cybetor.models.requests;

public @interface TimeType {
    String TODAY = "Today";
    String LAST_WEEK = "Lastweek";
    String LAST_MONTH = "Lastmonth";
    String QUARTERLY = "threemonths";
    String LAST_NINETY_DAYS = "Last90days";
    String LAST90DAYS = "Last90Days";
    String MONTHLY = "Monthly";
    String YEARLY = "Yearly";

    String Staff_Dynamic_TODAY = "today";
    String Staff_Dynamic_LAST_WEEK = "lastweek";
    String Staff_Dynamic_LAST_NINETY_DAYS = "last90days";
    String Staff_Dynamic_LAST_MONTH = "lastmonth";
}

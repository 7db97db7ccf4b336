package com.cybetor.models.requests;

/**
 * Constants for list of date range
 */

public @interface DateRange {
    /**
     * Lowercase strings, unlike the capitalised values used in TimeType.
     */
    String DAY = "day";
    String LAST_WEEKS = "lastweeks";
    String CURRENT_MONTH = "current_month";
    String LAST_MONTH = "last_month";
}

/*
 * Holds a dashboard report as read from JSON: a salon name, a date range, and for each category
 * (service revenue, product revenue, color, percent booked, new guests) the top employee, that
 * employee's value and image. It also holds nested current-year and last-year reports plus a
 * status flag and message. Every value except the nested reports and status is a string, so
 * figures must be parsed before any arithmetic.
 */
package com.cybetor.models.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardReport {
    @SerializedName("salon_name")
    @Expose
    public String salonName;
    /**
     * Each category comes as a pair of fields, employee and value; the matching image field
     * appears further down under the same prefix with "_image" added.
     */
    @SerializedName("highest_service_revenue_employee")
    @Expose
    public String highestServiceRevenueEmployee;
    @SerializedName("highest_service_revenue_value")
    @Expose
    public String highestServiceRevenueValue;
    @SerializedName("highest_product_revenue_employee")
    @Expose
    public String highestProductRevenueEmployee;
    @SerializedName("highest_product_revenue_value")
    @Expose
    public String highestProductRevenueValue;
    @SerializedName("highest_color_employee")
    @Expose
    public String highestColorEmployee;
    @SerializedName("highest_color_value")
    @Expose
    public String highestColorValue;
    @SerializedName("highest_percent_booked_employee")
    @Expose
    public String highestPercentBookedEmployee;
    @SerializedName("highest_percent_booked_value")
    @Expose
    public String highestPercentBookedValue;
    @SerializedName("highest_new_guests_employee")
    @Expose
    public String highestNewGuestsEmployee;
    @SerializedName("highest_new_guests_value")
    @Expose
    public String highestNewGuestsValue;
    @SerializedName("start_date")
    @Expose
    public String startDate;
    @SerializedName("end_date")
    @Expose
    public String endDate;
    /**
     * The two year reports are separate types, filled from the nested objects "currentYearReport"
     * and "lastYearReport".
     */
    @SerializedName("currentYearReport")
    @Expose
    public CurrentYearReport currentYearReport;
    @SerializedName("lastYearReport")
    @Expose
    public LastYearReport lastYearReport;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Boxed Boolean, so it stays null rather than false when the JSON has no status key.
     */
    @SerializedName("status")
    @Expose
    public Boolean status;

    @SerializedName("highest_service_revenue_employee_image")
    @Expose
    public String highestServiceRevenueEmployeeImage;
    @SerializedName("highest_product_revenue_employee_image")
    @Expose
    public String highestProductRevenueEmployeeImage;
    @SerializedName("highest_color_employee_image")
    @Expose
    public String highestColorEmployeeImage;
    @SerializedName("highest_percent_booked_employee_image")
    @Expose
    public String highestPercentBookedEmployeeImage;
    @SerializedName("highest_new_guests_employee_image")
    @Expose
    public String highestNewGuestsEmployeeImage;
}

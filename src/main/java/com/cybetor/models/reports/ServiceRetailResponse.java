/*
 * Gson reads the service and retail report answer into these fields: the period's first and last
 * day, its days, and the two sales lists. Each list starts empty, so an answer that lacks one of
 * the keys leaves an empty list, not null.
 */
package com.cybetor.models.reports;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The service and retail sales of a date range: its first and last day and every day in it
 * (yyyy-MM-dd, oldest first).
 */
public class ServiceRetailResponse {
    @SerializedName("first_day")
    String firstDay;
    @SerializedName("last_day")
    String lastDay;
    @SerializedName("week_days")
    List<String> weekDays = new ArrayList<>();
    @SerializedName("service_sales")
    List<ServiceSale> serviceSales = new ArrayList<>();
    @SerializedName("retail_sales")
    List<RetailSale> retailSales = new ArrayList<>();

    public String getFirstDay() {
        return firstDay;
    }

    public String getLastDay() {
        return lastDay;
    }

    public List<String> getWeekDays() {
        return weekDays;
    }

    public List<ServiceSale> getServiceSales() {
        return serviceSales;
    }

    public List<RetailSale> getRetailSales() {
        return retailSales;
    }

    @Override
    public String toString() {
        // Lists appear only as their sizes, e.g. days=7 for a seven-day range.
        return "ServiceRetailResponse{firstDay='" + firstDay + "', lastDay='" + lastDay + "', days=" + weekDays.size()
                + ", serviceSales=" + serviceSales.size() + ", retailSales=" + retailSales.size() + '}';
    }
}

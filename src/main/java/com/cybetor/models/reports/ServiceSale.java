package com.cybetor.models.reports;

import com.google.gson.annotations.SerializedName;

/**
 * One service sold, on a day given as yyyy-MM-dd; the price comes as text.
 */
public class ServiceSale {
    @SerializedName("service_date")
    String serviceDate;
    @SerializedName("service_name")
    public String serviceName;
    @SerializedName("price")
    String price;

    public String getServiceDate() {
        return serviceDate;
    }

    public String getPrice() {
        return price;
    }
}

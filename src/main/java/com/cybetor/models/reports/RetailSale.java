package com.cybetor.models.reports;

import com.google.gson.annotations.SerializedName;

/**
 * One retail product sold, on a day given as yyyy-MM-dd; the price comes as text.
 */
public class RetailSale {
    @SerializedName("purchase_date")
    String purchaseDate;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("price")
    String price;

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPrice() {
        return price;
    }
}

/*
 * Holds this year's dashboard figures, read under the JSON keys named in the annotations.
 * LastYearReport extends it to read last year's figures with the same keys.
 */
package com.cybetor.models.dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * This year's figures of the dashboard period; numbers arrive as strings.
 */
public class CurrentYearReport {
    @SerializedName("serviceRevenue")
    public String serviceRevenue;
    @SerializedName("totalRetailPrice")
    public String totalRetailPrice;
    @SerializedName("giftCards")
    public String giftCards;
    @SerializedName("guestQtyNew")
    public String guestQtyNew;
    @SerializedName("guestQtyRepeated")
    public String guestQtyRepeated;
    /**
     * The annotation matches the upper-case key "RPCT", which the field name alone would not.
     */
    @SerializedName("RPCT")
    public String rPCT;
    // The circles' percentages
    @SerializedName("percentBooked")
    public String percentBooked;
    @SerializedName("percentPrebooked")
    public String percentPrebooked;
    @SerializedName("percentColor")
    public String percentColor;
}

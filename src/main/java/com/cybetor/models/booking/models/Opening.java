/*
 * Holds one bookable opening as received in JSON, with every value as a string, and builds text
 * for showing and confirming it. Through the Item interface it reports a fixed item type. dateTime
 * joins the date with the start time converted from 24-hour "HHmm" to "hh:mm a". confirmString
 * puts the service, employee, that date-time and the price into one summary line.
 */
package com.cybetor.models.booking.models;

import com.cybetor.utils.Item;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Opening implements Item {

    @SerializedName("ddate")
    @Expose
    public String ddate;
    @SerializedName("cmstarttime")
    @Expose
    public String cmstarttime;
    @SerializedName("cmfinishtime")
    @Expose
    public String cmfinishtime;
    @SerializedName("cday")
    @Expose
    public String cday;
    @SerializedName("nprice")
    @Expose
    public String nprice;
    @SerializedName("service")
    @Expose
    public String service;
    @SerializedName("employee")
    @Expose
    public String employee;
    @SerializedName("nstartlen")
    @Expose
    public String nstartlen;
    @SerializedName("ngaplen")
    @Expose
    public String ngaplen;
    @SerializedName("nfinishlen")
    @Expose
    public String nfinishlen;
    @SerializedName("iappttype")
    @Expose
    public String iappttype;
    @SerializedName("iresourceid")
    @Expose
    public String iresourceid;
    @SerializedName("igenderid")
    @Expose
    public String igenderid;
    @SerializedName("nchoiceno")
    @Expose
    public String nchoiceno;
    @SerializedName("iservid")
    @Expose
    public String iservid;
    @SerializedName("iempid")
    @Expose
    public String iempid;

    /**
     * Returns the constant 3 as this item's type for code that handles Item values.
     */
    @Override
    public int getItemType() {
        return 3;
    }

    /**
     * Example: cmstarttime "1430" becomes "02:30 PM" and is appended to ddate after two spaces; if
     * formatting throws, the date is returned alone with no time.
     */
    public String dateTime() {
        String s = ddate;
        String inputDateFormat = "HHmm";
        String outputDateFormat = "hh:mm a";
        String text = cmstarttime;
        try {
            text = TimeUtils.formatDateStr(text, inputDateFormat, outputDateFormat);
            s = s + "  " + text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public String confirmString() {
        // Relies on dateTime(), so a start time that fails to parse leaves only the date before "
        // - $" and the price.
        return service + " by " + employee + "\n" + dateTime() + " - $" + nprice + Utils.newLine();
    }
}

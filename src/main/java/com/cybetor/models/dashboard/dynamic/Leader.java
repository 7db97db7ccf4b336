package com.cybetor.models.dashboard.dynamic;

import com.cybetor.utils.Item;
import com.google.gson.annotations.SerializedName;

/**
 * The staff member leading one category.
 */
public class Leader implements Item {
    @SerializedName("title")
    public String title;
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;
    @SerializedName("image")
    public String image;

    @Override
    public int getItemType() {
        // Item type 12 keeps leaders apart from ReportTile's 9, 10, 11 and 14, and from Line's 13.
        return 12;
    }
}

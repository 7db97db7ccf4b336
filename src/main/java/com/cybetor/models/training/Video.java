package com.cybetor.models.training;

import com.google.gson.annotations.SerializedName;

/**
 * A training video; url is percent-encoded and status is "Active" or "Inactive".
 */
public class Video {

    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("url")
    public String url;
    @SerializedName("status")
    public String status;

    public boolean isActive() {
        return "Active".equalsIgnoreCase(status);
    }
}

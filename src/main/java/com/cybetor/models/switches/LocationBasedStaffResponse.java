package com.cybetor.models.switches;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff of each location related to the salon.
 */
public class LocationBasedStaffResponse extends BaseResponse {

    @SerializedName("staffList")
    public List<SalonStaffList> staffList = new ArrayList<>();
}

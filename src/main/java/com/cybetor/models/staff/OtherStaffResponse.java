/*
 * Gson fills staffList with User entries; an answer without that key leaves it an empty list, not
 * null.
 */
package com.cybetor.models.staff;

import com.cybetor.models.BaseResponse;
import com.cybetor.models.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The salon's other staff members.
 */
public class OtherStaffResponse extends BaseResponse {

    @SerializedName("staffList")
    public List<User> staffList = new ArrayList<>();
}

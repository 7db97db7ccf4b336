package com.cybetor.models.switches;

import com.cybetor.models.Salon;
import com.cybetor.models.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One location of the salon with its staff.
 */
public class SalonStaffList extends Salon {

    @SerializedName("stylistsList")
    public List<User> stylistsList = new ArrayList<>();
}

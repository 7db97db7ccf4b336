/*
 * Gson reads the specials list on top of the common response fields; the list stays empty when the
 * key is absent.
 */
package com.cybetor.models.specials;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecialsResponse extends BaseResponse {

    @SerializedName("specialsList")
    public List<Special> specialsList = new ArrayList<>();
}

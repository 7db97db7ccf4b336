/*
 * Reads the JSON "badges" array into a list that starts out empty before any answer is read.
 */
package com.cybetor.models.badges;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The badges a salon can award.
 */
public class BadgesResponse extends BaseResponse {

    @SerializedName("badges")
    public List<Badge> badges = new ArrayList<>();
}

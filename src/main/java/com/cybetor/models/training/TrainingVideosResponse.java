/*
 * Gson reads the videos list; it has no initializer, so it stays null when the key is absent.
 */
package com.cybetor.models.training;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainingVideosResponse extends BaseResponse {

    @SerializedName("videos")
    public List<Video> videos;
}

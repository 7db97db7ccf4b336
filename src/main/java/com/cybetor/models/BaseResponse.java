/*
 * Common reply body for server calls, read through Gson: a success flag that starts false and a
 * message that starts empty when the reply omits either key.
 */
package com.cybetor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    @Expose
    public Boolean status = false;

    @SerializedName("message")
    @Expose
    public String message = "";

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}

package com.cybetor.models.clients;

import com.google.gson.annotations.SerializedName;

/**
 * One receiver of a bulk client Message.
 */
public class To {
    @SerializedName("client_id")
    String clientId;
    @SerializedName("email")
    String email;

    public To(String clientId, String email) {
        this.clientId = clientId;
        this.email = email;
    }
}

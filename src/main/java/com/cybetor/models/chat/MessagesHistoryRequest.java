/*
 * Asks for the 1:1 history with opponent_id; the salon and staff ids go to BaseRequest's
 * constructor.
 */
package com.cybetor.models.chat;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class MessagesHistoryRequest extends BaseRequest {

    @SerializedName("opponent_id")
    public String opponentId;

    public MessagesHistoryRequest(String salonId, String staffId, String opponentId) {
        super(salonId, staffId);
        this.opponentId = opponentId;
    }
}

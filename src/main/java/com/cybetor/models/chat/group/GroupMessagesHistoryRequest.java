/*
 * Asks for a group's messages by salon and group_id; unlike the 1:1 request, it passes no staff id
 * to BaseRequest.
 */
package com.cybetor.models.chat.group;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class GroupMessagesHistoryRequest extends BaseRequest {

    @SerializedName("group_id")
    public String groupId;

    public GroupMessagesHistoryRequest(String salonId, String groupId) {
        super(salonId);
        this.groupId = groupId;
    }
}

/*
 * Posts a message to a group. Note that the constructor takes the message before groupId, the
 * reverse of MessageSentRequest.
 */
package com.cybetor.models.chat.group;

import com.cybetor.models.requests.BaseRequest;

public class GroupMessageSentRequest extends BaseRequest {

    public String message;
    public String group_id;

    public GroupMessageSentRequest(String salonId, String staffId, String message, String groupId) {
        super(salonId, staffId);
        this.message = message;
        this.group_id = groupId;
    }
}

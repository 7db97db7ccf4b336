/*
 * A group chat message: it adds staff_id and group_id, and sender() returns staffId rather than
 * senderId.
 */
package com.cybetor.models.chat.group;

import com.cybetor.models.chat.Message;
import com.google.gson.annotations.SerializedName;

public class GroupMessage extends Message {

    @SerializedName("staff_id")
    public String staffId;
    @SerializedName("group_id")
    public String groupId;

    @Override
    public String sender() {
        return staffId;
    }
}

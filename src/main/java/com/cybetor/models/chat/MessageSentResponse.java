/*
 * Answer to a sent message; it gives the new message's id as message_id.
 */
package com.cybetor.models.chat;

import com.cybetor.models.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MessageSentResponse extends BaseResponse {

    @SerializedName("message_id")
    public String messageId;
}

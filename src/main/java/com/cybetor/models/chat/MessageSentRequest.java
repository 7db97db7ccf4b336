/*
 * Request that sends a 1:1 chat message; receiver_id and message go out under their field names,
 * beside the ids passed to BaseRequest.
 */
package com.cybetor.models.chat;

import com.cybetor.models.requests.BaseRequest;

public class MessageSentRequest extends BaseRequest {

    public String receiver_id;
    public String message;

    public MessageSentRequest(String salonId, String staffId, String receiverId, String message) {
        super(salonId, staffId);
        this.receiver_id = receiverId;
        this.message = message;
    }
}

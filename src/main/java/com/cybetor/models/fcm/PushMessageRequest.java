package com.cybetor.models.fcm;

import android.text.TextUtils;

import com.cybetor.models.requests.BaseRequest;

import java.util.List;

/**
 * Asks the server to notify the receivers (staff ids) of a chat message.
 */
public class PushMessageRequest extends BaseRequest {

    public String receiver_ids;
    public String message;
    public String sender_name;

    public PushMessageRequest(String salonId, String senderStaffId, List<String> receiverIds, String content, String senderName) {
        super(salonId, senderStaffId);
        this.receiver_ids = TextUtils.join(",", receiverIds);
        this.message = content;
        this.sender_name = senderName;
    }
}

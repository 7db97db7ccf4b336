/*
 * Holds one server chat message read from JSON. The copy constructor turns a GroupMessage into a
 * plain Message by putting its staff id in senderId and its group id in receiverId. Ordering
 * compares ids as numbers, while equality compares them as text.
 */
package com.cybetor.models.chat;

import android.support.annotation.NonNull;

import com.cybetor.models.chat.group.GroupMessage;
import com.cybetor.utils.Utils;
import com.google.gson.annotations.SerializedName;

/**
 * A message of the server chat. Messages are the same when their ids are; ids grow with time.
 */
public class Message implements Comparable<Message> {

    @SerializedName("id")
    public String id;
    @SerializedName("salon_id")
    public String salonId;
    @SerializedName("sender_id")
    public String senderId;
    @SerializedName("receiver_id")
    public String receiverId;
    @SerializedName("sender_name")
    public String senderName;
    @SerializedName("message")
    public String message;

    public Message() {
    }

    public Message(GroupMessage groupMessage) {
        id = groupMessage.id;
        salonId = groupMessage.salonId;
        senderId = groupMessage.staffId;
        receiverId = groupMessage.groupId;
        senderName = groupMessage.senderName;
        message = groupMessage.message;
    }

    /** The staff id of the sender. */
    public String sender() {
        // GroupMessage overrides this to return staffId instead of senderId.
        return senderId;
    }

    @Override
    public int compareTo(@NonNull Message other) {
        // Compares as numbers, so id "9" sorts before "10", which a text compare would put the
        // other way round.
        return Long.compare(Utils.parseLong(id), Utils.parseLong(other.id));
    }

    @Override
    public boolean equals(Object obj) {
        // A message with a null id equals no message, not even itself.
        return obj instanceof Message && id != null && id.equals(((Message) obj).id);
    }
}

package com.cybetor.models.fcm;

import java.util.Locale;

/**
 * Kind of a chat message, stored in ChatMessage.type as lower-case text ("text", "image",
 * "location").
 */
public enum MessageType {
    TEXT, IMAGE, LOCATION;

    /** Any case; unknown or missing text reads as TEXT. */
    public static MessageType toMessageType(String type) {
        for (MessageType messageType : values()) {
            if (messageType.name().equalsIgnoreCase(type)) {
                return messageType;
            }
        }
        return TEXT;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}

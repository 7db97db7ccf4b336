/*
 * A 1:1 row of the chats list as kept in Firebase Realtime Database. Only location maps to a
 * database property: opponentId and user are excluded, so they are not read from the database
 * entry. The parcel carries opponentId, locationId, user and unreadCount in that order, and
 * equality uses opponentId alone.
 */
package com.cybetor.models.fcm;

import android.os.Parcel;

import com.cybetor.models.chat.ChatType;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

/**
 * A 1:1 chat: the opponent's uid (the key of the entry) and the location of its messages.
 */
public class Conversation extends BaseChatItem {

    @Exclude
    public String opponentId;
    @PropertyName("location")
    public String locationId;
    @Exclude
    public ChatUser user;

    /**
     * The Firebase database mapper needs a public no-arg constructor to create instances.
     */
    public Conversation() {
    }

    protected Conversation(Parcel in) {
        opponentId = in.readString();
        locationId = in.readString();
        // user may be null; readParcelable and writeParcelable both accept a null value.
        user = in.readParcelable(ChatUser.class.getClassLoader());
        unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opponentId);
        dest.writeString(locationId);
        dest.writeParcelable(user, flags);
        dest.writeInt(unreadCount);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    @Override
    public ChatType getChatType() {
        return ChatType.INDIVIDUAL;
    }

    @Override
    public boolean equals(Object o) {
        // Two rows for the same opponent are equal even if their locations differ; a null
        // opponentId equals nothing.
        return o instanceof Conversation && opponentId != null && opponentId.equals(((Conversation) o).opponentId);
    }
}

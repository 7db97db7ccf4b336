package com.cybetor.models.fcm;

import android.os.Parcelable;

import com.cybetor.models.chat.ChatItem;
import com.google.firebase.database.Exclude;

/**
 * Common part of a 1:1 conversation and a group in the chats list.
 */
public abstract class BaseChatItem implements ChatItem, Parcelable {

    @Exclude
    public int unreadCount;

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * A group row of the chats list. Its fields map to database properties by name, and the parcel
 * carries id, name, customGroup, ownerId, members and unreadCount in that order. customGroup and
 * ownerId are declared as Object because they are read without a fixed type; the parcel writes
 * them as text.
 */
package com.cybetor.models.fcm;

import android.os.Parcel;

import com.cybetor.models.chat.ChatType;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat. A custom group (customGroup "1") has an owner who manages its members.
 */
public class GroupConversation extends BaseChatItem {

    public String id;
    public String name;
    public Object customGroup;
    public Object ownerId;
    public List<ChatUser> members = new ArrayList<>();

    public GroupConversation() {
    }

    protected GroupConversation(Parcel in) {
        id = in.readString();
        name = in.readString();
        // These come back as String or null, whatever type they held before parceling.
        customGroup = in.readString();
        ownerId = in.readString();
        members = in.createTypedArrayList(ChatUser.CREATOR);
        unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // toString turns any stored value into text, so a number 1 comes back as the String "1".
        dest.writeString(customGroup == null ? null : customGroup.toString());
        dest.writeString(ownerId == null ? null : ownerId.toString());
        dest.writeTypedList(members);
        dest.writeInt(unreadCount);
    }

    public static final Creator<GroupConversation> CREATOR = new Creator<GroupConversation>() {
        @Override
        public GroupConversation createFromParcel(Parcel in) {
            return new GroupConversation(in);
        }

        @Override
        public GroupConversation[] newArray(int size) {
            return new GroupConversation[size];
        }
    };

    public boolean isCustomGroup() {
        // True only when customGroup is the String "1"; any other value or type, including null,
        // gives false.
        return "1".equals(customGroup);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP;
    }

    @Override
    public boolean equals(Object o) {
        // Groups are equal by id alone; a null id equals nothing.
        return o instanceof GroupConversation && id != null && id.equals(((GroupConversation) o).id);
    }
}

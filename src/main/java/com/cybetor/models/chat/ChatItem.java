package com.cybetor.models.chat;

/**
 * A row of the chats list: a 1:1 conversation or a group.
 */
public interface ChatItem {
    ChatType getChatType();
}

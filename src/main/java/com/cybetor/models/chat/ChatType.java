/*
 * Kind of chat row: Conversation returns INDIVIDUAL, GroupConversation returns GROUP.
 */
package com.cybetor.models.chat;

public enum ChatType {
    INDIVIDUAL, GROUP
}

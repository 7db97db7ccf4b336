/*
 * Group-chat version of the chat screen, in which the "OpponentId" extra carries the group id. It
 * overrides history loading to request the group's messages and convert each GroupMessage into a
 * Message, then applies the parent's merge rules. It overrides sending to post a group message.
 * Polling, load-more, scrolling and the adapter are all inherited.
 */
package com.fenvarix.ui.screens.owner.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.models.chat.ChatType;
import com.cybetor.models.chat.Message;
import com.cybetor.models.chat.MessageSentResponse;
import com.cybetor.models.chat.group.GroupMessage;
import com.cybetor.models.chat.group.GroupMessageSentRequest;
import com.cybetor.models.chat.group.GroupMessagesHistoryRequest;
import com.cybetor.models.chat.group.GroupMessagesHistoryResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Config;
import com.network.Request;
import com.network.RequestTask;
import com.network.background.Task;
import com.network.background.TaskManager;
import com.fenvarix.R;
import com.fenvarix.ui.screens.owner.chat.MessagesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMessagesActivity extends MessagesActivity {

    /**
     * Read only by sendMessage; the history request uses getOpponentId() instead, because the
     * first load runs before this is set.
     */
    String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, which has already called refresh(); loadHistory reads the
        // group id from getOpponentId().
        groupId = getOpponentId();
    }

    @Override
    public void loadHistory(int offset) {
        // Unlike the one-to-one request, this takes no current-user id, only the salon and the
        // group.
        GroupMessagesHistoryRequest request = new GroupMessagesHistoryRequest(salonId, getOpponentId());
        RequestManager manager = new RequestManager(this);
        final int itemsSize = getItems().size();
        manager.setShowProgress(false);
        manager.getGroupChatMessagesHistory(offset, request, new OnResponse<GroupMessagesHistoryResponse>() {
            @Override
            public void onResponse(GroupMessagesHistoryResponse response) {

                if (response.status) {

                    // Each GroupMessage is converted with the Message constructor, so sorting,
                    // merging and the adapter all work on the single Message type the parent's
                    // list holds.
                    List<Message> messages = new ArrayList<>();
                    for (GroupMessage message : response.messages) {
                        messages.add(new Message(message));
                    }

                    Collections.sort(messages);
                    // Same three cases as the parent: first load replaces the list, offset 0
                    // merges, and any other value prepends older items.
                    if (itemsSize == 0) {
                        setVerticalAdapter(messages);
                        scrollToBottom();
                    } else if (offset == 0) { // refresh
                        if (addAllIfNotExist(messages)) {
                            scrollToBottom();
                        }
                    } else {
                        addMoreItemsBeforeExisting(messages);   // load more
                        recyclerView.scrollToPosition(0);
                    }

                    // The row appears once 10 or more messages are shown.
                    if (getItems().size() >= 10) {
                        showLoadMore();
                    }
                } else {
                    hideLoadMore();
                }
            }
        });
    }

    /**
     * Static methods are not overridden, so callers must call this class's navigate to open a
     * group chat; it writes the same extra keys as the parent's.
     */
    public static void navigate(Activity activity, String opponentId, String name, String picPath, ChatType chatType, AppointmentLocationInfo info) {
        Intent intent = new Intent(activity, GroupMessagesActivity.class);
        intent.putExtra("OpponentId", opponentId);
        intent.putExtra("Name", name);
        intent.putExtra("Image", picPath);
        intent.putExtra("ChatType", chatType.toString());
        intent.putExtra(AppointmentLocationInfo.class.getSimpleName(), info);
        activity.startActivity(intent);
    }

    @Override
    protected void sendMessage(String message) {
        // Argument order here is salon, sender, text, group, which differs from the one-to-one
        // request.
        GroupMessageSentRequest sentRequest = new GroupMessageSentRequest(salonId, currentUserId, message, groupId);
        // Passed to onNewMessage, which takes a Message, so the list holds it alongside the
        // converted history items.
        final GroupMessage msg = new GroupMessage();
        msg.staffId = currentUserId;
        msg.salonId = salonId;
        msg.groupId = groupId;
        msg.message = message;
        String url = Config.urlSendGroupMessage();
        final Request request = Request.postRawRequest(url, sentRequest.toData());
        TaskManager.getInstance()
                .execute(new Task() {
                    @Override
                    protected void runInBackground() {

                        try {
                            String responseJson = RequestTask.processRequest(request);
                            final MessageSentResponse response = ParseManager.parse(responseJson, MessageSentResponse.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(response.message);
                                    // The input was cleared when sent, so text typed since stays.
                                    if (response.status) {
                                        msg.id = response.messageId;
                                        onNewMessage(msg);
                                        scrollToBottom();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.error_try_again);
                        }
                    }
                });
    }

}

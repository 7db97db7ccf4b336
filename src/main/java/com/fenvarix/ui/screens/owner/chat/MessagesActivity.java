/*
 * Shows a one-to-one chat as a scrolling message list. onCreate reads the opponent from intent
 * extras and takes the salon and current-user ids from a passed AppointmentLocationInfo or,
 * failing that, from UserManager. It then installs an empty adapter and loads the history. While
 * the screen is resumed, a Timer calls refresh() every 5 s, and loadHistory merges each server
 * page into the list in one of three ways chosen by list size and offset. Sending runs on a
 * background task; only a successful response adds the local Message, now carrying the server id.
 */
package com.fenvarix.ui.screens.owner.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledActivity;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.models.chat.ChatType;
import com.cybetor.models.chat.Message;
import com.cybetor.models.chat.MessageSentRequest;
import com.cybetor.models.chat.MessageSentResponse;
import com.cybetor.models.chat.MessagesHistoryRequest;
import com.cybetor.models.chat.MessagesHistoryResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Config;
import com.network.Request;
import com.network.RequestTask;
import com.network.background.Task;
import com.network.background.TaskManager;
import com.fenvarix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class MessagesActivity extends BaseRecycledActivity<Message, MessagesAdapter> {

    /**
     * Text input read and cleared by onSendClick.
     */
    protected EditText mMessage;
    /**
     * Load-more row: hidden at start, then shown or hidden by each history response.
     */
    TextView mLoadMore;

    /**
     * Public, so GroupMessagesActivity in another package can read it directly; opponentId is
     * package-private and reached there through getOpponentId().
     */
    public String salonId = "";
    String opponentId = "";
    public String currentUserId = "";
    public String opponentName = "";
    public String opponentImage = "";
    /**
     * Parsed from the intent in onCreate; newAdapter passes the opponent's name and image only
     * when this is INDIVIDUAL.
     */
    ChatType chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_messages);

        Intent i = getIntent();
        opponentId = i.getStringExtra("OpponentId");
        opponentName = i.getStringExtra("Name");
        opponentImage = i.getStringExtra("Image");
        // Enum.valueOf throws if the extra is missing or names no constant, so callers must come
        // through navigate or set the same extra.
        chatType = ChatType.valueOf(i.getStringExtra("ChatType"));

        showBackArrow();
        setTitle(opponentName);

        mMessage = bindEdit(R.id.edit_message);

        mLoadMore = bindText(R.id.text_load_more);
        gone(mLoadMore);

        // When navigate was given an info object, its salon and staff ids are used instead of the
        // signed-in user's salon and staff id.
        AppointmentLocationInfo info = getIntent().getParcelableExtra(AppointmentLocationInfo.class.getSimpleName());
        if (info != null) {
            salonId = info.salonId;
            currentUserId = info.staffId;
        } else{
            salonId = UserManager.getMySalon().getSalonId();
            currentUserId = UserManager.getCurrentUser().staffId;
        }

        // Starting from an empty list makes getItems().size() 0 for the first request, so its
        // response takes the replace branch in loadHistory.
        setVerticalAdapter(new ArrayList<>());
        refresh();
    }

    public String getOpponentId() {
        return opponentId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the cancel in onPause, so polling runs only while the screen is in the
        // foreground.
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again, so it is dropped here and startTimer builds
        // a new one on the next resume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    Timer timer;

    /**
     * First refresh after 1 s, then every 5 s. The Timer's own thread hands each refresh to the UI
     * thread, which owns the message list.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> refresh());
            }
        }, 1000, 5000);
    }

    public void refresh() {
        loadHistory(0);
    }

    /**
     * The offset is 0 for a refresh. loadMore passes the number of items currently shown.
     */
    public void loadHistory(int offset) {
        MessagesHistoryRequest request = new MessagesHistoryRequest(salonId, currentUserId, opponentId);
        RequestManager manager = new RequestManager(this);
        // Captured when the request is sent, so the branch chosen below reflects the list as it
        // was then, not when the response arrives.
        final int itemsSize = getItems().size();
        manager.setShowProgress(false);
        manager.getChatMessagesHistory(offset, request, new OnResponse<MessagesHistoryResponse>() {
            @Override
            public void onResponse(MessagesHistoryResponse response) {

                if (response.status) {
                    // Sorted by Message's own natural order before being inserted, so the
                    // insertion helpers receive the page in that order.
                    Collections.sort(response.messages);
                    // Example: first load with an empty list replaces the adapter; a timer refresh
                    // (offset 0) adds only unseen messages and scrolls only if something was
                    // added; loadMore with 20 shown (offset 20) puts the older page before the
                    // existing items and jumps to the top.
                    if (itemsSize == 0) {
                        setVerticalAdapter(response.messages);
                        scrollToBottom();
                    } else if (offset == 0) { // refresh
                        if (addAllIfNotExist(response.messages)) {
                            scrollToBottom();
                        }
                    } else {
                        addMoreItemsBeforeExisting(response.messages);   // load more
                        recyclerView.scrollToPosition(0);
                    }

                    // The load-more row appears once at least 10 items are shown. A false status
                    // hides it.
                    if (getItems().size() >= 10) {
                        showLoadMore();
                    }
                } else {
                    hideLoadMore();
                }
            }
        });
    }

    public void loadMore(View view) {
        // The offset is the count already shown; with 20 messages on screen the server is asked
        // for the page after those 20.
        loadHistory(items.size());
    }

    protected void hideLoadMore() {
        gone(mLoadMore);
    }

    protected void showLoadMore() {
        visible(mLoadMore);
    }

    public void onSendClick(View v) {
        // Trimmed, so input of only whitespace sends nothing and leaves the field as it is.
        String message = mMessage.getText().toString().trim();

        if (!message.isEmpty()) {
            mMessage.setText("");
            showToast("sending..");
            sendMessage(message);
        }
    }

    protected void sendMessage(String message) {
        MessageSentRequest sentRequest = new MessageSentRequest(salonId, currentUserId, opponentId, message);
        // Local copy of the outgoing message, built from the same values as the request; it
        // reaches the list only after the server confirms it.
        final Message msg = new Message();
        msg.salonId = salonId;
        msg.senderId = currentUserId;
        msg.receiverId = opponentId;
        msg.message = message;
        String url = Config.urlChatSendMessage();
        // Built on the UI thread, then executed synchronously inside the TaskManager task, off the
        // UI thread.
        final Request request = Request.postRawRequest(url, sentRequest.toData());
        TaskManager.getInstance()
                .execute(new Task() {
                    @Override
                    protected void runInBackground() {

                        try {
                            String responseJson = RequestTask.processRequest(request);
                            final MessageSentResponse response = ParseManager.parse(responseJson, MessageSentResponse.class);
                            // List and toast updates are posted back to the UI thread because
                            // runInBackground runs off it.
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

                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast(R.string.error_try_again);
                        }
                    }
                });
    }


    protected void scrollToBottom() {
        int size = getItems().size();
        // Guard for an empty list, where the last index would be -1.
        if (size > 0) {
            recyclerView.scrollToPosition(size - 1);
        }
    }

    protected void onNewMessage(Message message) {
        // Subclasses pass their own message objects through here, as GroupMessagesActivity does
        // with a GroupMessage.
        addOrUpdateItem(message);
    }

    @Override
    protected MessagesAdapter newAdapter() {
        MessagesAdapter adapter = new MessagesAdapter();
        // Adapters for any other chat type get no opponent name or image.
        if (chatType == ChatType.INDIVIDUAL) {
            adapter.setOpponentImage(opponentImage);
            adapter.setOpponentName(opponentName);
        }
        return adapter;
    }


    /**
     * Writes exactly the extras onCreate reads; info may be null, in which case onCreate falls
     * back to UserManager.
     */
    public static void navigate(Activity activity, String opponentId, String name, String picPath, ChatType chatType, AppointmentLocationInfo info) {
        Intent intent = new Intent(activity, MessagesActivity.class);
        intent.putExtra("OpponentId", opponentId);
        intent.putExtra("Name", name);
        intent.putExtra("Image", picPath);
        intent.putExtra("ChatType", chatType.toString());
        intent.putExtra(AppointmentLocationInfo.class.getSimpleName(), info);
        activity.startActivity(intent);
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }
}

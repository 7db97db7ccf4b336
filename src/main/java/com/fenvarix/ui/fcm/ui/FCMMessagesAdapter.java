package com.fenvarix.ui.fcm.ui;

import android.view.ViewGroup;

import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.fcm.ChatMessage;
import com.fenvarix.R;

import java.text.DateFormat;
import java.util.Date;

public class FCMMessagesAdapter extends BaseRecycledAdapter<ChatMessage, FCMMessageHolder> {

    private final boolean isGroupChat;
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public FCMMessagesAdapter(boolean isGroupChat) {
        this.isGroupChat = isGroupChat;
    }

    @Override
    public BaseRecycledHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FCMMessageHolder(inflate(R.layout.item_fcm_message, parent), isGroupChat);
    }

    @Override
    protected void onBindHolder(FCMMessageHolder holder, ChatMessage message, int position) {
        holder.bind(message);
        // The timestamp is in seconds.
        holder.mDateTime.setText(dateFormat.format(new Date(message.timeStamp * 1000)));
    }
}

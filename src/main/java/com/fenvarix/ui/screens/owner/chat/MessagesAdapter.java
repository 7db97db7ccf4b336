package com.fenvarix.ui.screens.owner.chat;

import android.view.ViewGroup;

import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.chat.Message;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.fcm.ChatUser;
import com.fenvarix.R;
import com.fenvarix.ui.fcm.ui.FCMMessageHolder;

/**
 * Rows of the server chat, drawn like the Firebase chat's: the user's own messages on the right,
 * the others' with the opponent's (1:1) or the sender's (group) name and picture.
 */
public class MessagesAdapter extends BaseRecycledAdapter<Message, FCMMessageHolder> {

    private String opponentImage;
    private String opponentName;

    public void setOpponentImage(String opponentImage) {
        this.opponentImage = opponentImage;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    @Override
    public BaseRecycledHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FCMMessageHolder(inflate(R.layout.item_fcm_message, parent), opponentName == null);
    }

    @Override
    protected void onBindHolder(FCMMessageHolder holder, Message message, int position) {
        ChatMessage row = new ChatMessage();
        row.content = message.message;
        row.isCurrentUserSender = ((MessagesActivity) holder.itemView.getContext()).currentUserId.equals(message.sender());
        row.isGroupMessage = opponentName == null;
        row.user = new ChatUser();
        row.user.name = row.isGroupMessage ? message.senderName : opponentName;
        row.user.image = opponentImage;
        holder.bind(row);
    }
}

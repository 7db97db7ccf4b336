/*
 * Holds one recycled chat message row and lays it out for each bound message. bind first resets
 * what earlier messages may have changed, then picks a side: the current user's messages go on the
 * right with the right bubble and the user's own avatar, while other messages go on the left with
 * the sender's avatar and, in group messages, the sender's name. After the layout, bindData fills
 * the text, the image thumbnail or a static map of the location, depending on the message type.
 */
package com.fenvarix.ui.fcm.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.network.ImageUtils;
import com.cybetor.ui.components.CircleImageView;
import com.cybetor.ui.managers.UserManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvarix.R;

public class FCMMessageHolder extends BaseRecycledHolder<ChatMessage> {

    /**
     * Bubble backgrounds: the left one for other people's messages, the right one for the current
     * user's messages.
     */
    private final int LEFT_BG = R.drawable.left_bubble_patch;
    private final int RIGHT_BG = R.drawable.bubble_patch;

    public boolean isGroupChat = false;
    RelativeLayout mParent;
    TextView mMessage;
    TextView mUserName;
    TextView mDateTime;
    RelativeLayout mMessageBackground;
    RoundedImageView mThumbnail;
    CircleImageView mOpponentImage;

    public FCMMessageHolder(View itemView, boolean isGroupChat) {
        super(itemView);
        mParent = (RelativeLayout) itemView;
        mMessage = bindText(R.id.text_message);
        mUserName = bindText(R.id.text_name);
        mDateTime = bindText(R.id.text_date_time);
        mMessageBackground = bindRelative(R.id.layout_message);
        mThumbnail = (RoundedImageView) bindImage(R.id.image_thumbnail);
        // The avatar is looked up directly and cast to CircleImageView, so the layout's
        // image_profile must be that type.
        mOpponentImage = (CircleImageView) itemView.findViewById(R.id.image_profile);
        this.isGroupChat = isGroupChat;
    }

    @Override public void bind(ChatMessage message) {
        // Rows are recycled, so the group-icon tint, the thumbnail and the name label from a
        // previous message are cleared first.
        mOpponentImage.setColorFilter(null);
        mThumbnail.setVisibility(View.GONE);
        mUserName.setVisibility(View.GONE);
        if (message.isCurrentUserSender) {
            mParent.setGravity(Gravity.RIGHT);
            mMessageBackground.setBackgroundResource(RIGHT_BG);
            mMessage.setTextColor(Color.WHITE);
            mUserName.setVisibility(View.GONE);
            mOpponentImage.setVisibility(View.GONE);
            // removeRule needs API 17 (JELLY_BEAN_MR1). On older devices the avatar stays hidden
            // for the user's own messages and the layout rules are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mOpponentImage.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) mOpponentImage.getLayoutParams();
                // The opposite rule is removed before the new one is added because a recycled row
                // may still carry it from a message on the other side.
                avatarParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mOpponentImage.setLayoutParams(avatarParams);
                RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) mMessageBackground.getLayoutParams();
                bubbleParams.removeRule(RelativeLayout.RIGHT_OF);
                bubbleParams.addRule(RelativeLayout.LEFT_OF, mOpponentImage.getId());
                // The user's own avatar comes from UserManager's current user, not from the
                // message.
                ImageUtils.load(itemView.getContext(), UserManager.getCurrentUser().image, mOpponentImage);

                mMessageBackground.setLayoutParams(bubbleParams);
            }
        } else {
            // The sender's name is shown only for group messages; its text falls back to an empty
            // string when no user is attached.
            if (!message.isGroupMessage) {
                mUserName.setVisibility(View.GONE);
            } else {
                mUserName.setVisibility(View.VISIBLE);
            }
            mUserName.setText(message.user != null ? message.user.name : "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Mirrors the own-message layout: the avatar is pinned left and the bubble is
                // placed to its right.
                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) mOpponentImage.getLayoutParams();
                avatarParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mOpponentImage.setLayoutParams(avatarParams);

                RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) mMessageBackground.getLayoutParams();
                bubbleParams.removeRule(RelativeLayout.LEFT_OF);
                bubbleParams.addRule(RelativeLayout.RIGHT_OF, mOpponentImage.getId());
                mMessageBackground.setLayoutParams(bubbleParams);
            }
            mParent.setGravity(Gravity.LEFT);
            mMessageBackground.setBackgroundResource(LEFT_BG);
            mMessage.setTextColor(Color.BLACK);
            mUserName.setTextColor(Color.BLACK);
            // Without a known user, a group message shows the tinted group icon and any other
            // message no picture, not the one the row showed before.
            if (message.user != null) {
                mOpponentImage.setVisibility(View.VISIBLE);
                ImageUtils.load(itemView.getContext(), message.user.image, mOpponentImage);
            } else if (message.isGroupMessage) {
                mOpponentImage.setImageResource(R.drawable.ic_group_chat);
                mOpponentImage.setColorFilter(getColor(R.color.inverse_color));
            } else {
                mOpponentImage.setImageDrawable(null);
            }
        }
        bindData(message);
    }

    private void bindData(ChatMessage message) {
        // Text is cleared first so a recycled row never keeps old content. Unlisted types fall to
        // default, which leaves the text empty and its visibility as it was.
        mMessage.setText("");
        switch (message.messageType()) {
            default:
                break;

            case TEXT:
                mMessage.setVisibility(View.VISIBLE);
                mMessage.setText(message.content);
                break;

            case LOCATION:
                mMessage.setVisibility(View.GONE);
                mThumbnail.setVisibility(View.VISIBLE);
                loadLocation(message);
                break;

            case IMAGE:
                mMessage.setVisibility(View.GONE);
                mThumbnail.setVisibility(View.VISIBLE);
                ImageUtils.load(itemView.getContext(), message.content, mThumbnail);
                break;
        }
    }

    private void loadLocation(ChatMessage message) {
        try {
            // Builds a Static Maps image request with a marker at the message's coordinates, zoom
            // 16 and size 300x200. For example, lat 51.5 and longitude -0.12 give
            // markers=51.5,-0.12.
            String url = "https://maps.google.com/maps/api/staticmap?markers=" + message.lat() + "," +
                    message.longitude() + "&zoom=16&size=300x200&sensor=true";

            ImageUtils.load(itemView.getContext(), url, mThumbnail);
        } catch (Exception e) {
            // Any failure while building or loading the URL hides the thumbnail instead of leaving
            // an empty frame.
            e.printStackTrace();
            mThumbnail.setVisibility(View.GONE);
        }
    }
}

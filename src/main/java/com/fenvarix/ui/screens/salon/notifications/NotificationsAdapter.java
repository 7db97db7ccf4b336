package com.fenvarix.ui.screens.salon.notifications;

import android.graphics.Typeface;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.notifications.Notification;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.documents.DocumentsHolder;

import java.util.List;

/** Notification rows; an unread one has a bold title. */
public class NotificationsAdapter extends BaseListAdapter<Notification, DocumentsHolder> {

    public NotificationsAdapter(List<Notification> items) {
        super(items);
    }

    @Override
    protected DocumentsHolder onCreateViewHolder(int viewType) {
        return new DocumentsHolder(inflate(R.layout.activity_documents_item));
    }

    @Override
    protected void onBindViewHolder(DocumentsHolder holder, int position, Notification notification) {
        holder.image.setImageResource(R.drawable.ms_notifications);
        holder.textTitle.setText(notification.title);
        holder.textTitle.setTypeface(null, notification.isRead ? Typeface.NORMAL : Typeface.BOLD);
        holder.textDescription.setText(notification.created);
    }

    /**
     * Copies the read flag into the row with the same id. The rows are the same objects as the
     * search's source list, so a later search shows it too.
     */
    public void updateAndNotify(Notification notification) {
        for (Notification item : items) {
            if (item.notificationId.equals(notification.notificationId)) {
                item.isRead = notification.isRead;
            }
        }
        notifyDataSetChanged();
    }
}

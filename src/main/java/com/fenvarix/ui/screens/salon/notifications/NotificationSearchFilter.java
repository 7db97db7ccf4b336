/*
 * Filters notifications by searching the lowercased title and message joined by a space.
 */
package com.fenvarix.ui.screens.salon.notifications;

import com.cybetor.base.SearchFilter;
import com.cybetor.models.notifications.Notification;

import java.util.List;

/** Matches notifications by title or message. */
public abstract class NotificationSearchFilter extends SearchFilter<Notification> {

    public NotificationSearchFilter(List<Notification> notifications) {
        super(notifications);
    }

    @Override
    protected boolean matches(Notification notification, String query) {
        // A null title or message turns into the text null, so it can match a query.
        return (notification.title + " " + notification.message).toLowerCase().contains(query);
    }
}

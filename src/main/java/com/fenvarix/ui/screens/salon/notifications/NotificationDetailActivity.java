/*
 * Displays one notification taken from the launching intent and, if it is still unread, marks it
 * read through RequestManager. navigate hands the notification to BaseActivity.startActivity.
 * onCreate reads it back under Notification's simple class name and fills the title, date and
 * message views. Only on a true response status does it set the local flag and broadcast the
 * updated copy.
 */
package com.fenvarix.ui.screens.salon.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.notifications.Notification;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.fenvarix.R;

/**
 * Shows one notification. An unread one is marked read at the server, then ACTION_MSG_READ tells
 * the list to update its row.
 */
public class NotificationDetailActivity extends BaseActivity {

    public static void navigate(BaseActivity activity, Notification notification) {
        activity.startActivity(NotificationDetailActivity.class, notification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        setTitle(R.string.salon_notifications);
        showBackArrow();
        // The extra must be present: a null here makes the next line throw.
        final Notification notification = getIntent().getParcelableExtra(Notification.class.getSimpleName());
        bindText(R.id.text_title).setText(notification.title);
        bindText(R.id.text_date).setText(notification.created);
        bindText(R.id.text_message).setText(notification.message);
        if (!notification.isRead) {
            new RequestManager(this).readNotification(notification, new OnResponse<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    // On a false status nothing changes, so opening the notification again retries
                    // the request.
                    if (response.status) {
                        // Set before broadcasting so the parcelled copy carries isRead true for
                        // the list to copy by id.
                        notification.isRead = true;
                        // a plain broadcast within the app, as BaseActivity.registerReceiver listens
                        sendBroadcast(new Intent(NotificationsActivity.ACTION_MSG_READ).setPackage(getPackageName())
                                .putExtra(Notification.class.getSimpleName(), notification));
                    }
                }
            });
        }
    }
}

/*
 * Robolectric tests for the salon notifications list and its detail screen, signed in as staff of
 * the seeded salons. Rows are read as Notification items, and a row counts as read by its isRead
 * field. Opening a row's detail must set that field in the open list. A newly built list, loaded
 * again, must show it too.
 */
package com.fenvarix.ui.screens.salon.notifications;

import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.models.notifications.Notification;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.SalonTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends SalonTestCase {

    private NotificationsActivity notifications() throws Exception {
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // Waits for the adapter, because it is not yet set when setup() returns.
        waitFor(() -> notifications.adapter != null);
        return notifications;
    }

    private static boolean isRead(NotificationsActivity notifications, int position) {
        // The position counts in the list as it is currently filtered, not in the full list.
        return ((Notification) ((ListView) notifications.findViewById(R.id.listViewNotifications)).getItemAtPosition(position)).isRead;
    }

    @Test
    public void openingAnUnreadNotificationMarksItReadInTheListAndAtTheServer() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        NotificationsActivity notifications = notifications();
        assertEquals(Arrays.asList("New price list", "Holiday opening hours", "Masterclass places"),
                titles(notifications, R.id.listViewNotifications));
        search(notifications, "booking");
        assertEquals(Collections.emptyList(), titles(notifications, R.id.listViewNotifications));
        search(notifications, "masterclass");
        // After the "masterclass" search, row 0 is "Masterclass places", which starts unread.
        assertFalse(isRead(notifications, 0));

        tapRow(notifications, R.id.listViewNotifications, 0);
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                shadowOf(notifications).getNextStartedActivity()).setup().get();
        assertEquals("Sign up for the colour masterclass with Marcus.",
                ((TextView) detail.findViewById(R.id.text_message)).getText().toString());
        // The read flag changes in the open list some time after the detail opens, hence the wait.
        waitFor(() -> isRead(notifications, 0));

        // A newly built list is unfiltered, so "Masterclass places" sits at index 2 in the
        // original order. Finding it read there shows the change was kept by the server, not just
        // in memory.
        assertTrue(isRead(notifications(), 2));
    }

    @Test
    public void aSalonWithoutNotificationsClosesTheScreen() throws Exception {
        signIn("rita@bella.test", "rita123", "BELLARIV");
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // A salon with no notifications finishes the screen instead of showing an empty list.
        waitFor(notifications::isFinishing);
    }
}

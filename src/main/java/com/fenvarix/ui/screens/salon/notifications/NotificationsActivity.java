/*
 * Shows the salon's notifications as a searchable list that can be reloaded and tapped to open a
 * detail screen. Each load fetches the list for the current salon, installs it as the adapter data
 * and then builds a search filter over that same list; filter results replace the backing list, so
 * tapped positions always index what is on screen. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, hands each notification marked read elsewhere to the adapter to
 * update its row. When the server returns no notifications the screen closes itself.
 */
package com.fenvarix.ui.screens.salon.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.base.BaseListSearchActivity;
import com.cybetor.models.notifications.Notification;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.fenvarix.R;

import java.util.List;

public class NotificationsActivity extends BaseListSearchActivity {
    /**
     * Broadcast action the receiver below listens for; senders must use this exact string and put
     * the notification under the key "Notification".
     */
    public static String ACTION_MSG_READ = "com.example.staffapp_msg_read";
    /**
     * Backing list for the adapter and for onItemClick; replaced by every load and every search
     * result.
     */
    List<Notification> notifications;
    OnNotificationRead onNotificationRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);
        showBackArrow();
        setTitle(R.string.salon_notifications);

        getNotifications();

        onNotificationRead = new OnNotificationRead();
        // Paired with the unregister in onDestroy; registering here means read events are handled
        // for the whole life of the screen.
        registerReceiver(onNotificationRead, ACTION_MSG_READ);
        setEnableReloadMenu(true);
    }

    @Override
    protected void reload() {
        getNotifications();
    }

    @Override
    protected int getListViewId() {
        return R.id.listViewNotifications;
    }

    @Override
    protected BaseListAdapter newAdapter() {
        // Built from the current backing list, so the field must be assigned before the base class
        // asks for a new adapter.
        return new NotificationsAdapter(notifications);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onNotificationRead);
    }

    @Override
    protected void onItemClick(int position) {
        // Because search results overwrite the backing list, the position is looked up in the
        // filtered list the user actually tapped.
        Notification notification = notifications.get(position);
        NotificationDetailActivity.navigate(this, notification);
    }

    private void getNotifications() {
        BaseRequest baseRequest = new BaseRequest(UserManager.getMySalon().salonId);
        new RequestManager(this).getNotifications(baseRequest, new OnResponse<List<Notification>>() {
            @Override
            public void onResponse(List<Notification> notifications) {
                // An empty result closes the screen instead of showing an empty list.
                if (notifications.size() == 0) {
                    finish();
                } else {
                    // The list is stored before the search is set up, so the filter receives the
                    // full loaded list rather than an earlier or filtered one.
                    NotificationsActivity.this.setAdapter(notifications);
                    setUpSearch();
                }
            }
        });
    }

    private void setUpSearch() {
        setUpSearchView(new NotificationSearchFilter(notifications) {
            @Override
            public void publishResults(List<Notification> filteredValues) {
                NotificationsActivity.this.setAdapter(filteredValues);
            }

            @Override
            public void onQueryTextSubmit() {
                // Only hides the keyboard on submit; filtering itself comes through
                // publishResults.
                NotificationsActivity.this.hideKeyboard(NotificationsActivity.this.searchView);
            }
        });
    }

    private void setAdapter(List<Notification> notifications) {
        this.notifications = notifications;
        setAdapter();
    }

    /**
     * Assumes the adapter in use is a NotificationsAdapter, which newAdapter guarantees.
     */
    private void notifyAdapter(Notification notification) {
        ((NotificationsAdapter) getAdapter()).updateAndNotify(notification);
    }

    class OnNotificationRead extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the parcelable stored under the class's simple name, i.e. the key
                // "Notification".
                Notification notification = intent.getParcelableExtra(Notification.class.getSimpleName());
                notifyAdapter(notification);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Shows the appointments screen for an owner who may run several salons, and lets them switch
 * which salon's appointments are loaded. When the view is created it sets the title and subtitle,
 * then asks the server for the owner's locations. The reply is kept in a field and is read both by
 * the options menu, to decide whether the location item shows, and by the location popup. Picking
 * a location writes the chosen salonId and staffId back into the parent's fields and reloads
 * appointments with them.
 */
package com.fenvarix.ui.screens.appointments.locations;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cybetor.models.appointments.locations.request.AppointmentLocationRequest;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfoResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.appointments.AppointmentsFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocationAppointmentsFragment extends AppointmentsFragment implements View.OnClickListener {
    /**
     * Compares two fixed strings. When true, the one-argument loadAppointments sends the kept
     * staffId and salonId with the date; otherwise the parent's own load runs.
     */
    private boolean enableLocations = "ExampleFlavorOne".equalsIgnoreCase("ExampleFlavorTwo");
    /**
     * Kept so that onCreateOptionsMenu and the location popup can read it after the request
     * returns. It stays null until then, and for users who are not owners.
     */
    AppointmentLocationInfoResponse appointmentLocationInfoResponse;
    /**
     * Rebuilt each time the popup opens, so that a clicked title leads back to its location; a
     * salon name that appears twice is held only once, by the last entry put in.
     */
    Map<String, AppointmentLocationInfo> locationsBySalonName;
    /**
     * Held so that a server reply arriving after the menu was built can still show the location
     * item.
     */
    Menu menu;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.appointments);
        String subTitle = getResources().getString(R.string.sub_title, getResources().getString(R.string.app_name));
        Utils.log("subTitle : " + subTitle);
        setSubTitle(subTitle);
        checkForMyOtherLocations();
        setHasOptionsMenu(true);
    }

    /**
     * Keeps the part after the first dash, trimmed, so "Main - North" gives "of North". A name
     * with no dash throws on index 1, which is caught, and the whole name is used.
     */
    private void setLocationName(String name) {
        try {
            name = name.split("-")[1].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.setSubtitle("of " + name);
    }

    /**
     * Only owners ask for their locations. The request carries the current salonId, staffId and
     * the user's name.
     */
    private void checkForMyOtherLocations() {
        if (!UserManager.getCurrentUser().isOwner())
            return;
        new RequestManager(activity, false, false).getAppointmentsLocations(
                new AppointmentLocationRequest(salonId, staffId, UserManager.getCurrentUser().name), new OnResponse
                        <AppointmentLocationInfoResponse>() {
                    // Before onCreateOptionsMenu has run there is no menu yet; it then shows the
                    // item from the kept response.
                    @Override
                    public void onResponse(AppointmentLocationInfoResponse response) {
                        appointmentLocationInfoResponse = response;
                        // A single location gives nothing to switch to, so the menu item stays
                        // hidden and the subtitle is not changed.
                        if (response.list.size() > 1) {
                            if (menu != null) {
                                menu.findItem(R.id.action_location).setVisible(true);
                            }
                            // The subtitle names the salon whose id matches the one this screen is
                            // showing now.
                            for (AppointmentLocationInfo info : response.list) {
                                if (info.salonId.equals(salonId)) {
                                    setLocationName(info.salonName);
                                    break;
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_appts, menu);
        // Shown only once a reply has arrived with more than one location;
        // checkForMyOtherLocations reveals it later if the reply comes after this runs.
        menu.findItem(R.id.action_location).setVisible(appointmentLocationInfoResponse != null
                && appointmentLocationInfoResponse.list.size() > 1);
        menu.findItem(R.id.action_list).setVisible(true);
        this.menu = menu;
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).hideMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list:
                // isListOpen holds the view now on screen. The icon is set to the view the next
                // tap will switch to. The today control is hidden only when moving into the list.
                if (!isListOpen) {
                    item.setIcon(R.drawable.ic_calendar_white);
                    showAppointmentsAsList();
                    mToday.setVisibility(View.GONE);
                } else {
                    item.setIcon(R.drawable.ic_list_white);
                    showAppointmentsAsCalendar();

                }
                isListOpen = !isListOpen;
                break;

            case R.id.action_location:
                // The popup is anchored to the toolbar view of the location item and lists every
                // location in the kept reply.
                PopupMenu popupMenu = new PopupMenu(activity, activity.findViewById(R.id.action_location));

                locationsBySalonName = new HashMap<>();
                for (AppointmentLocationInfo info : appointmentLocationInfoResponse.list) {
                    popupMenu.getMenu().add(info.salonName);
                    locationsBySalonName.put(info.salonName, info);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AppointmentLocationInfo info = locationsBySalonName.get(item.getTitle());
                        // Writing the parent's fields makes later loads, including the
                        // one-argument loadAppointments here, use the chosen location.
                        LocationAppointmentsFragment.this.salonId = info.salonId;
                        LocationAppointmentsFragment.this.staffId = info.staffId;
                        setLocationName(info.salonName);
                        // An empty date string is passed together with the chosen staff and salon.
                        loadAppointments("", info.staffId, info.salonId);
                        return true;
                    }
                });
                popupMenu.show();
                break;
        }
        // The parent's handler runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void loadAppointments(String date) {
        if (enableLocations)
            loadAppointments(date, staffId, salonId);
        else
            super.loadAppointments(date);
    }
}

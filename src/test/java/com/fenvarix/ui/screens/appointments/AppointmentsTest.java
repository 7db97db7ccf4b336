/*
 * Drives the appointments screen, reached from the home drawer while signed in as the owner. It
 * checks that the day's list loads and that the list menu item hides the calendar and the today
 * button, then shows the today button again. It also checks that picking a location from a popup
 * reloads both the list and the action bar subtitle, and that switching to another section clears
 * that subtitle. Loads finish off the main thread, so each check first idles the main looper or
 * polls with waitFor before it asserts.
 */
package com.fenvarix.ui.screens.appointments;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.StartTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appointments by location, opened from the home drawer. */
public class AppointmentsTest extends AppTestCase {

    @Test
    public void listShowsTheDayAndAPickedLocationReloads() throws Exception {
        signInAsOwner();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartTest.pick(home, "Appointments");
        // Idles the main looper so that work posted by the drawer pick runs before the list view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.list_appointments);
        // The adapter is checked for null before the count is compared, so polling can start
        // before loading ends; the condition holds only once exactly three rows are present.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
        assertTrue(list.getItemAtPosition(0).toString().contains("Jane Cooper"));
        // The owner has three locations: the location item shows, with the current one named
        waitFor(() -> "of Downtown".equals(String.valueOf(home.getSupportActionBar().getSubtitle())));

        // The first click on the list item hides both the calendar and the today button.
        shadowOf(home).clickMenuItem(R.id.action_list);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.calendar_view).getVisibility());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.button_today).getVisibility());
        // A second click on the same item makes the today button visible again, so the item
        // toggles between the two views rather than switching one way only.
        shadowOf(home).clickMenuItem(R.id.action_list);
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.button_today).getVisibility());

        shadowOf(home).clickMenuItem(R.id.action_location);
        // The location menu opens a PopupWindow rather than a dialog, so it is read from the
        // application's shadow as the latest popup; its content view is the ListView of locations.
        PopupWindow popup = shadowOf((android.app.Application) com.fenvarix.App.get()).getLatestPopupWindow();
        ListView locations = (ListView) popup.getContentView();
        // performItemClick with a null view calls the list's item click listener directly for
        // position 1, the second location.
        locations.performItemClick(null, 1, 0);  // Bella Salon - Uptown
        waitFor(() -> list.getCount() == 2 && list.getItemAtPosition(0).toString().contains("Sam Reed"));
        // String.valueOf turns a null subtitle into the text "null", so a missing subtitle fails
        // the comparison instead of throwing.
        assertEquals("of Uptown", String.valueOf(home.getSupportActionBar().getSubtitle()));
        // another section shows without it
        StartTest.pick(home, "Social Media Upload");
        shadowOf(Looper.getMainLooper()).idle();
        // Once the other section has been laid out by the idle above, the subtitle must be null.
        assertNull(home.getSupportActionBar().getSubtitle());
    }
}

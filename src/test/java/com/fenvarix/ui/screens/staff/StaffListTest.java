/*
 * Tests StaffListActivity both as a directory for the salon owner and as a picker started with a
 * calling activity. Rows are read as User items from list_staff after waiting for a non-empty
 * list. The owner can switch location through a bottom sheet, which changes the location label and
 * the rows. The picker hides that menu item, leaves out the signed-in staff member and returns the
 * tapped User as its result.
 */
package com.fenvarix.ui.screens.staff;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.models.User;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.ui.managers.ParseManager;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenvarix.ui.screens.salon.SalonTestCase.menuItem;
import static com.fenvarix.ui.screens.salon.SalonTestCase.search;
import static org.robolectric.Shadows.shadowOf;

/** The staff directory: locations, search, calling, and picking a staff member. */
public class StaffListTest extends AppTestCase {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads every item in adapter order, as currently filtered.
        for (int i = 0; i < list.getCount(); i++) names.add(((User) list.getItemAtPosition(i)).name);
        return names;
    }

    private ListView loaded(StaffListActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.list_staff);
        // Waits for at least one row, since the staff are not loaded yet when setup() returns.
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void ownerSwitchesLocationAndSearchesTheStaffShown() throws Exception {
        signInAsOwner();
        StaffListActivity activity = Robolectric.buildActivity(StaffListActivity.class).setup().get();
        ListView list = loaded(activity);
        TextView location = (TextView) activity.findViewById(R.id.text_salon_location);
        assertEquals("Bella Salon - Downtown", location.getText().toString());
        assertEquals(Arrays.asList("Marcus Lee", "Sara Diaz", "Tom Becker", "Nina Park"), names(list));
        // A row's phone number opens the dialer with it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0102", dial.getDataString());

        assertTrue(menuItem(activity, R.id.action_location).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_location);
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_sheet)).getChildAt(0);
        // The bottom sheet's first child holds one row per location, three for this salon.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        // This is asserted without waiting, so picking a location updates the label and the rows
        // straight away in this setup.
        assertEquals("Bella Salon - Uptown", location.getText().toString());
        assertEquals(Arrays.asList("Uma Patel", "Leo Martin"), names(list));

        // The lowercase query "leo" matches "Leo Martin", so the search ignores case.
        search(activity, "leo");
        assertEquals(Arrays.asList("Leo Martin"), names(list));
    }

    @Test
    public void pickerHandsBackTheTappedStaffMember() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        StaffListActivity picker = picker(new Intent());
        ListView list = loaded(picker);
        // The signed-in staff member is left out of the salon's list.
        assertEquals(Arrays.asList("Olivia Grant", "Marcus Lee", "Tom Becker", "Nina Park"), names(list));
        // No location switch here, though the salon has three.
        assertFalse(menuItem(picker, R.id.action_location).isVisible());
        // Position 2 is "Tom Becker". The returned User carries staffId "4", which shows the
        // result is the tapped row's User.
        list.performItemClick(null, 2, 2);
        User picked = shadowOf(picker).getResultIntent().getParcelableExtra(User.class.getSimpleName());
        assertEquals("4", picked.staffId);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // With a location, its other staff come from the server.
        AppointmentLocationInfo uptown = ParseManager.parse("{\"salon_id\":\"102\",\"staff_id\":\"6\"}", AppointmentLocationInfo.class);
        picker = picker(new Intent().putExtra(AppointmentLocationInfo.class.getSimpleName(), uptown));
        // The owner saw "Uma Patel" and "Leo Martin" for Uptown, while this picker shows only "Leo
        // Martin".
        assertEquals(Arrays.asList("Leo Martin"), names(loaded(picker)));
    }

    private static StaffListActivity picker(Intent intent) {
        ActivityController<StaffListActivity> controller = Robolectric.buildActivity(StaffListActivity.class, intent);
        // The calling activity is set before setup(), so it is already in place when onCreate
        // runs. The component name values are placeholders with no effect.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.fenvarix", "Caller"));
        return controller.setup().get();
    }
}

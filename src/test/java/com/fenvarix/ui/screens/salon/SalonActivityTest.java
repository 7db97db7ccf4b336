/*
 * Checks the salon menu: the owner sees five rows, where row 0 opens the events screen and row 4
 * opens the clients screen, while Rita, signed in to another salon, sees four rows.
 */
package com.fenvarix.ui.screens.salon;

import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.clients.ClientsActivity;
import com.fenvarix.ui.screens.salon.events.EventsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SalonActivityTest extends SalonTestCase {

    @Test
    public void rowsOpenTheirScreensAndClientsShowOnlyWhereTheSalonAllows() throws Exception {
        signInAsOwner();
        SalonActivity salon = Robolectric.buildActivity(SalonActivity.class).setup().get();
        assertEquals(Arrays.asList("Staff events", "Salon documents", "Training videos", "Salon notifications", "My clients"),
                titles(salon, R.id.listSalonServices));
        tapRow(salon, R.id.listSalonServices, 0);
        assertEquals(EventsActivity.class.getName(), shadowOf(salon).getNextStartedActivity().getComponent().getClassName());
        // Positions count from 0, so 4 is 'My clients'.
        tapRow(salon, R.id.listSalonServices, 4);
        assertEquals(ClientsActivity.class.getName(), shadowOf(salon).getNextStartedActivity().getComponent().getClassName());

        signIn("rita@bella.test", "rita123", "BELLARIV");
        // A new activity is built for the second user, and its list is read from that activity.
        salon = Robolectric.buildActivity(SalonActivity.class).setup().get();
        assertEquals(4, titles(salon, R.id.listSalonServices).size());
    }
}

/*
 * Robolectric tests for the events list and the event details screen. Robolectric only records the
 * activities a screen starts, so each test takes the intent the list started for a result and
 * builds EventDetails from it by hand. save() then passes the details screen's result back to the
 * list through receiveResult. It waits for a new adapter object, which is how a test knows the
 * list was read again. The asserted titles, dates and times come from the salon data reached after
 * signing in.
 */
package com.fenvarix.ui.screens.salon.events;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;

import com.cybetor.models.events.Event;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.TextViewEditText;
import com.fenvarix.ui.screens.salon.SalonTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static android.app.Activity.RESULT_OK;
import static com.fenvarix.ui.screens.StartTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends SalonTestCase {

    /**
     * Returns only once the activity has assigned its adapter, so callers read rows after the
     * first load rather than an empty list.
     */
    private EventsActivity events() throws Exception {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        waitFor(() -> events.adapter != null);
        return events;
    }

    /**
     * Every id passed here must belong to a TextViewEditText, or the cast throws
     * ClassCastException.
     */
    private static TextViewEditText field(EventDetails details, int id) {
        return (TextViewEditText) details.findViewById(id);
    }

    /** Opens the field's picker, sets it and taps OK. */
    private static void pick(EventDetails details, int id, int a, int b, int c) {
        field(details, id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // What a, b and c mean depends on the dialog. A date picker takes year, zero-based month
        // and day, so (2027, 2, 5) is 5 March 2027, stored as "03-05-2027". A time picker takes
        // hour and minute, and c is ignored.
        if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).updateDate(a, b, c);
        else ((TimePickerDialog) dialog).updateTime(a, b);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Saves through the menu, hands the result to the list and waits for the list read again. */
    private void save(EventsActivity events, Intent opened, EventDetails details) throws Exception {
        tapMenu(details, R.id.action_update);
        waitFor(details::isFinishing);
        // The current adapter is kept by reference. The wait below ends only when the list sets a
        // different adapter object, so a reload that reuses the same adapter would never end it.
        Object shown = events.adapter;
        // The result goes back with the same intent the list started, together with the details
        // screen's result code and data.
        shadowOf(events).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        waitFor(() -> events.adapter != shown);
    }

    @Test
    public void addAnEventOnAPickedDateAndTimes() throws Exception {
        signInAsOwner();
        EventsActivity events = events();
        // Only the first three rows are checked, so extra events in the data do not break the
        // test.
        assertEquals(Arrays.asList("Holiday Party", "Team Meeting", "Colour Masterclass"), titles(events, R.id.listView).subList(0, 3));
        tapMenu(events, R.id.action_add);
        Intent add = shadowOf(events).getNextStartedActivityForResult().intent;
        EventDetails details = Robolectric.buildActivity(EventDetails.class, add).setup().get();
        assertEquals("Add", menuItem(details, R.id.action_update).getTitle().toString());
        // A new event's date field starts at today in MM-dd-yyyy with a US locale.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date()), field(details, R.id.edit_date).getEditText());

        // Saving with an empty name stops at the name check first, before any date or time is
        // checked.
        tapMenu(details, R.id.action_update);
        waitFor(() -> "Please enter the event name".equals(snackbar(details)));
        field(details, R.id.edit_name).setEditText("Open Day");
        ((EditText) details.findViewById(R.id.edit_text_description)).setText("Meet the new team");
        pick(details, R.id.edit_date, 2027, 2, 5);
        pick(details, R.id.edit_start_time, 15, 0, 0);
        // An end of 11:00 before a start of 15:00 gives the time error below. End 17:30 then makes
        // the times valid.
        pick(details, R.id.edit_end_time, 11, 0, 0);
        tapMenu(details, R.id.action_update);
        waitFor(() -> "Please select a valid start and end time".equals(snackbar(details)));
        pick(details, R.id.edit_end_time, 17, 30, 0);
        save(events, add, details);

        ListView list = (ListView) events.findViewById(R.id.listView);
        // The new row is found by title, because the test does not fix where the added event lands
        // in the list.
        Event added = (Event) list.getItemAtPosition(titles(events, R.id.listView).indexOf("Open Day"));
        // Stored formats, traced: date MM-dd-yyyy from (2027, 2, 5), and times as 24-hour HH:mm.
        assertEquals("03-05-2027 15:00 17:30 Meet the new team",
                added.eventDate + " " + added.eventStartTime + " " + added.eventEndTime + " " + added.eventDescription);
    }

    @Test
    public void editAnEventKeepingItsNotifyFlagAndAddItToTheCalendar() throws Exception {
        signInAsOwner();
        EventsActivity events = events();
        // This position is read again after saving, so the test expects the edit not to move the
        // row.
        int position = titles(events, R.id.listView).indexOf("Colour Masterclass");
        tapRow(events, R.id.listView, position);
        Intent edit = shadowOf(events).getNextStartedActivityForResult().intent;
        EventDetails details = Robolectric.buildActivity(EventDetails.class, edit).setup().get();
        assertEquals("Update", menuItem(details, R.id.action_update).getTitle().toString());
        // The existing event opens with its notify switch on. After the save, saved.pushStatus
        // must still be true.
        assertTrue(((SwitchCompat) details.findViewById(R.id.switch_notify_users)).isChecked());

        details.findViewById(R.id.text_add).performClick();
        // Tapping text_add starts a calendar intent carrying begin and end times in epoch
        // milliseconds, plus the title.
        Intent calendar = shadowOf(details).getNextStartedActivity();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US);
        assertEquals("01-15-2027 10:00", format.format(new Date(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))));
        assertEquals("01-15-2027 13:00", format.format(new Date(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))));
        assertEquals("Colour Masterclass", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // Times kept with a suffix stay afternoon times
        Event evening = edit.getParcelableExtra(Event.class.getSimpleName());
        evening.eventStartTime = "6:30 PM";
        evening.eventEndTime = "8:00 PM";
        // A new Intent with only the event extra is enough to build the screen. The asserts below
        // show 6:30 PM read as 18:30 and 8:00 PM as 20:00.
        EventDetails twelveHour = Robolectric.buildActivity(EventDetails.class, new Intent().putExtra(Event.class.getSimpleName(), evening)).setup().get();
        twelveHour.findViewById(R.id.text_add).performClick();
        Intent afternoon = shadowOf(twelveHour).getNextStartedActivity();
        assertEquals("01-15-2027 18:30", format.format(new Date(afternoon.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))));
        assertEquals("01-15-2027 20:00", format.format(new Date(afternoon.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))));

        ((EditText) details.findViewById(R.id.edit_text_description)).setText("Balayage only");
        // The first details screen is saved, not twelveHour, so the 12-hour times are never saved;
        // only the new description reaches the list.
        save(events, edit, details);
        Event saved = (Event) ((ListView) events.findViewById(R.id.listView)).getItemAtPosition(position);
        assertEquals("Balayage only", saved.eventDescription);
        assertTrue(saved.pushStatus);
    }
}

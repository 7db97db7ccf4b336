/*
 * Shows one staff event as an editable form and sends it to the server as an add or an update, or
 * hands it to the device's calendar app. onCreate binds the fields, fills them from an Event
 * passed in the intent and presets the date from a "Date" extra; without an Event the screen is in
 * add mode. The pickers write MM-dd-yyyy dates and time strings that parseDate and parseTime read
 * back. The menu action is shown only when the salon allows event editing. It runs isValidEvent,
 * which copies the form into event, before addEvent or updateEvent sends that event and returns it
 * as the result.
 */
package com.fenvarix.ui.screens.salon.events;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.events.Event;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.TextViewEditText;

import java.util.Calendar;

public class EventDetails extends BaseActivity {

    /**
     * Form fields bound in onCreate; the TextViewEditText fields are set and read as strings
     * through setEditText and getEditText.
     */
    TextViewEditText mName, mDate, mEndTime, mStartTime;
    SwitchCompat mNotifyUsers;
    TextView addToCalendar;
    EditText mDescription;
    /**
     * Null in add mode until isValidEvent creates it; otherwise the Event from the intent, which
     * isValidEvent edits in place.
     */
    Event event = null;
    /**
     * Fixed in onCreate from whether an Event arrived. It is not recomputed later because
     * isValidEvent fills event, so testing event for null after a first validation would choose
     * update for a new event.
     */
    boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        mName = bindTE(R.id.edit_name);
        mDate = bindTE(R.id.edit_date);
        mEndTime = bindTE(R.id.edit_end_time);
        mStartTime = bindTE(R.id.edit_start_time);
        addToCalendar = bindTextView(R.id.text_add);
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
        mDescription = bindEdit(R.id.edit_text_description);
        mNotifyUsers = (SwitchCompat) findViewById(R.id.switch_notify_users);
        setTitle(R.string.event_details);
        showBackArrow();
        Intent intent = getIntent();
        if (intent != null) {
            event = intent.getParcelableExtra(Event.class.getSimpleName());
            if (event != null) {
                fillDetails(event);
            }
            String date = intent.getStringExtra("Date");
            // A date passed by the caller overrides the event's own date filled just above.
            if (!TextUtils.isEmpty(date)) mDate.setEditText(date);
        }
        isAdd = event == null;

        // Hiding the link limits calendar export to events opened from an existing Event.
        if (isAdd) {
            addToCalendar.setVisibility(View.GONE);
        }
    }

    public void pickDate() {
        final Calendar today = Calendar.getInstance();
        Calendar calendar = parseDate(mDate.getEditText());
        // The picker opens only when the parsed date is not earlier than today. today is read
        // first, so today's date (kept at the current time of day) passes.
        if (calendar.getTimeInMillis() >= today.getTimeInMillis()) {
            final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Months arrive 0-based, so 1 is added, and both month and day are
                    // zero-padded: monthOfYear 2 and dayOfMonth 5 give "03-05-" followed by the
                    // year, the MM-dd-yyyy form that parseDate reads.
                    String month = (monthOfYear + 1 <= 9) ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                    String day = (dayOfMonth <= 9) ? "0" + dayOfMonth : "" + dayOfMonth;
                    mDate.setEditText(month + "-" + day + "-" + year);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Blocks picking a past day; the minimum is today at the current time of day, which
            // still allows today.
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
            dialog.show();
        }
    }

    // Parses a date in MM-dd-yyyy form; falls back to the current time.
    private Calendar parseDate(String date) {
        // Starts from now, so the time of day and any field the parse does not set keep their
        // current values.
        Calendar calendar = Calendar.getInstance();
        try {
            String[] dateParts = date.split("-");
            if (dateParts.length >= 2) {
                int day = Utils.parseInt(dateParts[1]);
                int month = Utils.parseInt(dateParts[0]);
                int year = Utils.parseInt(dateParts[2]);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Calendar months are 0-based, hence month - 1: "03" becomes Calendar.MONTH 2.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.YEAR, year);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Expects "hour:minute" with an optional AM/PM suffix after a space. For example, "7:30 PM"
     * gives HOUR_OF_DAY 19 and minute 30. With an unparsable value the current time is kept.
     */
    private Calendar parseTime(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            String[] times = time.split(":");
            if (times.length >= 2) {
                int hour = Utils.parseInt(times[0]);
                String[] minuteAndSuffix = times[1].trim().split(" ");
                int min = Utils.parseInt(minuteAndSuffix[0]);
                if (minuteAndSuffix.length > 1) {
                    // Maps 12-hour input to 24-hour: "12:15 AM" gives 12 % 12 + 0 = 0, and "12:15
                    // PM" gives 0 + 12 = 12. Without a suffix the hour is used as a 24-hour value.
                    hour = hour % 12 + (minuteAndSuffix[1].equalsIgnoreCase("PM") ? 12 : 0);
                }
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public void pickTime(final boolean start) {
        // Opens at the time already in the chosen field, or at now if that field is empty or
        // unparsable.
        Calendar calendar = parseTime(start ? mStartTime.getEditText() : mEndTime.getEditText());
        // The final false opens the dialog in 12-hour mode, matching the AM/PM strings that
        // parseTime accepts.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String time = TimeUtils.correctTime(hourOfDay, minute, false);
                if (start) {
                    mStartTime.setEditText(time);
                } else {
                    mEndTime.setEditText(time);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    private TextViewEditText bindTE(int id) {
        return (TextViewEditText) findViewById(id);
    }

    public TextView bindTextView(int id) {
        return (TextView) findViewById(id);
    }

    private void fillDetails(Event event) {
        mName.setEditText(event.getEventName());
        mDate.setEditText(event.getEventDate());
        mStartTime.setEditText(event.getEventStartTime());
        mEndTime.setEditText(event.getEventEndTime());
        mDescription.setText(event.getEventDescription());
        // pushStatus drives the notify-users switch, and isValidEvent copies the switch back.
        mNotifyUsers.setChecked(event.pushStatus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update, menu);
        // With no Event passed in, the action reads as add instead of update.
        if (event == null) menu.findItem(R.id.action_update).setTitle(R.string.add);
        Utils.log("UserManager.getMySalon().canEditEvent : " + UserManager.getMySalon().canEditEvent);
        // The action is hidden when the salon may not edit events, so no add or update request can
        // be started here.
        menu.findItem(R.id.action_update).setVisible(UserManager.getMySalon().canEditEvent);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_update:
                if (isAdd) addEvent();
                else
                    updateEvent();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateEvent() {
        if (isValidEvent())
            new RequestManager(this).updateEvent(event, new OnResponse<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    // The saved event, holding the form's values, goes back to the caller under
                    // the Event class's simple name before the screen closes.
                    Intent data = new Intent();
                    data.putExtra(Event.class.getSimpleName(), event);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
    }

    public void addEvent() {
        // Nothing is sent when validation fails; isValidEvent has already shown the reason.
        if (isValidEvent())
            new RequestManager(this).addEvent(event, new OnResponse<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    Intent data = new Intent();
                    data.putExtra(Event.class.getSimpleName(), event);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
    }

    private boolean isValidEvent() {
        // Validation also writes every form value into event, creating it in add mode, so the
        // object changes even when a check fails.
        if (event == null) event = new Event();
        event.eventName = mName.getEditText().trim();
        event.eventDescription = mDescription.getText().toString().trim();
        event.eventDate = mDate.getEditText();
        event.eventStartTime = mStartTime.getEditText();
        event.eventEndTime = mEndTime.getEditText();
        event.eventStatus = "Active";
        event.pushStatus = mNotifyUsers.isChecked();

        if (TextUtils.isEmpty(event.eventName)) {
            showSnackBar(R.string.please_enter_event_name);
        } else if (TextUtils.isEmpty(event.eventDescription)) {
            showSnackBar(R.string.please_enter_event_description);
        } else if (TextUtils.isEmpty(event.eventDate)) {
            showSnackBar(R.string.please_select_event_date);
        } else if (!TimeUtils.isValidTime(event.eventStartTime, event.eventEndTime)) {
            showSnackBar(R.string.please_select_valid_time);
        } else {
            return true;
        }
        return false;
    }

    public void addEventToSystemCalendar(String title, String description, long startTime, long endTime) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
            // Not all-day: the event keeps its begin and end times.
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            intent.putExtra(CalendarContract.Events.TITLE, title);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
            startActivity(intent);
        } catch (Exception e) {
            // Only a missing calendar app is reported; other failures are dropped silently.
            if (e instanceof ActivityNotFoundException)
                showSnackBar(R.string.no_app_found_to_perform_this_action);
        }
    }

    /**
     * Uses the same validation as saving, so the form's current values are exported, not the
     * stored event.
     */
    public void addToMyCalendar(View view) {
        if (isValidEvent()) {
            String date = event.getEventDate();
            String startTime = event.eventStartTime;
            String endTime = event.eventEndTime;
            // Start and end share one calendar: the date from parseDate with hours and minutes
            // replaced. A start of "9:00 AM" and an end of "5:30 PM" give 09:00 and 17:30 on the
            // parsed day. Seconds and milliseconds keep their values from Calendar.getInstance.
            Calendar calendar = parseDate(date);
            Calendar startCalendar = parseTime(startTime);
            calendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
            long startMS = calendar.getTimeInMillis();
            Calendar endCalendar = parseTime(endTime);
            // The end time reuses the same calendar after startMS is read, so both times fall on
            // the same day.
            calendar.set(Calendar.HOUR_OF_DAY, endCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, endCalendar.get(Calendar.MINUTE));
            long endMS = calendar.getTimeInMillis();
            addEventToSystemCalendar(event.eventName, event.eventDescription, startMS, endMS);
        }
    }
}

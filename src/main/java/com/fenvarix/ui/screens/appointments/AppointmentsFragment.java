package com.fenvarix.ui.screens.appointments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.base.BaseFragment;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.TimeUtils;
import com.fenvarix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The appointments of salonId and staffId on one date: under a month calendar, or as a plain list.
 */
public class AppointmentsFragment extends BaseFragment {

    protected String salonId;
    protected String staffId;
    protected boolean isListOpen;
    protected View mToday;
    CalendarView mCalendar;
    ListView mList;
    TextView mDate;
    /** The date shown, yyyy-MM-dd. */
    String date;

    @Override
    protected int onCreateViewId() {
        return R.layout.fragment_appointments;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        salonId = UserManager.getMySalon().salonId;
        staffId = UserManager.getCurrentUser().staffId;
        mToday = view.findViewById(R.id.button_today);
        mToday.setOnClickListener(this);
        mDate = (TextView) view.findViewById(R.id.text_date);
        mList = (ListView) view.findViewById(R.id.list_appointments);
        mList.setEmptyView(view.findViewById(R.id.text_empty));
        mCalendar = (CalendarView) view.findViewById(R.id.calendar_view);
        mCalendar.setOnDateChangeListener((calendarView, year, month, day) ->
                loadAppointments(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day)));
        loadAppointments(today());
    }

    protected void loadAppointments(String date) {
        loadAppointments(date, staffId, salonId);
    }

    /** An empty date keeps the date shown. */
    protected void loadAppointments(String date, String staffId, String salonId) {
        if (!date.isEmpty()) {
            this.date = date;
        }
        mDate.setText(TimeUtils.formatDateStr(this.date, "yyyy-MM-dd", "EEE, MMM d yyyy"));
        new RequestManager(activity).getAppointments(new BaseRequest(salonId, staffId), this.date, response -> {
            if (!response.status) {
                activity.showSnackBar(response.message);
            }
            mList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, response.appointments));
        });
    }

    public void showAppointmentsAsList() {
        mCalendar.setVisibility(View.GONE);
    }

    public void showAppointmentsAsCalendar() {
        mCalendar.setVisibility(View.VISIBLE);
        mToday.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mToday) {
            mCalendar.setDate(System.currentTimeMillis());
            loadAppointments(today());
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}

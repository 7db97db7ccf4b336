package com.cybetor.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final String[] MONTHS = new DateFormatSymbols(Locale.US).getShortMonths();

    /** The date rewritten from one pattern to another; the input itself when it does not parse. */
    public static String formatDateStr(String date, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern, Locale.US).format(new SimpleDateFormat(inPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public static FormattedDate parseDate(String date, String pattern) throws ParseException {
        if (date == null) {
            throw new ParseException("no date", 0);
        }
        return new FormattedDate(new SimpleDateFormat(pattern, Locale.US).parse(date));
    }

    /** "HH:mm" (19:05), or "hh:mm AM/PM" when twelveHour. */
    public static String correctTime(int hourOfDay, int minute, boolean twelveHour) {
        SimpleDateFormat format = new SimpleDateFormat(twelveHour ? "hh:mm a" : "HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date((hourOfDay * 60L + minute) * 60000));
    }

    /** True when both times read ("H:mm", optionally with AM/PM) and end is after start. */
    public static boolean isValidTime(String start, String end) {
        try {
            return parseTime(end).after(parseTime(start));
        } catch (Exception e) {
            return false;
        }
    }

    private static Date parseTime(String time) throws ParseException {
        String text = time.trim().toUpperCase(Locale.US);
        return new SimpleDateFormat(text.endsWith("M") ? "h:mm a" : "H:mm", Locale.US).parse(text);
    }

    /** A date split into the parts the reports show; equal when the dates are equal. */
    public static class FormattedDate implements Item {
        public final Date date;
        /** Short month name, e.g. "Jan". */
        public final String month;
        public final int day;
        public final String year;
        /** 0-based, as in Calendar. */
        public final int monthNum;
        public final int yearNum;

        private FormattedDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            this.date = date;
            monthNum = calendar.get(Calendar.MONTH);
            month = MONTHS[monthNum];
            day = calendar.get(Calendar.DAY_OF_MONTH);
            yearNum = calendar.get(Calendar.YEAR);
            year = String.valueOf(yearNum);
        }

        public String lastMonthName() {
            return MONTHS[(monthNum + 11) % 12];
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FormattedDate && date.equals(((FormattedDate) o).date);
        }

        @Override
        public int hashCode() {
            return date.hashCode();
        }

        /** 0: the date row of the report lists. */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}

package com.cybetor.utils;

import android.util.Log;

import com.cybetor.models.appointments.legacy.ApptObj;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Locale;

public class Utils {

    /** Rescheduling mode of the booking screens, with the appointment being rescheduled. */
    public static boolean isRescheduling;
    public static ApptObj rescheduledAppointment;

    /** Graph mode of the dynamic dashboard graphs: staff graphs of the signed-in user. */
    public static boolean mGraphType;

    private static String leftDrawerValue = "Dashboard";

    public static ApptObj getRescheduledAppointment() {
        return rescheduledAppointment;
    }

    public boolean ismGraphType() {
        return mGraphType;
    }

    /** The section the home drawer shows: "Dashboard" or "Reports". */
    public static String getLeftDrawerValue() {
        return leftDrawerValue;
    }

    public static void setLeftDrawerValue(String value) {
        leftDrawerValue = value;
    }

    public static void log(String message) {
        Log.d("Utils", message);
    }

    /** Not null, not blank and not the text "null". */
    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty() && !s.trim().equalsIgnoreCase("null");
    }

    public static boolean isValid(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** 0 when the text is null or not a number; likewise parseDouble, parseInt and parseLong. */
    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Grouped, with up to two decimals only when there are any: 1234.5 gives "1,234.5", 15 gives "15". */
    public static String formatValue(double value) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** "$" and formatValue: 12.5 gives "$12.5", 15 gives "$15". */
    public static String formatWithCurrency(double value) {
        return formatWithCurrency(value, true);
    }

    public static String formatWithCurrency(double value, boolean withSymbol) {
        return (withSymbol ? "$" : "") + formatValue(value);
    }

    /** Rounded to two decimals. */
    public static double correctValue(double value) {
        return Math.round(value * 100) / 100.0;
    }

    public static String newLine() {
        return "\n";
    }
}

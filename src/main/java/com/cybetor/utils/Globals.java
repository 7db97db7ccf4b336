/*
 * Reads and writes string values in the private "globals" SharedPreferences file. Saves use apply,
 * so reads see them at once while the disk write happens in the background.
 */
package com.cybetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple string settings kept across restarts.
 */
public class Globals {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("globals", Context.MODE_PRIVATE);
    }

    /** "" when the key was never saved. */
    public static String loadPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void savePreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}

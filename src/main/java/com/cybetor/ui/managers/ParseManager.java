package com.cybetor.ui.managers;

import com.google.gson.Gson;

/**
 * JSON through Gson, by the fields' @SerializedName names (no @Expose needed).
 */
public class ParseManager {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}

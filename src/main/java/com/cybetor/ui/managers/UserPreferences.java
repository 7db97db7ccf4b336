package com.cybetor.ui.managers;

import com.cybetor.models.login.LoginRequest;

/**
 * The LoginRequest the launcher signed in with, kept across restarts for signing in again.
 */
public class UserPreferences {

    private static final String KEY = "login_request";

    public static void saveLoginRequest(LoginRequest request) {
        UserManager.preferences().edit().putString(KEY, ParseManager.toJson(request)).apply();
    }

    /** null when no one has signed in. */
    public static LoginRequest loginRequest() {
        String json = UserManager.preferences().getString(KEY, null);
        return json == null ? null : ParseManager.parse(json, LoginRequest.class);
    }

    /** Sign out: forgets the stored request and the session of UserManager. */
    public static void clear() {
        UserManager.clear();
    }
}

package com.cybetor.ui.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybetor.models.LoginResponse;
import com.cybetor.models.Module;
import com.cybetor.models.Salon;
import com.cybetor.models.User;
import com.cybetor.utils.Globals;
import com.fenvarix.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in session: the LoginResponse and the user and salon built from it. The response is
 * kept as JSON in the "session" preferences and read back on first use after a restart.
 */
public class UserManager {

    private static final String KEY = "login_response";

    private static LoginResponse loginResponse;
    private static User currentUser;
    private static Salon mySalon;
    private static boolean userChatting;

    static SharedPreferences preferences() {
        return App.get().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * isLogin is true for the user's own sign-in and false for a session switched to another
     * staff member, whose user then reads isSwitched(). Also keeps the login's new_reports_url
     * preference, which picks the dashboard kind.
     */
    public static void setLoginResponse(LoginResponse response, boolean isLogin) {
        response.isLogin = isLogin;
        use(response);
        save();
        Globals.savePreferences(App.get(), "new_reports_url", response.newReportsUrl == null ? "" : response.newReportsUrl);
    }

    private static void use(LoginResponse response) {
        loginResponse = response;
        currentUser = response.toUser();
        currentUser.setSwitched(!response.isLogin);
        mySalon = response.toSalon();
    }

    private static void save() {
        preferences().edit().putString(KEY, ParseManager.toJson(loginResponse)).apply();
    }

    /** null when no one is signed in. */
    public static LoginResponse getLoginResponse() {
        if (loginResponse == null) {
            String json = preferences().getString(KEY, null);
            if (json != null) {
                use(ParseManager.parse(json, LoginResponse.class));
            }
        }
        return loginResponse;
    }

    public static User getCurrentUser() {
        return getLoginResponse() == null ? null : currentUser;
    }

    public static Salon getMySalon() {
        return getLoginResponse() == null ? null : mySalon;
    }

    public static List<Salon> getRelatedSalons() {
        return getLoginResponse() == null ? null : loginResponse.relatedSalons;
    }

    /** A copy the caller may change. */
    public static List<User> getStylists() {
        return new ArrayList<>(getLoginResponse().stylists);
    }

    public static String getSpecialModuleId() {
        return moduleId("Specials");
    }

    public static String getSocialMediaModuleId() {
        return moduleId("Social_Media");
    }

    /** The id of the salon's module of that type, "" when it has none. */
    private static String moduleId(String type) {
        List<Module> modules = getMySalon().modules;
        if (modules != null) {
            for (Module module : modules) {
                if (type.equalsIgnoreCase(module.moduleType)) {
                    return module.moduleId;
                }
            }
        }
        return "";
    }

    /** Keeps the salon's modules (set after sign-in) with the stored session. */
    public static void saveMySalon() {
        loginResponse.modules = mySalon.modules;
        save();
    }

    public static boolean isUserChatting() {
        return userChatting;
    }

    public static void setUserChatting(boolean chatting) {
        userChatting = chatting;
    }

    /** Signs out: drops the session and everything stored with it. */
    static void clear() {
        preferences().edit().clear().apply();
        loginResponse = null;
        currentUser = null;
        mySalon = null;
    }
}

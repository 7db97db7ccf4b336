package com.fenvarix.profile;

import android.content.Context;

import com.cybetor.managers.WearHandheldDataManager;
import com.cybetor.models.LoginResponse;
import com.cybetor.ui.managers.ParseManager;

import org.json.JSONObject;

/**
 * The signed-in profile, shared with the watch: every login is sent as the "/LoginResponse" data
 * item, queued until the watch link connects.
 */
public class MyProfile {

    private static WearHandheldDataManager wearLink;

    public static void handleLoginResponse(Context context, JSONObject profile) {
        if (wearLink == null) {
            wearLink = new WearHandheldDataManager();
            wearLink.connect(context.getApplicationContext());
        }
        wearLink.sendDataEvent(ParseManager.parse(profile.toString(), LoginResponse.class));
    }
}

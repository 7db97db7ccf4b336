package com.fenvarix.ui.screens.owner.switches;

import android.content.Intent;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.LoginResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.fenvarix.profile.MyProfile;
import com.fenvarix.ui.screens.HomeActivity;

import org.json.JSONException;

/**
 * "Login as" a staff member: the server answers with that member's session, which replaces the
 * current one marked as switched.
 */
public class SwitchStaffDirectory {

    public static void switchLogin(BaseActivity activity, String salonId, String staffId) {
        switchLogin(activity, salonId, staffId, false);
    }

    /**
     * refresh: the switched session signs in again and the screen is rebuilt with it. Otherwise
     * home opens afresh as that staff member.
     */
    public static void switchLogin(final BaseActivity activity, String salonId, String staffId, final boolean refresh) {
        new RequestManager(activity).switchLogin(new BaseRequest(salonId, staffId), new OnResponse<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                if (!loginResponse.status) {
                    activity.showAlert(loginResponse.message);
                    return;
                }
                // false marks the session as switched.
                UserManager.setLoginResponse(loginResponse, false);
                try {
                    MyProfile.handleLoginResponse(activity, loginResponse.toJsonObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (refresh) {
                    activity.recreate();
                } else {
                    activity.startActivity(new Intent(activity, HomeActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        });
    }
}

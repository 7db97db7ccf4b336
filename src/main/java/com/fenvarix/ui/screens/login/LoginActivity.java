package com.fenvarix.ui.screens.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.LoginResponse;
import com.cybetor.models.login.LoginRequest;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.fenvarix.App;
import com.fenvarix.R;
import com.fenvarix.profile.MyProfile;
import com.fenvarix.ui.screens.HomeActivity;

import org.json.JSONException;

/**
 * The launcher: signs in with email, password and salon code, then opens HomeActivity. A stored
 * login goes straight on.
 */
public class LoginActivity extends BaseActivity {

    EditText mEmail, mPassword, mSalonCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserPreferences.loginRequest() != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        mEmail = bindEdit(R.id.edit_email);
        mPassword = bindEdit(R.id.edit_password);
        mSalonCode = bindEdit(R.id.edit_salon_code);
    }

    public void onSignInClick(View view) {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        String salonCode = mSalonCode.getText().toString().trim();
        if (email.isEmpty() || password.isEmpty() || salonCode.isEmpty()) {
            showSnackBar(R.string.please_fill_all_fields);
            return;
        }
        hideKeyboard(view);
        final LoginRequest request = new LoginRequest(email, password, salonCode, "android", "");
        new RequestManager(this).login(request, response -> {
            if (!response.status) {
                showSnackBar(response.message);
                return;
            }
            saveSession(request, response);
            openHome();
        });
    }

    /** Keeps the login for later starts and sets up the session it opens. */
    public static void saveSession(LoginRequest request, LoginResponse response) {
        UserPreferences.saveLoginRequest(request);
        UserManager.setLoginResponse(response, true);
        try {
            MyProfile.handleLoginResponse(App.get(), response.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openHome() {
        startActivity(HomeActivity.class);
        finish();
    }
}

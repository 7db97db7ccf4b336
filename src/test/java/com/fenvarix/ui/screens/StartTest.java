/*
 * Drives the launcher, the home drawer and the watch data link through their real screens, with
 * the server answering each sign-in. Helpers read what a user would see: snackbar finds the design
 * library's snackbar text anywhere in the decor view, drawerItems lists the drawer's entries by
 * their toString, and pick clicks an entry at its position in that list. watchData reads a value
 * back through the Wearable data API at the path made of a slash and the key.
 */
package com.fenvarix.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.managers.WearHandheldDataManager;
import com.cybetor.models.LoginResponse;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.fenvarix.App;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.fcm.FireBaseManager;
import com.fenvarix.ui.screens.login.LoginActivity;
import com.fenvarix.ui.screens.smu.SocialMediaUploadFragment;
import com.fenvarix.ui.screens.staff.StaffListActivity;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the home drawer and the watch link. */
public class StartTest extends AppTestCase {

    /** The text of the snackbar an activity shows, or "". */
    public static String snackbar(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // With no snackbar shown it yields an empty string, so callers can poll it with equals.
        return text == null ? "" : text.getText().toString();
    }

    private static LoginActivity typeLogin(String email, String password, String salonCode) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edit_salon_code)).setText(salonCode);
        activity.findViewById(R.id.button_sign_in).performClick();
        return activity;
    }

    /** What the watch link holds under key, or "". */
    private static String watchData(String key) {
        // Only the first data item at the path is read; the loop returns on its first pass and
        // falls through to the empty string when there are none.
        for (DataItem item : Wearable.DataApi.getDataItems(null, Uri.parse("/" + key)).await()) {
            return WearHandheldDataManager.toDataMap(item).getString(key);
        }
        return "";
    }

    private static List<String> drawerItems(HomeActivity home) {
        ListView list = (ListView) home.findViewById(R.id.list_drawer);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    /** Opens the drawer section with this title. */
    public static void pick(HomeActivity home, String item) {
        ListView list = (ListView) home.findViewById(R.id.list_drawer);
        // The index comes from drawerItems, so the clicked position matches what the adapter
        // lists.
        list.performItemClick(null, drawerItems(home).indexOf(item), 0);
    }

    @Test
    public void launcherSignsInThenGoesStraightOn() throws Exception {
        // The salon code is typed in lower case and the sign-in still succeeds.
        LoginActivity activity = typeLogin("sara@bella.test", "sara123", "bella");
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sara Diaz", UserManager.getCurrentUser().name);
        // The profile reaches the watch link
        waitFor(() -> watchData("LoginResponse").contains("Sara Diaz"));

        // With the session saved, a second launcher finishes at once and starts home without
        // showing the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedOrIncompleteLoginStays() throws Exception {
        LoginActivity activity = typeLogin("sara@bella.test", "wrong", "BELLA");
        // A refused login shows the server's message, the launcher stays open and no login request
        // is stored.
        waitFor(() -> snackbar(activity).equals("Invalid email or password"));
        assertFalse(activity.isFinishing());
        assertNull(UserPreferences.loginRequest());

        // An empty salon code makes the launcher show its fill-all-fields text after one idle, and
        // no activity is started.
        LoginActivity empty = typeLogin("sara@bella.test", "sara123", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(App.get().getString(R.string.please_fill_all_fields), snackbar(empty));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void drawerShowsTheUsersSectionsAndOpensThem() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> items = drawerItems(home);
        // A stylist: no dashboard, specials or social media upload; reports open first
        assertFalse(items.contains("Dashboard") || items.contains("Specials") || items.contains("Social Media Upload"));
        assertEquals("Reports", items.get(0));
        // Reports is both the first entry and the stored left-drawer value, so a stylist's home
        // opens on it.
        assertEquals("Reports", com.cybetor.utils.Utils.getLeftDrawerValue());

        pick(home, "Staff Directory");
        assertEquals(StaffListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The chat account is signed in first, so the sign-out check below has a Firebase user to
        // remove.
        new FireBaseManager(home).signInElseSignUp("sara@bella.test", signedIn -> { });
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        // Sign out clears the Firebase user, the saved login request and the current user, and
        // starts the launcher.
        pick(home, "Sign out");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        assertNull(UserPreferences.loginRequest());
        assertNull(UserManager.getCurrentUser());
    }

    @Test
    public void ownerDrawerOpensSocialMediaUpload() throws Exception {
        signInAsOwner();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // For the owner, the dashboard comes first in the drawer.
        assertEquals("Dashboard", drawerItems(home).get(0));
        pick(home, "Social Media Upload");
        // The fragment change is not applied at once, so the looper is idled before the content
        // frame is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SocialMediaUploadFragment);
        assertEquals("Social Media Upload", home.getTitle().toString());
    }

    @Test
    public void watchLinkQueuesUntilConnected() throws Exception {
        WearHandheldDataManager link = new WearHandheldDataManager();
        link.connect(App.get());
        LoginResponse profile = new LoginResponse();
        // System.nanoTime makes the name unique, so data left by an earlier test cannot satisfy
        // the checks.
        profile.name = "Queued " + System.nanoTime();
        link.sendDataEvent(profile);
        // a keyed send keeps its key and its callback while queued
        List<Boolean> sent = new ArrayList<>();
        link.sendDataEvent("GiftCard", profile, sent::add);
        // Right after connect the link is not yet connected, so both sends are queued and nothing
        // has reached the data layer.
        assertFalse(link.isConnected());
        assertFalse(watchData("LoginResponse").contains(profile.name));
        waitFor(link::isConnected);
        assertTrue(watchData("LoginResponse").contains(profile.name));
        // The callback receives true once the queued keyed send goes through.
        waitFor(() -> sent.size() == 1);
        assertTrue(sent.get(0));
        assertTrue(watchData("GiftCard").contains(profile.name));
    }
}

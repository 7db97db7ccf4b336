/*
 * Tests the badge screens from both sides: a staff member's own badges and a badge's detail, the
 * owner awarding badges from the staff list, and the owner switching into a staff member's
 * session. The owner's awards go through an alert list item, which starts the badge picker for a
 * result; award then drives that picker and hands its result code and intent back to the staff
 * screen. The helpers locate rows by their visible text: tapBadge scans the grid's laid-out
 * children and tapStaff scans the staff ListView by user name. Results are checked on screen and
 * again by signing in as the recipient and reading the myBadges list that signIn returns.
 */
package com.fenvarix.ui.screens.badges;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.models.User;
import com.cybetor.models.badges.Badge;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Config;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.network.Request;
import com.network.RequestTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My badges, badge detail, awarding a badge and logging in as a staff member. */
public class BadgesTest extends AppTestCase {

    /**
     * Casts the view with this id to TextView and returns its text as a String; the detail and
     * total checks compare against it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapBadge(BadgesActivity activity, String type) throws Exception {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Only laid-out children can be scanned, so this waits until the grid has one child per
        // adapter item; with fewer children, a badge not yet laid out would be reported as
        // missing.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.text_badge_name)).getText().toString().equals(type)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no laid-out badge name matches exactly, so a wrong or not-yet-loaded
        // type fails the test and the message names it.
        throw new AssertionError("no badge " + type);
    }

    private StaffBadgesActivity staffScreen() throws Exception {
        StaffBadgesActivity activity = Robolectric.buildActivity(StaffBadgesActivity.class).setup().get();
        // Waiting for at least one adapter row ensures that tapStaff finds staff to scan.
        waitFor(() -> activity.adapter != null && activity.adapter.getCount() > 0);
        return activity;
    }

    private static void tapStaff(StaffBadgesActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list_staff);
        for (int i = 0; i < list.getCount(); i++) {
            // The loop does not stop at a match, so every row with that name is clicked; the
            // position is passed as both position and id.
            if (((User) list.getItemAtPosition(i)).name.equals(name)) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void myBadgesShowTheirTotalAndOpenTheirDetail() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        BadgesActivity badges = Robolectric.buildActivity(BadgesActivity.class).setup().get();
        assertEquals("My Badges", badges.getTitle().toString());
        assertEquals("$15", text(badges, R.id.text_total));
        tapBadge(badges, "Team Player");

        Intent intent = shadowOf(badges).getNextStartedActivity();
        // The detail screen is built from the intent that the badge list started, so it reads
        // exactly the extras the list put.
        BadgeDetailActivity detail = Robolectric.buildActivity(BadgeDetailActivity.class, intent).setup().get();
        assertEquals("5", text(detail, R.id.text_badge_points));
        assertEquals("Helped colleagues through a busy week", text(detail, R.id.text_badge_description));
        assertEquals("Awarded by Marcus Lee", text(detail, R.id.text_awarded_by));
        assertEquals("Apr 12 2024, 09:05 AM", text(detail, R.id.text_date));
    }

    @Test
    public void ownerAwardsABadgeThatTheStaffMemberThenHolds() throws Exception {
        signInAsOwner();
        StaffBadgesActivity staff = staffScreen();
        // Nina has no phone on record: her row offers nothing.
        tapStaff(staff, "Nina Park");
        // Dialogs.latest returns null unless the newest dialog is a showing AlertDialog, so this
        // passes only if tapping a staff member without a phone opened no alert.
        assertNull(Dialogs.latest());

        // Made again while the badge picker is open, the screen still knows whom it awards
        ActivityController<StaffBadgesActivity> again = Robolectric.buildActivity(StaffBadgesActivity.class).setup();
        // This second instance of the staff screen is loaded separately so that it can be
        // recreated while its picker is still pending.
        waitFor(() -> again.get().adapter != null && again.get().adapter.getCount() > 0);
        tapStaff(again.get(), "Tom Becker");
        Dialogs.pick("Award Badge");
        Intent forTom = shadowOf(again.get()).getNextStartedActivityForResult().intent;
        // recreate() rebuilds the screen before the picker's result arrives; the award must still
        // reach Tom, so the chosen staff member has to survive recreation.
        award(again.recreate().get(), forTom, "Gold Star");
        waitFor(() -> "Badge awarded to Tom Becker".equals(Dialogs.message()));

        tapStaff(staff, "Tom Becker");
        Dialogs.pick("Award Badge");
        Intent pick = shadowOf(staff).getNextStartedActivityForResult().intent;
        // No badge chosen: nothing is sent.
        shadowOf(staff).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(Dialogs.latest());

        // The same pick intent is reused, so this result answers the request the screen is still
        // waiting on.
        award(staff, pick, "Retail Hero");
        waitFor(() -> "Badge awarded to Tom Becker".equals(Dialogs.message()));

        // a staff member of a related location gets one of the owner's salon badges too
        shadowOf(staff).clickMenuItem(R.id.action_location);
        ((ViewGroup) ((ViewGroup) staff.findViewById(R.id.bottom_sheet)).getChildAt(0)).getChildAt(1).performClick();
        tapStaff(staff, "Uma Patel");
        Dialogs.pick("Award Badge");
        award(staff, shadowOf(staff).getNextStartedActivityForResult().intent, "Gold Star");
        waitFor(() -> "Badge awarded to Uma Patel".equals(Dialogs.message()));

        // The list's last badge is taken as the one just awarded, so the test expects the newest
        // award at the end of myBadges.
        List<Badge> toms = signIn("tom@bella.test", "tom123", "BELLA").myBadges;
        Badge last = toms.get(toms.size() - 1);
        assertEquals("Retail Hero", last.badgeType);
        assertEquals("Olivia Grant", last.awardedBy);
        // Uma signs in with the related location's code, BELLAUP, which shows that the award
        // crossed locations.
        List<Badge> umas = signIn("uma@bella.test", "uma123", "BELLAUP").myBadges;
        assertEquals("Gold Star", umas.get(umas.size() - 1).badgeType);
    }

    /** Picks the badge in the award screen the staff screen started, and hands the result back. */
    private void award(StaffBadgesActivity staff, Intent pick, String badge) throws Exception {
        ActivityController<BadgesActivity> controller = Robolectric.buildActivity(BadgesActivity.class, pick);
        // The calling activity is set before setup so the picker sees that it was started for a
        // result by the staff screen; in that case its title reads "Award Badge" instead of "My
        // Badges".
        shadowOf(controller.get()).setCallingActivity(new ComponentName(staff, StaffBadgesActivity.class));
        BadgesActivity badges = controller.setup().get();
        assertEquals("Award Badge", badges.getTitle().toString());
        tapBadge(badges, badge);
        Dialogs.pick("Yes, Award");
        // Forwards the picker's result code and intent to the staff screen, as the system would
        // when the picker finishes.
        shadowOf(staff).receiveResult(pick, shadowOf(badges).getResultCode(), shadowOf(badges).getResultIntent());
    }

    @Test
    public void ownerLogsInAsStaffMemberWhoseBadgesReloadAsThem() throws Exception {
        signInAsOwner();
        StaffBadgesActivity staff = staffScreen();
        tapStaff(staff, "Marcus Lee");
        Dialogs.pick("Login as Marcus Lee");
        waitFor(() -> UserManager.getCurrentUser().name.equals("Marcus Lee"));
        // The session is marked as switched, not just signed in as Marcus.
        assertTrue(UserManager.getCurrentUser().isSwitched());
        // After the switch, the staff screen starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(staff).getNextStartedActivity().getComponent().getClassName());

        ActivityController<BadgesActivity> controller = Robolectric.buildActivity(BadgesActivity.class).setup();
        assertEquals("No Badges found", text(controller.get(), R.id.text_empty_list));
        assertEquals("$0", text(controller.get(), R.id.text_total));
        // Awarded meanwhile; the reload signs the switched session in again and shows it.
        HashMap<String, String> award = new HashMap<>();
        award.put("salon_id", "101");
        award.put("staff_id", "2");
        award.put("badge_id", "1");
        award.put("rewarded_by", "1");
        // The reward is posted straight to the server, outside the UI, so the badges screen that
        // is already shown can reveal it only after a reload.
        RequestTask.processRequest(Request.postRawRequest(Config.url("badges/reward"), award));
        shadowOf(controller.get()).clickMenuItem(R.id.action_reload);
        // The total moves from "$0" to "$10" only once the reload has fetched the new badge.
        waitFor(() -> text(controller.get(), R.id.text_total).equals("$10"));
        // With a badge present, the empty-list text is cleared to an empty string.
        assertEquals("", text(controller.get(), R.id.text_empty_list));
        assertTrue(UserManager.getCurrentUser().isSwitched());
        assertEquals("Marcus Lee", UserManager.getCurrentUser().name);
    }
}

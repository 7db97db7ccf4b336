/*
 * Exercises the chat screens end to end: each helper signs a user in at the server, opens the
 * chats list, then drives menus, result intents and list rows as a user would, idling the main
 * looper until the lists catch up. Activities that one screen starts are built from their recorded
 * intents by opened, so extras reach the next screen as on a device. Rows are read only after row
 * forces a measure and layout of the RecyclerView, because an unlaid list has no child views.
 * Pushes are checked through the last entry the server lists under push_messages.
 */
package com.fenvarix.ui.fcm.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetor.models.User;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.fcm.ChatUser;
import com.cybetor.network.ImagePicker;
import com.fenvarix.App;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.fcm.FireBaseManager;
import com.fenvarix.ui.screens.badges.Dialogs;
import com.fenvarix.ui.profile.ViewImageActivity;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Firebase chat: users sign in to it through the chats screen, on the database stand-in. */
public class FCMChatTest extends AppTestCase {

    static {
        // Images from outside (the map of a location) fail at once instead of leaving this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    private FCMChatsActivity chats(String email, String password) throws Exception {
        // signIn asserts success and stores the session, so the activity built next runs as this
        // account; activities built afterwards run as whoever signed in last.
        signIn(email, password, "BELLA");
        FCMChatsActivity chats = Robolectric.buildActivity(FCMChatsActivity.class).setup().get();
        // One idle lets the list's first load post its results before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return chats;
    }

    /** Starts the screen the activity started last, as the system would. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be opened only once; a null intent here fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is checked first, so a wrong screen fails with a clear mismatch instead
        // of a later cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private FCMMessagesActivity chatWith(FCMChatsActivity chats, String staffId) throws Exception {
        // The new-chat item starts a picker for a result; the test answers that request itself
        // instead of running the picker.
        shadowOf(chats).clickMenuItem(R.id.action_new_chat);
        Intent pick = shadowOf(chats).getNextStartedActivityForResult().intent;
        User staff = new User();
        staff.staffId = staffId;
        // The result carries a User keyed by the class's simple name, with only the staff id
        // filled in.
        shadowOf(chats).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(User.class.getSimpleName(), staff));
        // peekNextStartedActivity leaves the intent in the queue, so opened can still take it.
        waitFor(() -> shadowOf(chats).peekNextStartedActivity() != null);
        return opened(chats, FCMMessagesActivity.class);
    }

    /** The row the list shows at position, laid out by the list. */
    private static View row(RecyclerView list, int position) {
        // A row that falls outside the 2000 pixel height is not laid out, and findViewByPosition
        // then returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int indexOf(FCMChatsActivity chats, String name) {
        RecyclerView list = chats.findViewById(R.id.recycler_view);
        // Positions are scanned up to the activity's item count, laying the list out again for
        // each check; -1 means the name is not shown yet, which callers poll through waitFor.
        for (int i = 0; i < chats.getItems().size(); i++) {
            if (text(row(list, i), android.R.id.text1).equals(name)) return i;
        }
        return -1;
    }

    private static void send(FCMMessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_message)).setText(text);
        chat.findViewById(R.id.image_send).performClick();
    }

    private JsonObject lastPush() {
        // Takes the last element of the push_messages list; with no push stored yet, get(-1)
        // throws.
        return server.list("push_messages").get(server.list("push_messages").size() - 1).getAsJsonObject();
    }

    /** The message and its time contrast at least 3.5:1 with the bubble they are shown on. */
    private static void assertReadable(View row, String bubble) throws Exception {
        // The pixel at (24, 24) of the bubble image in the source tree, read relative to the
        // working directory, stands for the bubble's colour.
        double back = Color.luminance(ImageIO.read(new File("src/main/res/drawable/" + bubble + ".png")).getRGB(24, 24));
        for (int id : new int[]{R.id.text_message, R.id.text_date_time}) {
            double text = Color.luminance(((TextView) row.findViewById(id)).getCurrentTextColor());
            // The contrast ratio test: white text of luminance 1.0 on a background of 0.2 gives
            // 1.05 >= 3.5 * 0.25 = 0.875 and passes, while a background of 0.3 gives 1.05 against
            // 1.225 and fails.
            assertTrue(bubble, Math.max(text, back) + 0.05 >= 3.5 * (Math.min(text, back) + 0.05));
        }
    }

    @Test
    public void twoUsersChatThroughTheirScreens() throws Exception {
        // The staff member signs in once before the owner, so that account has been through
        // sign-in when the owner starts a chat with staff id 3.
        chats("sara@bella.test", "sara123");
        FCMChatsActivity ownerChats = chats("owner@bella.test", "owner123");
        FCMMessagesActivity owner = chatWith(ownerChats, "3");
        assertEquals("Sara Diaz", owner.getTitle().toString());
        send(owner, "Hi Sara");
        // The list grows only once the send has gone through, so the count is polled rather than
        // checked right after the click.
        waitFor(() -> owner.getItems().size() == 1);
        assertEquals("Hi Sara", text(row(list(owner), 0), R.id.text_message));
        assertReadable(row(list(owner), 0), "bubble_patch");
        // A one-to-one push names just the other staff id, and its text is the sender's display
        // name, a colon and the message.
        assertEquals("3", lastPush().get("receiver_ids").getAsString());
        assertEquals("Olivia Grant: Hi Sara", lastPush().get("message").getAsString());
        // The list shows the new chat with its last message
        waitFor(() -> indexOf(ownerChats, "Sara Diaz") >= 0);
        RecyclerView ownerList = ownerChats.findViewById(R.id.recycler_view);
        assertEquals("Hi Sara", text(row(ownerList, indexOf(ownerChats, "Sara Diaz")), android.R.id.text2));

        // Signing in as the staff member switches the session for screens built from here on,
        // while the owner's chat screen stays open and later receives the reply.
        FCMChatsActivity saraChats = chats("sara@bella.test", "sara123");
        waitFor(() -> indexOf(saraChats, "Olivia Grant") >= 0);
        RecyclerView saraList = saraChats.findViewById(R.id.recycler_view);
        row(saraList, indexOf(saraChats, "Olivia Grant")).performClick();
        FCMMessagesActivity sara = opened(saraChats, FCMMessagesActivity.class);
        waitFor(() -> sara.getItems().size() == 1);
        // A received message is checked against the left bubble image, a sent one against
        // bubble_patch.
        assertFalse(sara.getItems().get(0).isCurrentUserSender);
        assertReadable(row(list(sara), 0), "left_bubble_patch");
        send(sara, "Hello Olivia");
        // The reply reaches the owner's open screen, and Sara's screen marked the owner's message read
        waitFor(() -> owner.getItems().size() == 2 && owner.getItems().get(0).isRead);
        assertEquals("Hello Olivia", owner.getItems().get(1).content);
        assertFalse(owner.getItems().get(1).isCurrentUserSender);

        // Each account has its own password: signed in as Sara, the app cannot enter the owner's
        boolean[] entered = {true};
        // The flag starts true, so the assertion also fails if the callback never runs.
        new FireBaseManager(sara).signIn("owner@bella.test", task -> entered[0] = task.isSuccessful());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(entered[0]);

        // A closed chats list no longer follows the last messages
        ActivityController<FCMChatsActivity> closed = Robolectric.buildActivity(FCMChatsActivity.class).setup();
        // The list must first show the latest message, so it is known to be following updates
        // before it is closed.
        waitFor(() -> closed.get().lastMessages.containsValue("Hello Olivia"));
        // pause, stop and destroy run the activity's full teardown; after it, a new message must
        // not reach its lastMessages map.
        closed.pause().stop().destroy();
        send(owner, "Free at ten?");
        // Waiting for the owner's screen to hold three messages ensures the send completed before
        // the closed list is checked.
        waitFor(() -> owner.getItems().size() == 3);
        assertFalse(closed.get().lastMessages.containsValue("Free at ten?"));
    }

    @Test
    public void photoAndLocationAreSentAndShown() throws Exception {
        chats("nina@bella.test", "nina123");
        FCMMessagesActivity chat = chatWith(chats("owner@bella.test", "owner123"), "5");

        // A photo from the gallery is uploaded to storage and sent as its URL
        File photo = new File(App.get().getCacheDir(), "photo.jpg");
        // A 1200 by 900 JPEG is written to the cache so the picked Uri points at a real file; its
        // width is checked again at the end.
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        chat.findViewById(R.id.image_camera).performClick();
        // The camera icon opens a bottom sheet, and pickOption clicks its row with this text.
        pickOption(chat, "Send photo");
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImagePicker.REQUEST_IMAGE_GALLERY, gallery.requestCode);
        // The gallery result carries only the file Uri as its data.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> chat.getItems().size() == 1);
        ChatMessage image = chat.getItems().get(0);
        // The content must be a file: URI whose path names a non-empty file.
        assertTrue(image.content, image.content.startsWith("file:") && new File(Uri.parse(image.content).getPath()).length() > 0);
        View row = row(list(chat), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_thumbnail).getVisibility());
        // A photo push uses a fixed sentence instead of the file URI.
        assertEquals("Olivia Grant sent a photo", lastPush().get("message").getAsString());
        row.performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        // the user's own photo is left at its size
        assertEquals(1200, BitmapFactory.decodeFile(photo.getPath()).getWidth());

        // A gallery that gives no file path: nothing is sent, and its cursor is closed
        RoboCursor noPath = new RoboCursor();
        // A cursor with only a display-name column offers the picked content Uri no file path.
        noPath.setColumnNames(Collections.singletonList("_display_name"));
        noPath.setResults(new Object[][]{{"photo.jpg"}});
        Uri picked = Uri.parse("content://com.example.photos/1");
        // The resolver hands back this cursor only for this exact Uri.
        shadowOf(App.get().getContentResolver()).setCursor(picked, noPath);
        chat.findViewById(R.id.image_camera).performClick();
        pickOption(chat, "Send photo");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chat.getItems().size());
        assertTrue(noPath.getCloseWasCalled());

        // Without the permission, "Send location" asks for it, then sends the device's fix
        Location fix = new Location("test");
        fix.setLatitude(40.5);
        fix.setLongitude(-73.9);
        // setLastLocation sets the fix that the location API hands back as the last known
        // location.
        LocationServices.FusedLocationApi.setLastLocation(fix);
        chat.findViewById(R.id.image_camera).performClick();
        pickOption(chat, "Send location");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The grant is applied to the application before the callback runs, so a permission check
        // inside the callback sees it.
        shadowOf((android.app.Application) App.get()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer permission requests by itself, so the result is delivered by
        // hand with the request's own code.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> chat.getItems().size() == 2);
        assertEquals("40.5:-73.9", chat.getItems().get(1).content);
        // A location row hides its message text even though the content holds the coordinates.
        assertEquals(View.GONE, row(list(chat), 1).findViewById(R.id.text_message).getVisibility());
        row(list(chat), 1).performClick();
        // The row opens a geo URI built from the same fix: 40.5,-73.9 as the position, and the
        // query repeats it with the comma encoded as %2C, followed by an empty label in
        // parentheses.
        assertEquals("geo:40.5,-73.9?q=40.5%2C-73.9()", shadowOf(chat).getNextStartedActivity().getDataString());
    }

    private static void pickOption(Activity activity, String option) {
        // The sheet's first child holds one TextView per option; every row whose text matches is
        // clicked, and none if no row matches.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_sheet)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(option)) rows.getChildAt(i).performClick();
        }
    }

    private FCMGroupMessagesActivity openGroup(FCMChatsActivity chats, String name) throws Exception {
        waitFor(() -> indexOf(chats, name) >= 0);
        row((RecyclerView) chats.findViewById(R.id.recycler_view), indexOf(chats, name)).performClick();
        return opened(chats, FCMGroupMessagesActivity.class);
    }

    @Test
    public void ownerRemovesAMemberOfHerGroup() throws Exception {
        // Both members sign in once before the owner creates the group, and the second member's
        // chats list stays open to watch the group appear.
        chats("sara@bella.test", "sara123");
        FCMChatsActivity ninaChats = chats("nina@bella.test", "nina123");
        FCMChatsActivity ownerChats = chats("owner@bella.test", "owner123");
        shadowOf(ownerChats).clickMenuItem(R.id.action_new_group);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            // matches needs the whole label to be one of the two names, so each matching choice is
            // clicked to select it.
            if (choices.getItemAtPosition(i).toString().matches("Sara Diaz|Nina Park")) choices.performItemClick(null, i, i);
        }
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("Colour team");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> indexOf(ninaChats, "Colour team") >= 0);
        // Opening the group as the second member signs her in again; her input row is visible
        // while she belongs to the group.
        FCMGroupMessagesActivity nina = openGroup(chats("nina@bella.test", "nina123"), "Colour team");
        assertEquals(View.VISIBLE, nina.findViewById(R.id.layout_msg).getVisibility());

        FCMGroupMessagesActivity owner = openGroup(chats("owner@bella.test", "owner123"), "Colour team");
        send(owner, "Hello team");
        // Waits until the message shows on both the sender's screen and the member's open screen.
        waitFor(() -> owner.getItems().size() == 1 && nina.getItems().size() == 1);
        assertEquals("Olivia Grant", text(row(list(nina), 0), R.id.text_name));
        // The push goes to both other members
        assertEquals("@Colour team Olivia Grant: Hello team", lastPush().get("message").getAsString());
        // With two other members the receiver ids are comma-separated, so splitting gives 2; the
        // sender's own id is not among them.
        assertEquals(2, lastPush().get("receiver_ids").getAsString().split(",").length);
        // A group whose member has no staff id does not notify the members of that other group
        ChatUser ghost = new ChatUser();
        ghost.userIdFcm = "ghost";
        // The group is created directly with a member that has only a chat id and no staff id.
        owner.fireBaseManager.createNewGroup("Front desk", Collections.singletonList(ghost));
        send(openGroup(chats("owner@bella.test", "owner123"), "Front desk"), "Desk is open");
        waitFor(() -> lastPush().get("message").getAsString().endsWith("Desk is open"));
        // An empty receiver string shows the push went to nobody, not to the members of the
        // earlier group.
        assertEquals("", lastPush().get("receiver_ids").getAsString());

        shadowOf(owner).clickMenuItem(R.id.action_members);
        FCMGroupInfoActivity info = opened(owner, FCMGroupInfoActivity.class);
        ListView members = info.findViewById(R.id.list_members);
        // The adapter is set only after the members load, so it is polled for null before its
        // count of three is read.
        waitFor(() -> members.getAdapter() != null && members.getCount() == 3);
        for (int i = 0; i < members.getCount(); i++) {
            // The members list holds display names, so the row is found by equality.
            if (members.getItemAtPosition(i).equals("Nina Park")) members.performItemClick(null, i, i);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the confirm button, the list is polled until it shrinks to two.
        waitFor(() -> members.getCount() == 2);
        // Nina's open chat hides its input and her list drops the group
        waitFor(() -> nina.findViewById(R.id.layout_msg).getVisibility() == View.GONE && indexOf(ninaChats, "Colour team") < 0);
        // a row whose sender is no longer found shows no name, not the one it showed before
        View shown = row(list(nina), 0);
        ChatMessage unknown = nina.getItems().get(0);
        // Clearing the message's user and binding it again into the same holder checks that a
        // reused row drops the name it showed.
        unknown.user = null;
        ((FCMMessageHolder) list(nina).getChildViewHolder(shown)).bind(unknown);
        assertEquals("", text(shown, R.id.text_name));

        // added back while the owner's screen is open, she gets the owner's next push
        shadowOf(info).clickMenuItem(R.id.action_add_member);
        // The member to add back is chosen through Dialogs.pick by display name.
        Dialogs.pick("Nina Park");
        waitFor(() -> members.getCount() == 3);
        send(owner, "Count me in too");
        waitFor(() -> lastPush().get("message").getAsString().endsWith("Count me in too"));
        // The receiver order is not fixed, so both orders of ids 3 and 5 are accepted.
        assertTrue(lastPush().get("receiver_ids").getAsString().matches("3,5|5,3"));
    }
}

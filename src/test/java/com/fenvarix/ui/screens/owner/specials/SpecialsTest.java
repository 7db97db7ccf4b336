/*
 * Tests the owner's specials screens against the server: the list, preview with a confirmed
 * delete, adding with validation and a picked, cropped image, and editing. stored re-fetches the
 * salon's specials from the server to check what was saved, independently of the screen. row
 * searches the items the list screen currently holds. The add and edit screens are built by hand
 * from the intents that the list started for a result. Their results are then fed back with
 * receiveResult, after which the list is expected to load again.
 */
package com.fenvarix.ui.screens.owner.specials;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.models.specials.Special;
import com.cybetor.models.specials.SpecialsResponse;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Config;
import com.cybetor.utils.FileUtils;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.badges.Dialogs;
import com.network.Request;
import com.network.RequestTask;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Specials: list, preview, delete, add with a cropped image, edit. */
public class SpecialsTest extends AppTestCase {

    /**
     * Returns a new map on each call, so a caller can add keys, as the delete request does,
     * without affecting later calls.
     */
    private static HashMap<String, String> downtown() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("salon_id", "101");
        fields.put("module_id", "12");
        return fields;
    }

    /** The specials the server now holds for the salon of the owner. */
    private static Special stored(String title) throws Exception {
        // Posts synchronously through RequestTask.processRequest and parses the body as a
        // SpecialsResponse.
        String body = RequestTask.processRequest(Request.postRawRequest(Config.url("specials"), downtown()));
        for (Special special : ParseManager.parse(body, SpecialsResponse.class).specialsList) {
            if (special.specialsTitle.equals(title)) return special;
        }
        // null when no stored title matches exactly; the tests use this to prove a deletion or a
        // rename.
        return null;
    }

    /**
     * Signs in as the owner, then waits until the list screen holds at least one special.
     */
    private SpecialsActivity list() throws Exception {
        signInAsOwner();
        SpecialsActivity activity = Robolectric.buildActivity(SpecialsActivity.class).setup().get();
        waitFor(() -> activity.getItems().size() > 0);
        return activity;
    }

    private static Special row(SpecialsActivity activity, String title) {
        for (Special special : activity.getItems()) {
            if (special.specialsTitle.equals(title)) return special;
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void previewShowsTheSpecialAndDeletesItAfterConfirming() throws Exception {
        SpecialsActivity activity = list();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() > 0);
        // Tapping a row opens an alert list whose "Preview" item shows the preview dialog.
        rows.getChildAt(0).performClick();
        Dialogs.pick("Preview");
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Spring Colour", text(preview, R.id.special_preview_text_title));
        assertEquals("20% off all colour services in April", text(preview, R.id.special_preview_text_desc));

        preview.findViewById(R.id.special_preview_delete).performClick();
        // The positive button confirms the delete in the alert that the delete icon opened.
        Dialogs.latest().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Special deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preview.isShowing());
        assertNull(row(activity, "Spring Colour"));
        assertNull(stored("Spring Colour"));

        // Refused: deleted meanwhile elsewhere, so the row stays with the server's message.
        HashMap<String, String> gone = downtown();
        // The special is deleted on the server first, using the id from the screen's row, so the
        // screen still lists it.
        gone.put("specialsId", row(activity, "Bridal Package").specialsId);
        RequestTask.processRequest(Request.postRawRequest(Config.url("specials/delete"), gone));
        // onItemClick is called with the Special itself, which skips finding its view in the list.
        activity.onItemClick(row(activity, "Bridal Package"));
        Dialogs.pick("Preview");
        ShadowDialog.getLatestDialog().findViewById(R.id.special_preview_delete).performClick();
        Dialogs.latest().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Special not found".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete leaves the row in the list.
        assertNotNull(row(activity, "Bridal Package"));
    }

    @Test
    public void addSendsTheFieldsWithTheImageCroppedToTheAskedSize() throws Exception {
        SpecialsActivity activity = list();
        shadowOf(activity).clickMenuItem(R.id.action_note);
        Intent addIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddSpecial add = Robolectric.buildActivity(AddSpecial.class, addIntent).setup().get();

        // An empty title is marked and nothing is sent.
        shadowOf(add).clickMenuItem(R.id.action_done);
        // An empty title gets the error "*" and the screen stays open.
        assertEquals("*", ((EditText) add.findViewById(R.id.edit_title)).getError().toString());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edit_title)).setText("Summer Glow");
        ((EditText) add.findViewById(R.id.edit_description)).setText("Free gloss with highlights");
        // Date specific with only a start date: both dates are asked for.
        ((SwitchCompat) add.findViewById(R.id.switch_date_specific)).setChecked(true);
        ((TextView) add.findViewById(R.id.text_start_date)).setText("2030-6-1 09:00:00");
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertEquals("Please select dates", ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) add.findViewById(R.id.switch_date_specific)).setChecked(false);

        // The image: a gallery pick, then the cropper.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        add.findViewById(R.id.image_special).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File picked = new File(FileUtils.getCameraDirectory(), "special.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a 900 by 600 PNG to the camera directory to act as the picked image.
            Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        // The cropper is only created; its result code and intent are read right away and
        // forwarded to the add screen.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(add).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Once an image is set, the "click here" hint is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.text_click_here).getVisibility());

        shadowOf(add).clickMenuItem(R.id.action_done);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Special saved = stored("Summer Glow");
        assertEquals("Free gloss with highlights", saved.specialsDescription);
        // Downloads the stored image from its URL to check the uploaded size.
        try (InputStream image = new URL(saved.specialsImage).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(image);
            // The 900 by 600 source arrives as 400 by 400, so the image was cropped to that size
            // before upload.
            assertEquals(400, uploaded.getWidth());
            assertEquals(400, uploaded.getHeight());
        }
        // Back on the list, which loads again.
        shadowOf(activity).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> row(activity, "Summer Glow") != null);
    }

    @Test
    public void editOpensTheFilledFormAndSavesTheChangeForThatSpecial() throws Exception {
        SpecialsActivity activity = list();
        Special blowDry = row(activity, "Free Blow-dry");
        activity.onItemClick(blowDry);
        Dialogs.pick("Edit");
        Intent editIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditSpecial edit = Robolectric.buildActivity(EditSpecial.class, editIntent).setup().get();
        EditText title = (EditText) edit.findViewById(R.id.edit_title);
        assertEquals("Free Blow-dry", title.getText().toString());
        // The edit form opens filled from the special, including its video URL and an active
        // status switch.
        assertEquals("https://video.example/blowdry", ((EditText) edit.findViewById(R.id.text_video_url)).getText().toString());
        assertTrue(((SwitchCompat) edit.findViewById(R.id.switch_status)).isChecked());

        title.setText("Free Blow-dry Weekends");
        ((SwitchCompat) edit.findViewById(R.id.switch_status)).setChecked(false);
        shadowOf(edit).clickMenuItem(R.id.action_done);
        waitFor(edit::isFinishing);
        assertEquals("Special updated", ShadowToast.getTextOfLatestToast());
        Special saved = stored("Free Blow-dry Weekends");
        // The same id shows that the edit updated the existing special and did not add a new one.
        assertEquals(blowDry.specialsId, saved.specialsId);
        // Turning the status switch off is saved as "Inactive".
        assertEquals("Inactive", saved.specialsStatus);
        assertEquals("https://video.example/blowdry", saved.specialsVideoURL);
        // The old title no longer exists on the server.
        assertNull(stored("Free Blow-dry"));

        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, null);
        // After RESULT_OK, the reloaded list shows the new title.
        waitFor(() -> row(activity, "Free Blow-dry Weekends") != null);
    }
}

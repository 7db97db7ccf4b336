/*
 * Covers the social media upload screen reached from HomeActivity, and the ImagePicker behind it.
 * Images are real PNG files written into the camera directory. They are handed back through
 * receiveResult or onActivityResult as if a gallery or camera app had returned them. Dialogs are
 * answered by clicking their list items and then idling the main looper, so the next dialog or
 * intent exists before it is read. Uploads are checked by comparing the test server's "uploads"
 * list as a string before and after.
 */
package com.fenvarix.ui.screens.smu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cybetor.network.ImagePicker;
import com.cybetor.utils.FileUtils;
import com.fenvarix.App;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.StartTest;
import com.fenvarix.ui.screens.login.LoginActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social media upload and the image picker under it. */
public class UploadTest extends AppTestCase {

    /**
     * Writes a blank ARGB PNG of the given size. Reusing a name overwrites the file, which the
     * camera test relies on.
     */
    private static File image(String name, int width, int height) throws Exception {
        File file = new File(FileUtils.getCameraDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void chooseInDialog(int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, which, 0);
        // Clicks are handled through the main looper, so idling makes the next dialog or started
        // intent available.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String uploads() {
        // The whole list as one string, so checks are plain equality or substring matches.
        return server.list("uploads").toString();
    }

    @Test
    public void pickedImageUploadsWithItsDescriptionOnly() throws Exception {
        signInAsOwner();
        // Camera and storage permissions are granted up front, so the picker reaches its dialogs.
        shadowOf((Application) App.get()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartTest.pick(home, "Social Media Upload");
        // Idling lets the screen opened by StartTest.pick finish setting up before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.add_image).performClick();
        chooseInDialog(0);  // Image
        chooseInDialog(0);  // Gallery
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = image("picked.png", 1200, 900);
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // No description: the screen sends nothing
        String before = uploads();
        shadowOf(home).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        // Unchanged string means no new upload record reached the server.
        assertEquals(before, uploads());

        EditText description = (EditText) home.findViewById(R.id.edit_description);
        description.setText("New summer colours");
        shadowOf(home).clickMenuItem(R.id.action_done);
        waitFor(() -> StartTest.snackbar(home).equals("Uploaded successfully"));
        // A successful upload clears the description field.
        assertEquals("", description.getText().toString());
        // The stored record holds the description followed by a url on the local test server.
        assertTrue(uploads().contains("\"description\":\"New summer colours\",\"url\":\"http://localhost:"));
    }

    @Test
    public void pickerHandsBackCameraFileAndCropsToTheSetSize() throws Exception {
        // LoginActivity serves only as a host activity for the picker.
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImagePicker picker = new ImagePicker(host);

        File photo = new File(FileUtils.getCameraDirectory(), "camera.jpg");
        picker.openCamera(host, photo);
        // openCamera gets the target file before it exists. The file is written afterwards, and
        // with null result data onActivityResult returns that file's path.
        image("camera.jpg", 640, 480);  // what the camera app writes
        String path = picker.onActivityResult(host, ImagePicker.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), path);
        assertTrue(new File(path).exists());

        picker.setCropWidth(400);
        picker.setCropHeight(400);
        File picked = image("to_crop.png", 1000, 600);
        // With a crop size set, a gallery result gives "" and starts the cropper instead of
        // returning a path.
        assertEquals("", picker.onActivityResultWithCrop(ImagePicker.REQUEST_IMAGE_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked))));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // create() alone is enough for the cropper to set its result, with no further lifecycle
        // steps.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File cropped = new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getAbsolutePath(), size);
        assertEquals(400, size.outWidth);
        // A 1000x600 image comes out 400x400, so the crop output is exactly the set size and does
        // not keep the source's aspect ratio.
        assertEquals(400, size.outHeight);
        // The crop is written to a new file, and the picked image is left as it was.
        assertFalse(picked.getAbsolutePath().equals(cropped.getAbsolutePath()));
    }
}

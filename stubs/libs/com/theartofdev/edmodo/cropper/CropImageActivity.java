// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), written for this project.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No cropping UI: crops the centred region of the asked ratio at once, scales it to the asked
 * size, saves a JPEG in the cache dir and finishes with its file:// Uri (or the error code).
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri result = crop((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    in.getIntExtra(CropImage.EXTRA_WIDTH, 0), in.getIntExtra(CropImage.EXTRA_HEIGHT, 0));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, result));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY, int reqWidth, int reqHeight) throws IOException {
        if (source == null) throw new IOException("No image to crop");
        Bitmap image;
        try (InputStream stream = source.getScheme() == null || "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(stream);
        }
        if (image == null) throw new IOException("Cannot read the image at " + source);
        // Without an aspect ratio the requested size's ratio is used, whereas the library leaves
        // the crop window free.
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = reqWidth;
            aspectY = reqHeight;
        }
        int w = image.getWidth(), h = image.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) w = Math.max(1, (int) ((long) h * aspectX / aspectY));
            else h = Math.max(1, (int) ((long) w * aspectY / aspectX));
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
        // Scales to exactly the requested size, stretching the image if its ratio differs from the
        // crop's; the library's default resizing keeps the ratio.
        if (reqWidth > 0 && reqHeight > 0) cropped = Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
        File out = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return Uri.fromFile(out);
    }
}

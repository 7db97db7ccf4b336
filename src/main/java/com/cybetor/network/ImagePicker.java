/*
 * Launches camera, gallery and video activities for an Android screen and turns each activity
 * result into a local file path. Launch methods record the target file in capturedPath and its
 * shareable uri in outputFileUri; the onActivityResult variants then read that state, so a result
 * must be handled by the same instance that started the activity. openMediaSelector and
 * openGalleryOnly list the matching apps in a dialog built by openDialog and buildAdapter, and the
 * chosen row decides which request code is used. Results can be rescaled through ImageUtils,
 * cropped with the CropImage library, or resolved from content uris through MediaStore queries.
 */
package com.cybetor.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetor.base.BaseActivity;
import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.utils.FileUtils;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImagePicker {
    /**
     * Request codes passed to startActivityForResult and compared in the result handlers. They are
     * static and not final, so assigning one changes it for every instance and every caller that
     * compares against it.
     */
    public static int REQUEST_IMAGE_CAPTURE = 1;
    public static int REQUEST_IMAGE_GALLERY = 2;
    public static int REQUEST_VIDEO_GALLERY = 3;
    public static int REQUEST_CROP_IMAGE = 4;
    public static int REQUEST_VIDEO_CAPTURE = 5;

    /**
     * Absolute path of the file the latest launch targeted. Launch methods set it, and the result
     * handlers overwrite or return it; it starts empty.
     */
    private String capturedPath = "";
    /**
     * Package-private; set by the constructor and replaced by the deprecated overload, then used
     * for cropping and for the snackbar in compress.
     */
    BaseActivity activity;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT, and later the source that onActivityResultWithCrop
     * crops. The video methods declare a local variable of the same name, so they leave this field
     * unchanged.
     */
    private Uri outputFileUri;

    public ImagePicker(BaseActivity activity) {
        this.activity = activity;

        // The check runs after the assignment, but because it throws, no instance with a null
        // activity is ever returned.
        if (activity == null) {
            throw new NullPointerException("activity context required!");
        }
    }

    private Uri uriFromFile(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(activity, "com.cybetor.provider", file)
                : Uri.fromFile(file);
    }


    /**
     * Builds one dialog listing every camera app followed by every gallery app. A null f falls
     * back to a new temp file from createImageFile; an IOException from that call shows a
     * snackbar, and no dialog opens.
     */
    public void openMediaSelector(BaseActivity activity, File f) {
        try {
            File file = f == null ? createImageFile() : f;
            outputFileUri = uriFromFile(file);

            Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            final Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            gallIntent.setType("image/*");
            gallIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);


            // info and intents are always appended together, so a dialog position indexes
            // both lists; camera entries come first, then gallery entries.
            final List<ResolveInfo> info = new ArrayList<>();
            final List<Intent> intents = new ArrayList<>();

            //Take photo
            final PackageManager packageManager = activity.getPackageManager();
            // queryIntentActivities returns one entry per matching activity. Each entry gets its
            // own explicit copy of the intent, so a tap launches that app directly instead of the
            // system chooser.
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(camIntent, 0);
            for (ResolveInfo res : listCam) {
                Intent finalIntent = new Intent(camIntent);
                finalIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intents.add(finalIntent);
                info.add(res);
            }


            //Gallery
            final List<ResolveInfo> listGall = packageManager.queryIntentActivities(gallIntent, 0);
            for (ResolveInfo res : listGall) {

                // Gallery entries whose package name contains this fixed string are left out;
                // openGalleryOnly applies the same filter.
                if (!res.activityInfo.packageName.contains("com.google.android.apps.plus")) {
                    Intent finalIntent = new Intent(gallIntent);
                    finalIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                    intents.add(finalIntent);
                    info.add(res);
                }
            }

            // Set before the dialog opens, so a camera result finds the path. A gallery result
            // replaces it in onActivityResult.
            capturedPath = file.getAbsolutePath();
            openDialog(activity, intents, info);

        } catch (IOException e) {
            activity.showSnackBar(R.string.error_try_again);
        }
    }


    /**
     * Also replaces the stored activity with the argument, which changes where crop results go and
     * where compress shows its snackbar. Failures are only printed.
     */
    @Deprecated
    public void openMediaSelector(BaseActivity activity) {
        try {
            this.activity = activity;
            openMediaSelector(activity, createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity given to the constructor. A failure to create the temp file is printed,
     * and no dialog opens.
     */
    public void openMediaSelector() {
        try {
            openMediaSelector(activity, createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a temp file and opens the same chooser as openMediaSelector() for the stored
     * activity.
     */
    public void openMediaSelector(List<String> otherOptions, BaseRecycledAdapter.OnItemClickListener<String> onExtraOptionClick) {
        try {
            openMediaSelector(activity, createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * The result comes back under REQUEST_VIDEO_GALLERY, and onActivityResult resolves it with
     * getImagePath. The Fragment overload delivers it to that fragment's onActivityResult instead.
     */
    public void openVideoGallery(Activity activity) {
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(galleryIntent, REQUEST_VIDEO_GALLERY);
    }

    public void openVideoGallery(Fragment fragment) {
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        fragment.startActivityForResult(galleryIntent, REQUEST_VIDEO_GALLERY);
    }

    /**
     * No component is set, so the system chooses which gallery app handles the pick. The result
     * arrives under REQUEST_IMAGE_GALLERY.
     */
    public void openGallery(Fragment fragment) {
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        fragment.startActivityForResult(galleryIntent, REQUEST_IMAGE_GALLERY);
    }

    public void openGallery(Activity activity) {
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(galleryIntent, REQUEST_IMAGE_GALLERY);
    }

    /**
     * Offers only the gallery entries. Every row is therefore ACTION_PICK and routes to
     * REQUEST_IMAGE_GALLERY. capturedPath and outputFileUri are not touched.
     */
    public void openGalleryOnly(BaseActivity activity) {
        final List<Intent> intents = new ArrayList<>();

        final Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        gallIntent.setType("image/*");
        gallIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        final List<ResolveInfo> info = new ArrayList<>();

        //Gallery
        final List<ResolveInfo> listGall =
                activity.getPackageManager().queryIntentActivities(gallIntent, 0);

        for (ResolveInfo res : listGall) {
            if (!res.activityInfo.packageName.contains("com.google.android.apps.plus")) {
                Intent finalIntent = new Intent(gallIntent);
                finalIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                intents.add(finalIntent);
                info.add(res);
            }
        }
        openDialog(activity, intents, info);
    }

    /**
     * startActivityForResult returns before any result arrives, so setting capturedPath after it
     * still happens in time for the handler.
     */
    public void openCamera(Fragment fragment, File fileToSaveImage) {
        outputFileUri = uriFromFile(fileToSaveImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        fragment.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        capturedPath = fileToSaveImage.getAbsolutePath();
    }

    public void openCamera(Activity activity, File fileToSaveImage) {
        outputFileUri = uriFromFile(fileToSaveImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        capturedPath = fileToSaveImage.getAbsolutePath();
    }

    /**
     * Lets the caller choose the request code. The handlers here rescale a capture only when the
     * code equals REQUEST_IMAGE_CAPTURE.
     */
    public void openCamera(Fragment fragment, File fileToSaveImage, int request) {
        outputFileUri = uriFromFile(fileToSaveImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        fragment.startActivityForResult(intent, request);
        capturedPath = fileToSaveImage.getAbsolutePath();
    }

    public void openVideoCamera(Activity context, File fileToSaveVideo, int requestCode) {
        Uri outputFileUri = uriFromFile(fileToSaveVideo);

        final Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is in seconds, so this caps a clip at two minutes. The result
        // arrives under the caller's requestCode.
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        context.startActivityForResult(takeVideoIntent, requestCode);
        capturedPath = fileToSaveVideo.getAbsolutePath();
    }

    /**
     * durationLimit is in seconds. The request code is always REQUEST_VIDEO_CAPTURE, for which
     * onActivityResult returns capturedPath unchanged.
     */
    public void openVideoCamera(Fragment fragment, File fileToSaveVideo, int durationLimit) {
        Uri outputFileUri = uriFromFile(fileToSaveVideo);

        final Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        fragment.startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        capturedPath = fileToSaveVideo.getAbsolutePath();
    }

    public void openVideoCamera(Activity context, File fileToSaveVideo) {
        Uri outputFileUri = uriFromFile(fileToSaveVideo);

        final Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        context.startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        capturedPath = fileToSaveVideo.getAbsolutePath();
    }


    /**
     * Rows come from info and taps from intents at the same position, so both lists must stay
     * aligned. ACTION_PICK entries start under REQUEST_IMAGE_GALLERY. All other entries start
     * under REQUEST_IMAGE_CAPTURE, after the camera permission is granted: when it is missing, the
     * launch runs in the permission callback. Results go to context's onActivityResult.
     */
    private static void openDialog(final BaseActivity context, final List<Intent> intents, final List<ResolveInfo> info) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(buildAdapter(context, info), (dialogInterface, position) -> {

            final Intent intent = intents.get(position);
            if (intent.getAction().equals(Intent.ACTION_PICK)) {
                context.startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
            } else if (intent.getAction().equals("Remove")) {

            } else {

                if (context.isCameraPermissionGranted()) {
                    context.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                } else {
                    context.requestCameraPermissions(permissions -> context.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE));
                }
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    /**
     * Each row is a horizontal layout with the app icon at index 0 and its label at index 1, read
     * from the ResolveInfo at that position.
     */
    private static BaseAdapter buildAdapter(final Context context, final List<ResolveInfo> activitiesInfo) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return activitiesInfo.size();
            }

            @Override
            public Object getItem(final int position) {
                return activitiesInfo.get(position);
            }

            @Override
            public long getItemId(final int position) {
                // The same id for every row is harmless because the click listener works with
                // positions.
                return 0;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // convertView is ignored, so every row is built anew.
                final LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                final TextView textView = new TextView(context);
                // Padding is in pixels, separating the label from the icon.
                textView.setPadding(50, 0, 0, 0);
                final ImageView imageView = new ImageView(context);
                linearLayout.addView(imageView, 0);
                linearLayout.addView(textView, 1);
                final ResolveInfo res = activitiesInfo.get(position);
                imageView.setImageDrawable(res.loadIcon(context.getPackageManager()));
                textView.setText(res.loadLabel(context.getPackageManager()).toString());
                return linearLayout;
            }
        };
    }


    /**
     * Requested crop output size, 200 by 200 by default, with a 1:1 aspect. Only width and height
     * have setters here.
     */
    int cropWidth = 200;
    int cropHeight = 200;
    int aspectX = 1;
    int aspectY = 1;

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * Starts the CropImage crop activity for imagePath on the given activity. The cropped result
     * is delivered later to that activity's onActivityResult, not returned here. Always returns
     * true.
     */
    private boolean runCropImage(final Activity context, Uri imagePath) {
        CropImage.activity(imagePath).setAspectRatio(aspectX, aspectY).setRequestedSize(cropWidth, cropHeight).start(context);
        return true;
    }

    /**
     * Only content and file schemes are handled; any other scheme, or a content query that returns
     * no cursor or no path, gives an empty string.
     */
    public static String getImagePath(Context context, Uri selectedImageUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        if (selectedImageUri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {

            Cursor cursor = context.getContentResolver().query(selectedImageUri, projection, null, null, null);
            if (cursor != null) {
                // A provider without the data column, or an empty cursor, gives no path.
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (selectedImageUri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
            try {
                File file = new File(new URI(selectedImageUri.toString()));
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Unlike getImagePath, a null cursor falls back to treating the uri as a file uri.
     * getColumnIndexOrThrow throws IllegalArgumentException when the provider has no data column.
     * The Images DATA constant names the same "_data" column used for video.
     */
    public static String getVideoPath(Context context, Uri videoUri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(videoUri, projection, null, null, null);
        String selectedVideoPath = "";
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            selectedVideoPath = cursor.getString(column_index);
            cursor.close();
        } else {
            try {
                File file = new File(new URI(videoUri.toString()));
                selectedVideoPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedVideoPath;
    }

    public static void scanMedia(Context context, String path, MediaScannerConnection.OnScanCompletedListener onScanComplete) {
        // A null mime type lets the scanner infer it from the file extension. The listener is
        // called once the single path has been scanned.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, onScanComplete);
    }

    /**
     * Returns the resulting path on RESULT_OK and an empty string otherwise, whatever the request
     * code. Codes not listed leave capturedPath as the last launch set it.
     */
    public String onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

        Utils.log("getClass().getCanonicalName() : " + getClass().getCanonicalName());
        Utils.log("requestCode : " + requestCode);
        Utils.log("resultCode : " + resultCode);
        Utils.log("data : " + data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_GALLERY) {
                // The gallery path replaces the one stored at launch. A copy scaled to 800 goes to
                // the app's pictures folder, so the user's own photo stays as it was.
                String picked = getImagePath(context, data.getData());
                // With picked as /x/IMG_1.jpg and a non-null bitmap, the copy is written to
                // scaled_IMG_1.jpg in the camera directory, and that path is returned.
                Bitmap scaled = ImageUtils.scaleOrRotate(picked, 800);
                capturedPath = scaled == null ? picked : new File(FileUtils.getCameraDirectory(), "scaled_" + new File(picked).getName()).getAbsolutePath();
                FileUtils.saveBitmapToFile(new File(capturedPath), scaled);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // Overwrites the captured file in place with the bitmap from scaleOrRotate, so the
                // returned path keeps the original file name.
                FileUtils.saveBitmapToFile(new File(capturedPath), ImageUtils.scaleOrRotate(capturedPath, 800));
            } else if (requestCode == REQUEST_VIDEO_CAPTURE) {

            } else if (requestCode == REQUEST_VIDEO_GALLERY) {
                // getImagePath returns an empty string for uris it cannot resolve, and that string
                // is then returned.
                capturedPath = getImagePath(context, data.getData());
            }
            Utils.log("capturedPath : " + capturedPath);
        }

        return resultCode == Activity.RESULT_OK ? capturedPath : "";
    }

    /**
     * Used when the caller wants cropping. A capture is rescaled in place and its outputFileUri
     * cropped; a gallery pick is resolved to a path and re-wrapped with uriFromFile, which on API
     * 24 and later needs the file inside a FileProvider path. Cropping starts on the stored
     * activity, so its result arrives there later, and this method returns an empty string on
     * every path.
     */
    public String onActivityResultWithCrop(int requestCode, int resultCode, Intent data) {

        Utils.log("getClass().getCanonicalName() : " + getClass().getCanonicalName());
        Utils.log("requestCode : " + requestCode);
        Utils.log("resultCode : " + resultCode);
        Utils.log("data : " + data);

        if (resultCode == Activity.RESULT_OK) {
            String imagePath;
            if (requestCode == REQUEST_IMAGE_CAPTURE) {

                if (Utils.isValid(capturedPath)) {

                    FileUtils.saveBitmapToFile(new File(capturedPath), ImageUtils.scaleOrRotate(capturedPath, 800));

                    if (!runCropImage(activity, outputFileUri))
                        return capturedPath;
                } else {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                }
            } else if (requestCode == REQUEST_IMAGE_GALLERY) {
                Utils.log("data.getData() : " + data.getData());
                // Uses the stored activity, not a caller-supplied context, both for the query and
                // for starting the crop.
                imagePath = getImagePath(activity, data.getData());
                Utils.log("imagePath : " + imagePath);
                if (imagePath != null) {
                    boolean runCropImage = runCropImage(activity, uriFromFile(new File(imagePath)));
                    Utils.log("runCropImage : " + runCropImage);
                    if (!runCropImage)
                        return imagePath;
                }
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                Utils.log("(requestCode == REQUEST_CROP_IMAGE)" + (requestCode == REQUEST_CROP_IMAGE));
            }
        }

        return "";
    }

    /**
     * Same capture and gallery handling as the crop variant but returns the path at once.
     * REQUEST_CROP_IMAGE is handled by prefering a bitmap in the "data" extra, written over
     * capturedPath. When no bitmap is present, the result uri is used instead.
     */
    public String onActivityResultWithoutCrop(Activity context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (Utils.isValid(capturedPath)) {
                    FileUtils.saveBitmapToFile(new File(capturedPath), ImageUtils.scaleOrRotate(capturedPath, 800));
                    return capturedPath;
                } else {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                }
            } else if (requestCode == REQUEST_IMAGE_GALLERY) {
                String imagePath = getImagePath(context, data.getData());

                if (imagePath != null) {
                    return imagePath;
                }
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                Bundle extras = data.getExtras();
                // The null check on extras keeps a result without extras from throwing here.
                Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
                if (photo != null) {
                    FileUtils.saveBitmapToFile(new File(capturedPath), photo);
                    return capturedPath;
                } else {
                    Uri fileUri = data.getData();
                    if (fileUri != null)
                        return fileUri.getPath();
                }
            }
        }
        return "";
    }




    /**
     * Reads the EXIF orientation of the file at imagePath and rotates the bitmap by 90, 180 or 270
     * degrees to match. Other values, including flips and undefined, leave the matrix as identity,
     * though createBitmap still runs. On IOException the input bitmap is returned unchanged.
     */
    public static Bitmap getRotatedImage(Bitmap scaledBitmap, String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // The rotation swaps dimensions, so a 4000 by 3000 bitmap with ROTATE_90 comes out
            // 3000 by 4000. The final true asks for filtering while transforming.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * Resolves a content uri through the data column, like getVideoPath but with no file fallback.
     * A null cursor gives null, not an empty string.
     */
    public static String getPath(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    public String compress(String imagePath) {
        File sourceFile = new File(imagePath);
        // Output sits beside the source, so /p/a.jpg compresses to /p/compressed_a.jpg.
        File outputFile = new File(sourceFile.getParent(), "compressed_" + sourceFile.getName());
        String compressedFilePath = "";
        try {
            compressedFilePath = ImageUtils.compressImage(imagePath, outputFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a FileNotFoundException whose message mentions "Permission denied" shows the
            // snackbar. Any FileNotFoundException leaves the empty result.
            if (e.getLocalizedMessage().contains("Permission denied")) {
                activity.showSnackBarDefaultAction("Unable to access the selected image. Permission denied!");
            }
        }
        return compressedFilePath;
    }

}

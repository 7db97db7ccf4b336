/*
 * Lets staff attach one photo or video with a description and upload it to the salon's social
 * media module. Tapping the add or thumbnail image opens a chooser that leads to gallery or camera
 * pickers; the picker's result arrives in onActivityResult, which stores the file and shows a
 * thumbnail, rejecting videos that run too long. The Done menu action sends the stored file,
 * description and module id through SMURequest. The module id is read from the saved salon, and
 * when missing it is fetched from the server once the view is created and saved back.
 */
package com.fenvarix.ui.screens.smu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cybetor.base.BaseActivity;
import com.cybetor.base.BaseFragment;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.ModulesResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.ImagePicker;
import com.cybetor.network.ImageUtils;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Config;
import com.cybetor.utils.FileUtils;
import com.cybetor.utils.Utils;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;

import java.io.File;
import java.io.IOException;

public class SocialMediaUploadFragment extends BaseFragment {

    /**
     * Maximum video length in seconds, used both to limit camera recording and to check picked
     * videos.
     */
    private static final int DURATION_LIMIT = 15;

    EditText mDescription;
    ImageView mAddImage, mThumbnail;
    ImagePicker imagePicker;
    /**
     * Starts empty and is filled from the saved salon or from the modules request; an upload sent
     * before that request returns carries the empty id.
     */
    String socialModuleId = "";
    /**
     * The picked file, or null when nothing is chosen or a video was rejected as too long.
     */
    File imageOrVideo;

    @Override
    protected int onCreateViewId() {
        return R.layout.fragment_social_media_upload;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.social_media_upload);
        mDescription = (EditText) view.findViewById(R.id.edit_description);
        mAddImage = bindImage(R.id.add_image);
        // Both images use the fragment's onClick, so tapping either opens the same chooser.
        mAddImage.setOnClickListener(this);
        mThumbnail = bindImage(R.id.image_thumbnail);
        mThumbnail.setOnClickListener(this);

        setHasOptionsMenu(true);
        imagePicker = new ImagePicker(activity);

        socialModuleId = UserManager.getSocialMediaModuleId();
        if (TextUtils.isEmpty(socialModuleId)) {
            // Only reached when no module id is cached; the fetched modules are stored on the
            // salon and persisted so later screens find the id directly.
            new RequestManager(activity).getSalonModules(UserManager.getMySalon().salonId, new OnResponse<ModulesResponse>() {
                @Override
                public void onResponse(ModulesResponse modulesResponse) {
                    UserManager.getMySalon().setModules(modulesResponse.modules);
                    socialModuleId = UserManager.getSocialMediaModuleId();
                    UserManager.saveMySalon();
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_upload, menu);
        ((HomeActivity) activity).hideMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                uploadFile();
                break;
        }
        // Returns false even after handling Done, leaving the event available to other handlers.
        return false;
    }

    private void uploadFile() {
        String description = mDescription.getText().toString();
        // Nothing is sent unless a description is typed and a file is chosen; the user gets no
        // message otherwise.
        if (!TextUtils.isEmpty(description) && imageOrVideo != null) {
            activity.hideKeyboard(mDescription);
            String salonId = UserManager.getMySalon().salonId;
            String staffId = UserManager.getCurrentUser().staffId;
            new RequestManager(activity).uploadSocialMediaFile(new SMURequest(salonId, staffId, socialModuleId, description).toRequest(Config.urlSMU(), imageOrVideo), new OnResponse<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    // On success the thumbnail and description are cleared and a confirmation is
                    // shown.
                    mThumbnail.setImageBitmap(null);
                    mDescription.setText("");
                    activity.showSnackBar(R.string.uploaded_successfully);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker turns the returned intent into a file path; an empty path means nothing
        // usable was picked and the current selection stays.
        String path = imagePicker.onActivityResult(getContext(), requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            // The file is stored before type checks, so a path that is neither image nor video is
            // still kept for upload without a thumbnail.
            imageOrVideo = new File(path);
            if (FileUtils.isImage(path)) {
                ImageUtils.loadFileImage(getContext(), path, mThumbnail);
            } else if (FileUtils.isVideo(path)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getContext(), Uri.fromFile(imageOrVideo));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    // Released right after reading the duration, before the length check.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Duration is in milliseconds; one extra second of slack over the limit is accepted
                if (Utils.parseLong(duration) <= 1000 * (DURATION_LIMIT + 1)) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    mThumbnail.setImageBitmap(bitmap);
                } else {
                    // Clearing the file blocks uploadFile until another file is picked.
                    imageOrVideo = null;
                    activity.showSnackBar(getString(R.string.allowed_video_size_is_s, DURATION_LIMIT));
                }
            }
        }
    }

    public void onImageClick() {
        activity.hideKeyboard(mDescription);
        // The chooser is shown only when read, write and camera permissions are all held;
        // otherwise permissions are requested and the grant callback calls this method again so
        // the chooser appears once granted.
        if (activity.isReadStoragePermissionGranted() && activity.isWriteStoragePermissionGranted() && activity.isCameraPermissionGranted()) {
            activity.showAlert(getString(R.string.choose_options), getResources().getStringArray(R.array.image_options), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Item 0 of the image options opens the gallery, item 1 the camera.
                        case 0:
                            onImageGalleryClick();
                            break;
                        case 1:
                            onImageCameraClick();
                            break;
                    }
                }
            });
        } else {
            activity.requestStorageAndCameraPermission();
            activity.setOnPermissionGrantAction(new BaseActivity.OnPermissionGrantAction() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    onImageClick();
                }
            });
        }
    }

    public void onImageGalleryClick() {
        imagePicker.openGallery(this);
    }

    public void onImageCameraClick() {
        // A file name stamped with the current milliseconds, such as smu_<millis>.jpg, gives each
        // camera shot its own file.
        File file = new File(FileUtils.getCameraDirectory(), "smu_" + System.currentTimeMillis() + ".jpg");
        imagePicker.openCamera(this, file);
    }

    public void onVideoClick() {
        // Unlike onImageClick, no permission check happens before the video chooser.
        activity.showAlert(getString(R.string.choose_options), getResources().getStringArray(R.array.video_options), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        imagePicker.openVideoGallery(SocialMediaUploadFragment.this);
                        break;
                    case 1:
                        File file = new File(FileUtils.getCameraDirectory() + "/smu_" + System.currentTimeMillis() + ".mp4");
                        // The camera is told the same duration limit used later to check picked
                        // videos.
                        imagePicker.openVideoCamera(SocialMediaUploadFragment.this, file, DURATION_LIMIT);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Item 0 leads to the image chooser and item 1 to the video chooser.
        activity.showAlert(getString(R.string.choose_options), getResources().getStringArray(R.array.social_media_options), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        onImageClick();
                        break;
                    case 1:
                        onVideoClick();
                        break;
                }
            }
        });
    }
}

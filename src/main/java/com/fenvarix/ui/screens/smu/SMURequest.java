/*
 * Builds the multipart upload request for one social media image or video. The salon, staff,
 * module id and description are serialized to JSON, then file metadata is added and the JSON
 * travels with the file in a file-upload POST.
 */
package com.fenvarix.ui.screens.smu;

import com.cybetor.models.requests.BaseRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.FileUtils;
import com.google.gson.annotations.SerializedName;
import com.network.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SMURequest extends BaseRequest {
    /**
     * Serialized under these JSON names, which the server reads as form fields.
     */
    @SerializedName("module_id")
    String moduleId;
    @SerializedName("description")
    String description;

    public SMURequest(String salonId, String staffId, String moduleId, String description) {
        super(salonId, staffId);
        this.moduleId = moduleId;
        this.description = description;
    }

    /**
     * Adds the part name "media", the file's name, and for videos the type "video/mp4" with
     * is_image_video 1, or for images "image/jpg" with 0; a file that is neither gets no mimeType
     * or is_image_video. The video check runs first, so a path matching both is sent as video.
     */
    public Request toRequest(String url, File imageOrVideo) {
        JSONObject jsonObject = toJson();
        try {
            jsonObject.put("name", "media");
            jsonObject.put("fileName", FileUtils.getFileName(imageOrVideo.getAbsolutePath()));
            if (FileUtils.isVideo(imageOrVideo.getAbsolutePath())) {
                jsonObject.put("mimeType", "video/mp4");
                jsonObject.put("is_image_video", 1);
            } else if (FileUtils.isImage(imageOrVideo.getAbsolutePath())) {
                jsonObject.put("mimeType", "image/jpg");
                jsonObject.put("is_image_video", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file goes in the part named "data" with the built JSON as its accompanying fields.
        return Request.postFileUpload(url, "data", imageOrVideo, jsonObject);
    }

    /**
     * Serializes this object with ParseManager and reparses it as a JSONObject; on a JSON error
     * the result is null.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject(ParseManager.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

package com.network;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An HTTP POST: form fields, and for an upload one file part sent beside them as multipart.
 */
public class Request {

    public final String url;
    public final Map<String, String> params;
    public final String fileField;
    public final File file;

    private Request(String url, Map<String, String> params, String fileField, File file) {
        this.url = url;
        this.params = params;
        this.fileField = fileField;
        this.file = file;
    }

    public static Request postRawRequest(String url, HashMap<String, String> params) {
        return new Request(url, params, null, null);
    }

    /**
     * Each key of fields goes as a form field beside the file part named fileField.
     */
    public static Request postFileUpload(String url, String fileField, File file, JSONObject fields) {
        HashMap<String, String> params = new HashMap<>();
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, fields.opt(key).toString());
            }
        }
        return new Request(url, params, fileField, file);
    }

    public boolean isMultipart() {
        return file != null;
    }
}

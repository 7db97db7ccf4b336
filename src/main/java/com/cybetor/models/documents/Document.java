package com.cybetor.models.documents;

import com.google.gson.annotations.SerializedName;

/**
 * A salon document: file is its percent-encoded download URL, created starts yyyy-MM-dd.
 */
public class Document {

    @SerializedName("title")
    String title;
    @SerializedName("file")
    String file;
    @SerializedName("created")
    String created;

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }

    public String getCreated() {
        return created;
    }
}

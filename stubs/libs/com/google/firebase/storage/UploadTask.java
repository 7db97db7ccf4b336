// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), written for this project.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * Already finished when built, unlike Firebase, whose uploads run asynchronously.
     */
    UploadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }
}

// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), written for this project.
package com.google.firebase.storage;

import java.io.File;

/** Files are kept under <java.io.tmpdir>/firebase-storage/<path>. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    }
}

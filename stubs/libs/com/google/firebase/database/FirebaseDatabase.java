// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), written for this project.
package com.google.firebase.database;

/** One in-memory tree per process (see DatabaseReference). */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}

// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), written for this project.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    final String password;

    FirebaseUser(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }
}

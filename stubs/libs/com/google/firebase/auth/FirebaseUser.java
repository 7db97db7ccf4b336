// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), written for this project.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    final String email;
    final String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }
}

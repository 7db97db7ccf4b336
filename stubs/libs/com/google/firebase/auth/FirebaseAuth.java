// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), written for this project.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Accounts live in memory for the life of the process; the signed-in user is the last one signed in or created. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser current;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    public synchronized void signOut() {
        current = null;
    }

    /**
     * A null or empty email gives a failed task here, where Firebase throws
     * IllegalArgumentException.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = users.get(email);
        if (user == null) return new Task<>(null, new Exception("There is no user record for " + email));
        if (!user.password.equals(password)) return new Task<>(null, new Exception("The password is invalid"));
        current = user;
        return new Task<>(new AuthResult(user), null);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Only emptiness is checked; Firebase also rejects badly formed emails and passwords under
        // six characters.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(null, new Exception("Email and password are required"));
        }
        if (users.containsKey(email)) return new Task<>(null, new Exception("The email address is already in use"));
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), password);
        users.put(email, user);
        current = user;
        return new Task<>(new AuthResult(user), null);
    }
}

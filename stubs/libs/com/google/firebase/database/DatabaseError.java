// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), written for this project.
package com.google.firebase.database;

/** The in-memory database never fails, so no error is ever built; kept for the listener signatures. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}

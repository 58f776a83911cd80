// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database, not served by Maven
// Central): thrown when a stored value cannot be mapped onto the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

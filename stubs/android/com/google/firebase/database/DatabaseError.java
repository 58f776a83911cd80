// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served by Maven Central).
package com.google.firebase.database;

/** Nothing fails in the in-process store, so no error is ever made; the type is there for the listeners' signatures. */
public class DatabaseError {
}

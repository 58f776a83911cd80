// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served by Maven Central).
package com.google.firebase.auth;

public class FirebaseUser {
}

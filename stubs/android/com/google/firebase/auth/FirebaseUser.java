// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served by Maven Central).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return "local-" + email;
    }
}

// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Sign-In, play-services-auth): the
// signed-in account, read from the extras of the sign-in result Intent (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String idToken;

    GoogleSignInAccount(String email, String displayName, String givenName, String familyName, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getIdToken() {
        return idToken;
    }
}

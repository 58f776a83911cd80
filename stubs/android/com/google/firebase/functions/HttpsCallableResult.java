// Stand-in for com.google.firebase.functions.HttpsCallableResult (Cloud Functions for Firebase client, not served by
// Maven Central).
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

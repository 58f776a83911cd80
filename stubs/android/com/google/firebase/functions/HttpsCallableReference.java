// Stand-in for com.google.firebase.functions.HttpsCallableReference (Cloud Functions for Firebase client, not served
// by Maven Central): calls the in-process function of FirebaseFunctions.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public class HttpsCallableReference {
    private final FirebaseFunctions functions;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return functions.run(name, data);
    }
}

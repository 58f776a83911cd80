// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The served firebase-iid 21.1.0 cannot work
// here: its token fetch needs the Google Play services app (it fails with MISSING_INSTANCEID_SERVICE) and first
// registers with Google's installations server over the network. This one hands out a push token made once per
// process; as with the real one, the listeners of the returned Task run on the main thread.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private final String token = id + ":local-push-token";

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}

// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid). The served firebase-iid 21.1.0 cannot work
// here: its token fetch needs the Google Play services app (it fails with MISSING_INSTANCEID_SERVICE) and first
// registers with Google's installations server over the network.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

// Stand-in for com.google.firebase.functions.FirebaseFunctions (Cloud Functions for Firebase client, not served by
// Maven Central), together with the server side of the one function the app calls: "createConversation"
// ({center, user, cartId}) creates the chat room's metadata rooms_metadata/{cartId} with user1 = center and
// user2 = user in the database stand-in, keeping the visits already recorded. Like the chat backend, it also keeps
// rooms_metadata/{cartId}/lastMessage at the time of the newest message of rooms/{cartId}.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    private FirebaseFunctions() {
        watchLastMessages(FirebaseDatabase.getInstance());
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    /**
     * The function runs in the process and the returned Task is already complete; a real call goes
     * to the server over HTTPS and completes later.
     */
    Task<HttpsCallableResult> run(String name, Object data) {
        if (!"createConversation".equals(name)) {
            return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND: " + name));
        }
        if (!(data instanceof Map)) {
            return Tasks.forException(new FirebaseFunctionsException("INVALID_ARGUMENT"));
        }
        Map<?, ?> args = (Map<?, ?>) data;
        Object center = args.get("center"), user = args.get("user"), cartId = args.get("cartId");
        if (center == null || user == null || cartId == null) {
            return Tasks.forException(new FirebaseFunctionsException("INVALID_ARGUMENT"));
        }
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("user1", String.valueOf(center));
        metadata.put("user2", String.valueOf(user));
        FirebaseDatabase.getInstance().getReference("rooms_metadata/" + cartId).updateChildren(metadata);
        return Tasks.forResult(new HttpsCallableResult(String.valueOf(cartId)));
    }

    private static void watchLastMessages(FirebaseDatabase db) {
        db.getReference("rooms").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot rooms) {
                for (DataSnapshot room : rooms.getChildren()) {
                    long newest = -1L;
                    for (DataSnapshot message : room.getChildren()) {
                        Object timestamp = message.child("timestamp").getValue();
                        if (timestamp instanceof Number) newest = Math.max(newest, ((Number) timestamp).longValue());
                    }
                    DatabaseReference lastMessage = db.getReference("rooms_metadata/" + room.getKey() + "/lastMessage");
                    final long newestTime = newest;
                    if (newestTime >= 0) {
                        lastMessage.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot stored) {
                                Long known = stored.getValue(Long.class);
                                if (known == null || known < newestTime) lastMessage.setValue(newestTime);
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}

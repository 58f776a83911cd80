// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served by Maven
// Central): a path into the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(db, p);
    }

    /** A child with a new key: 8 characters of time, then 12 random ones, so keys sort in the order they were made. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now <= lastPushTime;
        if (sameTime) now = lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder id = new StringBuilder(new String(time));
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id.append(PUSH_CHARS.charAt(lastRandom[i]));
        return id.toString();
    }

    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, value);
        db.write(writes);
        // The write is applied at once and the returned Task is already complete, whereas the real
        // client completes it only when the server acknowledges the write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Each key is a path under this reference; the other children stay as they are. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> p = new ArrayList<>(path);
            p.addAll(FirebaseDatabase.segments(e.getKey()));
            writes.put(p, e.getValue());
        }
        db.write(writes);
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addRegistration(db.new Registration(path, listener, true, false));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addRegistration(db.new Registration(path, listener, false, false));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addRegistration(db.new Registration(path, listener, false, true));
        return listener;
    }

    /**
     * Only child listeners can be detached here; the real class also has an overload for
     * ValueEventListener, which this stub lacks.
     */
    public void removeEventListener(ChildEventListener listener) {
        db.removeRegistrations(path, listener);
    }
}

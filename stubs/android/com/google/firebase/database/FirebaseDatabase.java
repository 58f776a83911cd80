// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served by Maven Central):
// an in-process tree store shared by the whole process. Values are Strings, Longs, Doubles, Booleans and nodes
// (children ordered by key, push keys in time order); writes through DatabaseReference; value and child listeners
// are called on the main thread, as the real client calls them, once with the current data and then on each change.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Children ordered as the real database orders keys: integer keys first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long la = asLong(a), lb = asLong(b);
        if (la != null && lb != null) return la.compareTo(lb);
        if (la != null) return -1;
        if (lb != null) return 1;
        return a.compareTo(b);
    };

    /**
     * The whole tree lives only in this object's memory: nothing is sent to a server or kept
     * across process restarts, unlike the real database.
     */
    private TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(path));
    }

    // ------------------------------------------------------------------ store

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String s : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return copy(node);
    }

    /** Writes value (null removes) at each path, then tells the listeners whose data changed. */
    synchronized void write(Map<List<String>, Object> writes) {
        // Every write is applied with no security rules or auth check, so none fails here, whereas
        // the real server can reject a write and fail its Task.
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            put(w.getKey(), normalize(w.getValue()));
        }
        for (Registration r : new ArrayList<>(registrations)) {
            r.refresh();
        }
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = (value instanceof TreeMap) ? (TreeMap<String, Object>) value : new TreeMap<>(KEY_ORDER);
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                if (value == null) return;
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) node.remove(last);
        else node.put(last, value);
        // A node left without children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    synchronized void addRegistration(Registration r) {
        registrations.add(r);
        r.refresh();
    }

    synchronized void removeRegistrations(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.path.equals(path)) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ------------------------------------------------------------------ listeners

    /** One listener at one path, with the data it was last told about. */
    class Registration {
        final List<String> path;
        final Object listener;
        final boolean once;
        final boolean children;
        volatile boolean removed;
        private boolean started;
        private Object last;

        Registration(List<String> path, Object listener, boolean once, boolean children) {
            this.path = path;
            this.listener = listener;
            this.once = once;
            this.children = children;
        }

        /** Called with the store locked, after every write: compares the data with what the listener last got. */
        void refresh() {
            // No error path reaches a listener, so onCancelled is never called here; the real
            // client calls it when the server denies a read.
            Object now = read(path);
            Object before = last;
            boolean first = !started;
            started = true;
            last = now;
            DatabaseReference ref = new DatabaseReference(FirebaseDatabase.this, path);
            if (!children) {
                if (!first && Objects.equals(before, now)) return;
                if (once) {
                    removed = true;
                    registrations.remove(this);
                    onMain(() -> ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, now)));
                } else {
                    onMain(() -> {
                        if (!removed) ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, now));
                    });
                }
                return;
            }
            Map<?, ?> old = (before instanceof Map) ? (Map<?, ?>) before : new TreeMap<String, Object>();
            Map<?, ?> cur = (now instanceof Map) ? (Map<?, ?>) now : new TreeMap<String, Object>();
            ChildEventListener l = (ChildEventListener) listener;
            String previous = null;
            for (Map.Entry<?, ?> e : cur.entrySet()) {
                String key = (String) e.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
                String prev = previous;
                if (!old.containsKey(key)) {
                    onMain(() -> { if (!removed) l.onChildAdded(snapshot, prev); });
                } else if (!Objects.equals(old.get(key), e.getValue())) {
                    onMain(() -> { if (!removed) l.onChildChanged(snapshot, prev); });
                }
                previous = key;
            }
            for (Map.Entry<?, ?> e : old.entrySet()) {
                if (!cur.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(ref.child((String) e.getKey()), e.getValue());
                    onMain(() -> { if (!removed) l.onChildRemoved(snapshot); });
                }
            }
        }
    }

    // ------------------------------------------------------------------ values

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) return out;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private static Long asLong(String s) {
        if (s.isEmpty() || s.length() > 18) return null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isDigit(c) || (i == 0 && c == '-' && s.length() > 1))) return null;
        }
        return Long.parseLong(s);
    }

    /** Stored form: Long for whole numbers, Double, String, Boolean, a TreeMap node; null or an empty node = absent. */
    static Object normalize(Object v) {
        if (v == null) return null;
        if (v instanceof String || v instanceof Boolean || v instanceof Long) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float || v instanceof Double) {
            double d = ((Number) v).doubleValue();
            return (d == Math.rint(d) && Math.abs(d) < 1e15) ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (v instanceof List) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        return normalize(beanToMap(v));
    }

    /**
     * Only public no-argument get and is methods are read; public fields are left out, unlike the
     * Firebase mapper, which serialises them too.
     */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> out = new TreeMap<>();
        for (java.lang.reflect.Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            if (m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class) continue;
            String prop = null;
            if (n.startsWith("get") && n.length() > 3) prop = n.substring(3);
            else if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = n.substring(2);
            if (prop == null || java.lang.reflect.Modifier.isStatic(m.getModifiers())) continue;
            try {
                out.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + bean.getClass().getName(), e);
            }
        }
        return out;
    }

    /** Deep copy of a stored value, so snapshots never change under their holder. */
    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }
}

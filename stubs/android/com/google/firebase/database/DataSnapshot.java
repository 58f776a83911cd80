// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served by Maven Central):
// an immutable copy of one node of the in-process tree (FirebaseDatabase), mapped onto the app's classes on getValue.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    /** The plain value: a Map for a node with children, else a String, Long, Double or Boolean; null if absent. */
    public Object getValue() {
        // Unlike the Firebase client, which gives a List for a node whose keys are mostly
        // consecutive integers from 0, this stub always gives a Map for a node with children.
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return map(value, valueType);
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object v = value;
        for (String s : FirebaseDatabase.segments(path)) {
            v = (v instanceof Map) ? ((Map<?, ?>) v).get(s) : null;
        }
        return new DataSnapshot(childRef, v);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    static <T> T map(Object v, Class<T> type) {
        if (v == null) return null;
        if (type == Object.class) return (T) FirebaseDatabase.copy(v);
        if (type == String.class) {
            if (v instanceof String) return (T) v;
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to String");
        }
        if (type == Long.class || type == long.class) return (T) (Long) number(v, type).longValue();
        if (type == Integer.class || type == int.class) return (T) (Integer) number(v, type).intValue();
        if (type == Double.class || type == double.class) return (T) (Double) number(v, type).doubleValue();
        if (type == Float.class || type == float.class) return (T) (Float) number(v, type).floatValue();
        if (type == Boolean.class || type == boolean.class) {
            if (v instanceof Boolean) return (T) v;
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to boolean");
        }
        if (Map.class.isAssignableFrom(type)) return (T) FirebaseDatabase.copy(v);
        if (!(v instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + v.getClass().getName() + " to type " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                set(bean, type, (String) e.getKey(), e.getValue());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not map to " + type.getName(), e);
        }
    }

    private static Number number(Object v, Class<?> type) {
        if (v instanceof Number) return (Number) v;
        throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + type.getSimpleName());
    }

    private static void set(Object bean, Class<?> type, String name, Object v) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                m.invoke(bean, map(v, m.getParameterTypes()[0]));
                return;
            }
        }
        // This stub also sets private and protected fields, found up the class chain; the Firebase
        // mapper sets only public setters and public fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(bean, map(v, f.getType()));
                    return;
                }
            }
        }
        // No such property: the extra key is ignored.
    }
}

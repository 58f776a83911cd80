/*
 * Wraps one private SharedPreferences file, named in the constructor, as a string store with
 * store, fetch and remove by key.
 */
package com.calladex.shopperassistant.data.utils.secureStorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences file of one secure-storage service: values are stored already encrypted.
 */
public class SharedPreferencesHandler {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHandler(String name, Context context) {
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void store(String key, String value) {
        // apply writes to disk asynchronously, but fetch sees the new value at once.
        this.sharedPreferences.edit().putString(key, value).apply();
    }

    public String fetch(String key) {
        // Returns null for a key never stored or already removed.
        return this.sharedPreferences.getString(key, null);
    }

    public void remove(String key) {
        this.sharedPreferences.edit().remove(key).apply();
    }
}

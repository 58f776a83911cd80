/*
 * Carries the shopping cart screen's two arguments, a client id and a historic flag, between typed
 * getters and the Bundle or SavedStateHandle that navigation stores. fromBundle and
 * fromSavedStateHandle read each key and reject a client id that is present but null. They fill
 * absent keys with the text "null" and false, so an instance they create always holds both
 * entries. toBundle and toSavedStateHandle write the same keys back with the same defaults. The
 * nested Builder fills its own map and passes it to the private map-taking constructor, either
 * from scratch or from a copy of an existing instance.
 */
package com.torvevel.common.view.cart.shopping;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ShoppingCartFragmentArgs implements NavArgs {

    /**
     * Uses the same key names as the Bundle and SavedStateHandle, and equals and hashCode work
     * from what this map contains.
     */
    private final HashMap arguments = new HashMap();

    private ShoppingCartFragmentArgs() {
    }

    private ShoppingCartFragmentArgs(HashMap argumentsMap) {
        // Copies the entries, so later setter calls on the builder do not reach this instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unused")
    public static ShoppingCartFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ShoppingCartFragmentArgs __result = new ShoppingCartFragmentArgs();
        // Sets the loader before any read, so parcelled values in the Bundle are unpacked with
        // this app's classes.
        bundle.setClassLoader(ShoppingCartFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("clientId")) {
            String clientId;
            clientId = bundle.getString("clientId");
            // A key that is present but mapped to null is an error, unlike an absent key, which
            // gets the default in the else branch.
            if (clientId == null) {
                throw new IllegalArgumentException(
                        "Argument \"clientId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("clientId", clientId);
        } else {
            __result.arguments.put("clientId", "null");
        }
        if (bundle.containsKey("historic")) {
            boolean historic;
            // getBoolean returns false if the stored value is not a boolean.
            historic = bundle.getBoolean("historic");
            __result.arguments.put("historic", historic);
        } else {
            __result.arguments.put("historic", false);
        }
        return __result;
    }

    @SuppressWarnings("unused")
    public static ShoppingCartFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
        ShoppingCartFragmentArgs __result = new ShoppingCartFragmentArgs();
        if (savedStateHandle.contains("clientId")) {
            String clientId;
            clientId = savedStateHandle.get("clientId");
            if (clientId == null) {
                throw new IllegalArgumentException(
                        "Argument \"clientId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("clientId", clientId);
        } else {
            __result.arguments.put("clientId", "null");
        }
        if (savedStateHandle.contains("historic")) {
            boolean historic;
            // The value is unboxed directly, so a stored null here throws instead of defaulting to
            // false.
            historic = savedStateHandle.get("historic");
            __result.arguments.put("historic", historic);
        } else {
            __result.arguments.put("historic", false);
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unused")
    public String getClientId() {
        return (String) arguments.get("clientId");
    }

    @SuppressWarnings("unused")
    public boolean getHistoric() {
        // The value is unboxed, so historic must be present. Instances from fromBundle or
        // fromSavedStateHandle always have it, while one built by a Builder whose setHistoric was
        // never called does not.
        return (Boolean) arguments.get("historic");
    }

    @SuppressWarnings({"GrazieInspection", "unchecked"})
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("clientId")) {
            __result.putString("clientId", (String) arguments.get("clientId"));
        } else {
            __result.putString("clientId", "null");
        }
        if (arguments.containsKey("historic")) {
            __result.putBoolean("historic", (Boolean) arguments.get("historic"));
        } else {
            __result.putBoolean("historic", false);
        }
        return __result;
    }

    @SuppressWarnings("unused")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        // Mirrors toBundle key for key, so args holding both keys survive a round trip through
        // either container and come back equal.
        if (arguments.containsKey("clientId")) {
            __result.set("clientId", (String) arguments.get("clientId"));
        } else {
            __result.set("clientId", "null");
        }
        if (arguments.containsKey("historic")) {
            __result.set("historic", (boolean) arguments.get("historic"));
        } else {
            __result.set("historic", false);
        }
        return __result;
    }

    @Override
    @SuppressWarnings({"RedundantIfStatement", "UnnecessaryCallToStringValueOf"})
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ShoppingCartFragmentArgs that = (ShoppingCartFragmentArgs) object;
        // An absent key and a present key never compare equal, even when the getters would report
        // the same value.
        if (arguments.containsKey("clientId") != that.arguments.containsKey("clientId")) {
            return false;
        }
        if (getClientId() != null ? !getClientId().equals(that.getClientId()) : that.getClientId() != null) {
            return false;
        }
        if (arguments.containsKey("historic") != that.arguments.containsKey("historic")) {
            return false;
        }
        if (getHistoric() != that.getHistoric()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Worked example: a Builder with only setHistoric(false) gives a null client id and false,
        // so the result is 31*(31*1+0)+0 = 961.
        result = 31 * result + (getClientId() != null ? getClientId().hashCode() : 0);
        result = 31 * result + (getHistoric() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ShoppingCartFragmentArgs{"
                + "clientId=" + getClientId()
                + ", historic=" + getHistoric()
                + "}";
    }

    public static final class Builder {

        private final HashMap arguments = new HashMap();

        @SuppressWarnings({"GrazieInspection", "unused"})
        public Builder(ShoppingCartFragmentArgs original) {
            // Starts from a copy of an existing instance's entries, so the setters change only the
            // copy.
            this.arguments.putAll(original.arguments);
        }

        /**
         * Starts empty, and build then yields args that lack every key not set, with no defaults
         * filled in.
         */
        public Builder() {
        }

        @NonNull
        public ShoppingCartFragmentArgs build() {
            ShoppingCartFragmentArgs result = new ShoppingCartFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unused")
        public Builder setClientId(@NonNull String clientId) {
            if (clientId == null) {
                throw new IllegalArgumentException(
                        "Argument \"clientId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clientId", clientId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unused")
        public Builder setHistoric(boolean historic) {
            this.arguments.put("historic", historic);
            return this;
        }

        @NonNull
        @SuppressWarnings("unused")
        public String getClientId() {
            return (String) arguments.get("clientId");
        }

        @SuppressWarnings("unused")
        public boolean getHistoric() {
            // Unboxes like the outer getter, so setHistoric must have been called, or the builder
            // must have been copied from an instance that holds the key.
            return (Boolean) arguments.get("historic");
        }
    }

}

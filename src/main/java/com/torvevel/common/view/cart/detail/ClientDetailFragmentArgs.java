/*
 * Carries the single required client argument for the client detail screen between navigation
 * Bundles, SavedStateHandles and a typed getter. Values live in a raw HashMap under the key
 * "client". fromBundle and fromSavedStateHandle fill that map and reject a missing key or a null
 * value, and getClient reads it back. toBundle and toSavedStateHandle go the other way, choosing
 * Parcelable or Serializable storage by what UIClient implements. The nested Builder keeps its own
 * map, which is copied into a new instance on build, so later builder changes do not reach an
 * already built object.
 */
package com.torvevel.common.view.cart.detail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class ClientDetailFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. Every public way of creating an instance rejects a null client, so the
   * "client" key always maps to a non-null UIClient; the Builder copy constructor only copies a
   * map that already passed that check.
   */
  private final HashMap arguments = new HashMap();

  private ClientDetailFragmentArgs() {
  }

  private ClientDetailFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so the new instance does not share the builder's map.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static ClientDetailFragmentArgs fromBundle(Bundle bundle) {
    ClientDetailFragmentArgs __result = new ClientDetailFragmentArgs();
    // Set before any read so the Bundle can resolve the UIClient class when it unpacks the value
    // stored under "client".
    bundle.setClassLoader(ClientDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("client")) {
      // Fails fast when UIClient is neither Parcelable nor Serializable, since a Bundle could hold
      // it in neither form.
      if (!Parcelable.class.isAssignableFrom(UIClient.class) && !Serializable.class.isAssignableFrom(UIClient.class)) {
        throw new UnsupportedOperationException(UIClient.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      UIClient client;
      client = (UIClient) bundle.get("client");
      if (client == null) {
        throw new IllegalArgumentException("Argument \"client\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("client", client);
    } else {
      throw new IllegalArgumentException("Required argument \"client\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ClientDetailFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    ClientDetailFragmentArgs __result = new ClientDetailFragmentArgs();
    // Unlike fromBundle, this sets no class loader and makes no Parcelable/Serializable check. The
    // cast below throws ClassCastException if the stored object is not a UIClient.
    if (savedStateHandle.contains("client")) {
      UIClient client;
      client = (UIClient) savedStateHandle.get("client");
      if (client == null) {
        throw new IllegalArgumentException("Argument \"client\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("client", client);
    } else {
      throw new IllegalArgumentException("Required argument \"client\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public UIClient getClient() {
    return (UIClient) arguments.get("client");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("client")) {
      UIClient client = (UIClient) arguments.get("client");
      // A null client also takes this branch. Parcelable.class.cast(null) returns null, so the key
      // is written with a null value rather than left out.
      if(Parcelable.class.isAssignableFrom(UIClient.class) || client == null) {
        __outBundle.putParcelable("client", (Parcelable) Parcelable.class.cast(client));
      } else if(Serializable.class.isAssignableFrom(UIClient.class)) {
        __outBundle.putSerializable("client", (Serializable) Serializable.class.cast(client));
      } else {
        throw new UnsupportedOperationException(UIClient.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("client")) {
      UIClient client = (UIClient) arguments.get("client");
      if(Parcelable.class.isAssignableFrom(UIClient.class) || client == null) {
        __outSavedStateHandle.set("client", (Parcelable) Parcelable.class.cast(client));
      } else if(Serializable.class.isAssignableFrom(UIClient.class)) {
        __outSavedStateHandle.set("client", (Serializable) Serializable.class.cast(client));
      } else {
        throw new UnsupportedOperationException(UIClient.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __outSavedStateHandle;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ClientDetailFragmentArgs that = (ClientDetailFragmentArgs) object;
    // Key presence is compared before the value, so an instance lacking "client" never equals one
    // that holds it.
    if (arguments.containsKey("client") != that.arguments.containsKey("client")) {
      return false;
    }
    // Null-safe comparison that delegates to UIClient.equals.
    if (getClient() != null ? !getClient().equals(that.getClient()) : that.getClient() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null client contributes 0, which gives 31 * 1 + 0 = 31.
    result = 31 * result + (getClient() != null ? getClient().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ClientDetailFragmentArgs{"
        + "client=" + getClient()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ClientDetailFragmentArgs original) {
      // Copies the entries, so edits through this builder leave original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull UIClient client) {
      if (client == null) {
        throw new IllegalArgumentException("Argument \"client\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("client", client);
    }

    @NonNull
    public ClientDetailFragmentArgs build() {
      // The constructor copies this map, so one builder can produce several independent instances.
      ClientDetailFragmentArgs result = new ClientDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setClient(@NonNull UIClient client) {
      if (client == null) {
        throw new IllegalArgumentException("Argument \"client\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("client", client);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public UIClient getClient() {
      return (UIClient) arguments.get("client");
    }
  }
}

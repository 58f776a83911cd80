/*
 * Holds the two navigation arguments of the chat screen in a raw HashMap keyed by argument name: a
 * required long cartId, and a boolean active that defaults to true. Instances are created by
 * fromBundle, by fromSavedStateHandle or by Builder, and are written back out by toBundle or
 * toSavedStateHandle. Every path uses the same key strings, so a value written by one side is read
 * back by the other. Values are stored boxed and the getters unbox them with casts, so each key
 * must hold a Long or a Boolean.
 */
package com.torvevel.common.view.chat;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ChatActivityArgs implements NavArgs {
  /**
   * Keys are "cartId" and "active", holding a boxed Long and a boxed Boolean. Only the private
   * constructors fill this map; no other method here changes it afterwards.
   */
  private final HashMap arguments = new HashMap();

  private ChatActivityArgs() {
  }

  private ChatActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ChatActivityArgs fromBundle(@NonNull Bundle bundle) {
    ChatActivityArgs __result = new ChatActivityArgs();
    // The class loader is set before any read, so parcelled values in the bundle would be
    // unmarshalled with this app's loader.
    bundle.setClassLoader(ChatActivityArgs.class.getClassLoader());
    if (bundle.containsKey("cartId")) {
      long cartId;
      cartId = bundle.getLong("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      // cartId has no default, so a bundle without it is rejected at once; active below falls back
      // to true instead.
      throw new IllegalArgumentException("Required argument \"cartId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("active")) {
      boolean active;
      active = bundle.getBoolean("active");
      __result.arguments.put("active", active);
    } else {
      // toBundle and toSavedStateHandle write the same default, so a round trip through either
      // keeps active true.
      __result.arguments.put("active", true);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ChatActivityArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ChatActivityArgs __result = new ChatActivityArgs();
    if (savedStateHandle.contains("cartId")) {
      long cartId;
      cartId = savedStateHandle.get("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      throw new IllegalArgumentException("Required argument \"cartId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("active")) {
      boolean active;
      active = savedStateHandle.get("active");
      __result.arguments.put("active", active);
    } else {
      __result.arguments.put("active", true);
    }
    return __result;
  }

  public long getCartId() {
    return (long) arguments.get("cartId");
  }

  @SuppressWarnings("unchecked")
  public boolean getActive() {
    return (boolean) arguments.get("active");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.putLong("cartId", cartId);
    }
    if (arguments.containsKey("active")) {
      boolean active = (boolean) arguments.get("active");
      __result.putBoolean("active", active);
    } else {
      __result.putBoolean("active", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.set("cartId", cartId);
    }
    if (arguments.containsKey("active")) {
      boolean active = (boolean) arguments.get("active");
      __result.set("active", active);
    } else {
      __result.set("active", true);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ChatActivityArgs that = (ChatActivityArgs) object;
    // Key presence is compared before the value, so two instances match only when both carry the
    // same keys with equal values.
    if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
      return false;
    }
    if (getCartId() != that.getCartId()) {
      return false;
    }
    if (arguments.containsKey("active") != that.arguments.containsKey("active")) {
      return false;
    }
    if (getActive() != that.getActive()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The 64-bit cartId is folded into an int by XOR of its high and low halves, then active is
    // mixed in. For cartId 5 and active true this gives 31 + 5 = 36, then 31 * 36 + 1 = 1117.
    result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
    result = 31 * result + (getActive() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ChatActivityArgs{"
        + "cartId=" + getCartId()
        + ", active=" + getActive()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * cartId is the only argument this builder requires; active stays unset until setActive is
     * called, and toBundle then writes true for it.
     */
    public Builder(long cartId) {
      this.arguments.put("cartId", cartId);
    }

    public Builder(@NonNull ChatActivityArgs original) {
      // The entries are copied into this builder's own map, so later setters leave original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public ChatActivityArgs build() {
      // The constructor copies this map, so the builder can still be changed after build without
      // affecting the result.
      ChatActivityArgs result = new ChatActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @NonNull
    public Builder setActive(boolean active) {
      this.arguments.put("active", active);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getActive() {
      return (boolean) arguments.get("active");
    }
  }
}

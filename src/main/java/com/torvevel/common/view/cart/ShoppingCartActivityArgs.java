/*
 * Holds the arguments a shopping-cart screen receives: a required cart id plus the clientMode and
 * shopping flags, all kept in one untyped map keyed by argument name. Instances come from the
 * static factories, which read a Bundle or SavedStateHandle, or from the nested Builder. The
 * factories reject a missing cartId and fill an absent clientMode with false and an absent
 * shopping flag with true. toBundle and toSavedStateHandle write the same keys back with the same
 * defaults, so a value read by fromBundle round-trips unchanged. equals, hashCode and toString all
 * read through the typed getters, which unbox the map entries.
 */
package com.torvevel.common.view.cart;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ShoppingCartActivityArgs implements NavArgs {
  /**
   * Keys are "cartId", "clientMode" and "shopping", and the values are boxed Long and Boolean, so
   * every getter has to cast and unbox.
   */
  private final HashMap arguments = new HashMap();

  private ShoppingCartActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private ShoppingCartActivityArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShoppingCartActivityArgs fromBundle(@NonNull Bundle bundle) {
    ShoppingCartActivityArgs __result = new ShoppingCartActivityArgs();
    // Sets the loader before any value is read, so that anything unparcelled from the bundle
    // resolves through this class's loader.
    bundle.setClassLoader(ShoppingCartActivityArgs.class.getClassLoader());
    if (bundle.containsKey("cartId")) {
      long cartId;
      cartId = bundle.getLong("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      // cartId has no fallback, so a bundle without it fails here instead of yielding a zero id.
      throw new IllegalArgumentException("Required argument \"cartId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("clientMode")) {
      boolean clientMode;
      clientMode = bundle.getBoolean("clientMode");
      __result.arguments.put("clientMode", clientMode);
    } else {
      // An absent clientMode reads as false, while an absent shopping flag, below, reads as true.
      __result.arguments.put("clientMode", false);
    }
    if (bundle.containsKey("shopping")) {
      boolean shopping;
      shopping = bundle.getBoolean("shopping");
      __result.arguments.put("shopping", shopping);
    } else {
      __result.arguments.put("shopping", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ShoppingCartActivityArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ShoppingCartActivityArgs __result = new ShoppingCartActivityArgs();
    if (savedStateHandle.contains("cartId")) {
      long cartId;
      // get returns a boxed Long, which is unboxed into the primitive on assignment.
      cartId = savedStateHandle.<Long>get("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      throw new IllegalArgumentException("Required argument \"cartId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("clientMode")) {
      boolean clientMode;
      clientMode = savedStateHandle.<Boolean>get("clientMode");
      __result.arguments.put("clientMode", clientMode);
    } else {
      __result.arguments.put("clientMode", false);
    }
    if (savedStateHandle.contains("shopping")) {
      boolean shopping;
      shopping = savedStateHandle.<Boolean>get("shopping");
      __result.arguments.put("shopping", shopping);
    } else {
      __result.arguments.put("shopping", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCartId() {
    // Casts the boxed map value back to a primitive long. The factories always store this key.
    return (long) arguments.get("cartId");
  }

  @SuppressWarnings("unchecked")
  public boolean getClientMode() {
    return (boolean) arguments.get("clientMode");
  }

  @SuppressWarnings("unchecked")
  public boolean getShopping() {
    return (boolean) arguments.get("shopping");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Missing flags are written with the fromBundle defaults, clientMode false and shopping true,
    // so the bundle always carries both flags. cartId is written only when it is present.
    Bundle __result = new Bundle();
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.putLong("cartId", cartId);
    }
    if (arguments.containsKey("clientMode")) {
      boolean clientMode = (boolean) arguments.get("clientMode");
      __result.putBoolean("clientMode", clientMode);
    } else {
      __result.putBoolean("clientMode", false);
    }
    if (arguments.containsKey("shopping")) {
      boolean shopping = (boolean) arguments.get("shopping");
      __result.putBoolean("shopping", shopping);
    } else {
      __result.putBoolean("shopping", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle key for key, including the same flag defaults.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.set("cartId", cartId);
    }
    if (arguments.containsKey("clientMode")) {
      boolean clientMode = (boolean) arguments.get("clientMode");
      __result.set("clientMode", clientMode);
    } else {
      __result.set("clientMode", false);
    }
    if (arguments.containsKey("shopping")) {
      boolean shopping = (boolean) arguments.get("shopping");
      __result.set("shopping", shopping);
    } else {
      __result.set("shopping", true);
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
    ShoppingCartActivityArgs that = (ShoppingCartActivityArgs) object;
    // Compares each argument's key presence before its value, in the same order as the fields.
    if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
      return false;
    }
    if (getCartId() != that.getCartId()) {
      return false;
    }
    if (arguments.containsKey("clientMode") != that.arguments.containsKey("clientMode")) {
      return false;
    }
    if (getClientMode() != that.getClientMode()) {
      return false;
    }
    if (arguments.containsKey("shopping") != that.arguments.containsKey("shopping")) {
      return false;
    }
    if (getShopping() != that.getShopping()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into 32 bits by XORing its two halves, so cartId -1 gives
    // 0xFFFFFFFF00000000, whose low int is 0. For cartId 42, clientMode false and shopping true,
    // the steps are 31+42=73, then 73*31=2263, then 2263*31+1=70154.
    result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
    result = 31 * result + (getClientMode() ? 1 : 0);
    result = 31 * result + (getShopping() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShoppingCartActivityArgs{"
        + "cartId=" + getCartId()
        + ", clientMode=" + getClientMode()
        + ", shopping=" + getShopping()
        + "}";
  }

  /**
   * Only cartId is taken by the constructor, and the flags are added through the chained setters
   * before build is called.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(ShoppingCartActivityArgs original) {
      // Copies the source's entries, so edits made here leave the original instance unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(long cartId) {
      this.arguments.put("cartId", cartId);
    }

    @NonNull
    public ShoppingCartActivityArgs build() {
      ShoppingCartActivityArgs result = new ShoppingCartActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @NonNull
    public Builder setClientMode(boolean clientMode) {
      this.arguments.put("clientMode", clientMode);
      return this;
    }

    @NonNull
    public Builder setShopping(boolean shopping) {
      this.arguments.put("shopping", shopping);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getClientMode() {
      return (boolean) arguments.get("clientMode");
    }

    @SuppressWarnings("unchecked")
    public boolean getShopping() {
      return (boolean) arguments.get("shopping");
    }
  }
}

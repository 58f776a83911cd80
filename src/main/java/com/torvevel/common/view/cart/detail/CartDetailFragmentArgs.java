/*
 * Holds the two arguments a cart-detail screen receives, a cart id and a historic flag, and both
 * are required. The static factories read them from a Bundle or SavedStateHandle and throw
 * IllegalArgumentException when either key is missing, so a factory-built instance always holds
 * both. The Builder's constructor also takes both values. toBundle and toSavedStateHandle write
 * back whatever keys the map holds, and equals, hashCode and toString read through the typed
 * getters.
 */
package com.torvevel.common.view.cart.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CartDetailFragmentArgs implements NavArgs {
  /**
   * "cartId" maps to a boxed Long and "historic" maps to a boxed Boolean.
   */
  private final HashMap arguments = new HashMap();

  private CartDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CartDetailFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the builder's map, so later Builder calls do not affect the built instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CartDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CartDetailFragmentArgs __result = new CartDetailFragmentArgs();
    bundle.setClassLoader(CartDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("cartId")) {
      long cartId;
      cartId = bundle.getLong("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      // Neither argument here has a default. cartId is checked first, so a bundle missing both
      // keys reports cartId.
      throw new IllegalArgumentException("Required argument \"cartId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("historic")) {
      boolean historic;
      historic = bundle.getBoolean("historic");
      __result.arguments.put("historic", historic);
    } else {
      throw new IllegalArgumentException("Required argument \"historic\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CartDetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    CartDetailFragmentArgs __result = new CartDetailFragmentArgs();
    if (savedStateHandle.contains("cartId")) {
      long cartId;
      // Unboxes the stored Long. The contains check above guarantees the key exists.
      cartId = savedStateHandle.<Long>get("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      throw new IllegalArgumentException("Required argument \"cartId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("historic")) {
      boolean historic;
      historic = savedStateHandle.<Boolean>get("historic");
      __result.arguments.put("historic", historic);
    } else {
      throw new IllegalArgumentException("Required argument \"historic\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCartId() {
    return (long) arguments.get("cartId");
  }

  @SuppressWarnings("unchecked")
  public boolean getHistoric() {
    return (boolean) arguments.get("historic");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Only keys that are present get written, and since there are no defaults, a missing key stays
    // missing in the output.
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.putLong("cartId", cartId);
    }
    if (arguments.containsKey("historic")) {
      boolean historic = (boolean) arguments.get("historic");
      __result.putBoolean("historic", historic);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    // Same rule as toBundle: there are no defaults, so only keys that are present are copied.
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.set("cartId", cartId);
    }
    if (arguments.containsKey("historic")) {
      boolean historic = (boolean) arguments.get("historic");
      __result.set("historic", historic);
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
    CartDetailFragmentArgs that = (CartDetailFragmentArgs) object;
    // For each argument, key presence is compared before the value.
    if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
      return false;
    }
    if (getCartId() != that.getCartId()) {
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
    // The id's upper 32 bits are XORed into its lower ones first. For cartId 42 and historic true,
    // the steps are 31*1+42=73, then 73*31+1=2264.
    result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
    result = 31 * result + (getHistoric() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CartDetailFragmentArgs{"
        + "cartId=" + getCartId()
        + ", historic=" + getHistoric()
        + "}";
  }

  /**
   * Both arguments are required by the constructor, so a built instance always has both keys.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(CartDetailFragmentArgs original) {
      // Copies the source's entries, leaving the original instance untouched by later setters.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(long cartId, boolean historic) {
      this.arguments.put("cartId", cartId);
      this.arguments.put("historic", historic);
    }

    @NonNull
    public CartDetailFragmentArgs build() {
      CartDetailFragmentArgs result = new CartDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @NonNull
    public Builder setHistoric(boolean historic) {
      this.arguments.put("historic", historic);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getHistoric() {
      return (boolean) arguments.get("historic");
    }
  }
}

/*
 * Holds the single optional navigation argument of the new-cart screen: a long cartId that falls
 * back to -10 whenever it is absent. The from and to methods move the value between a Bundle or
 * SavedStateHandle and an internal HashMap. Builder fills the same map for callers that construct
 * the arguments directly.
 */
package com.torvevel.common.view.newcart;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NewCartFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NewCartFragmentArgs() {
  }

  private NewCartFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewCartFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewCartFragmentArgs __result = new NewCartFragmentArgs();
    // The class loader is set before reading, so parcelled values use this app's loader.
    bundle.setClassLoader(NewCartFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("cartId")) {
      long cartId;
      cartId = bundle.getLong("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      // A missing cartId is not an error here; the default -10 is stored instead, so getCartId has
      // a value to unbox on this path.
      __result.arguments.put("cartId", -10L);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewCartFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    NewCartFragmentArgs __result = new NewCartFragmentArgs();
    if (savedStateHandle.contains("cartId")) {
      long cartId;
      cartId = savedStateHandle.get("cartId");
      __result.arguments.put("cartId", cartId);
    } else {
      __result.arguments.put("cartId", -10L);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCartId() {
    return (long) arguments.get("cartId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("cartId")) {
      long cartId = (long) arguments.get("cartId");
      __result.putLong("cartId", cartId);
    } else {
      // The map lacks cartId when Builder() is built without setCartId; writing -10 here means a
      // reader of the bundle still sees the default.
      __result.putLong("cartId", -10L);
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
    } else {
      __result.set("cartId", -10L);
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
    NewCartFragmentArgs that = (NewCartFragmentArgs) object;
    // Key presence is compared first. An instance from fromBundle holding -10 and one built with
    // setCartId(-10) are still equal, since both carry the key.
    if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
      return false;
    }
    if (getCartId() != that.getCartId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // This uses the same folding as Long.hashCode. For the default -10, the XOR of its two halves
    // casts to 9, so the result is 31 + 9 = 40.
    result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "NewCartFragmentArgs{"
        + "cartId=" + getCartId()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * The builder starts empty because no argument is required; toBundle supplies -10 if setCartId
     * is never called.
     */
    public Builder() {
    }

    public Builder(@NonNull NewCartFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public NewCartFragmentArgs build() {
      NewCartFragmentArgs result = new NewCartFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }
  }
}

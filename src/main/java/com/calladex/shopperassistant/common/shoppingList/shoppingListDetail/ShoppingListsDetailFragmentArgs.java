/*
 * Holds the literalNotebook argument of the shopping-list-detail screen and converts it between a
 * Bundle, a SavedStateHandle and this object. fromBundle and fromSavedStateHandle fill a private
 * map, throw when the key is present with a null value, and store the text "null" when the key is
 * absent. toBundle and toSavedStateHandle write the map back out with the same fallback. Builder
 * gathers the value in a separate map that build copies into a new instance. For example,
 * fromBundle on an empty Bundle stores "null", and toBundle then writes "null" back under the key.
 */
package com.calladex.shopperassistant.common.shoppingList.shoppingListDetail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ShoppingListsDetailFragmentArgs implements NavArgs {
  /**
   * Always holds literalNotebook after either static reader. An instance from a Builder with
   * nothing set lacks the key, so getLiteralNotebook then returns null.
   */
  private final HashMap arguments = new HashMap();

  private ShoppingListsDetailFragmentArgs() {
  }

  private ShoppingListsDetailFragmentArgs(HashMap argumentsMap) {
    // Copies the entries rather than keeping the builder's map, so further setter calls on the
    // Builder do not change this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShoppingListsDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ShoppingListsDetailFragmentArgs __result = new ShoppingListsDetailFragmentArgs();
    // The class loader is set on the Bundle before any value is read from it.
    bundle.setClassLoader(ShoppingListsDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("literalNotebook")) {
      String literalNotebook;
      literalNotebook = bundle.getString("literalNotebook");
      // A key that is present but null is an error, while an absent key falls through to the
      // "null" text default below.
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("literalNotebook", literalNotebook);
    }
    else {
      __result.arguments.put("literalNotebook", "null");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShoppingListsDetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ShoppingListsDetailFragmentArgs __result = new ShoppingListsDetailFragmentArgs();
    if (savedStateHandle.contains("literalNotebook")) {
      String literalNotebook;
      // No class loader step here; the value is read directly from the handle.
      literalNotebook = savedStateHandle.get("literalNotebook");
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("literalNotebook", literalNotebook);
    }
    else {
      __result.arguments.put("literalNotebook", "null");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLiteralNotebook() {
    return (String) arguments.get("literalNotebook");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("literalNotebook")) {
      String literalNotebook = (String) arguments.get("literalNotebook");
      __result.putString("literalNotebook", literalNotebook);
    }
    else {
      // Only reachable for an instance whose map lacks the key, such as one built from an empty
      // Builder.
      __result.putString("literalNotebook", "null");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("literalNotebook")) {
      String literalNotebook = (String) arguments.get("literalNotebook");
      __result.set("literalNotebook", literalNotebook);
    }
    else {
      __result.set("literalNotebook", "null");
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
    ShoppingListsDetailFragmentArgs that = (ShoppingListsDetailFragmentArgs) object;
    // Compares key presence first, then the values with equals, where two nulls count as equal.
    if (arguments.containsKey("literalNotebook") != that.arguments.containsKey("literalNotebook")) {
      return false;
    }
    if (getLiteralNotebook() != null ? !getLiteralNotebook().equals(that.getLiteralNotebook()) : that.getLiteralNotebook() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the notebook feeds the hash: an instance with no key hashes to 31, and one holding
    // "null" hashes to 31 plus the hash of that text.
    result = 31 * result + (getLiteralNotebook() != null ? getLiteralNotebook().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShoppingListsDetailFragmentArgs{"
        + "literalNotebook=" + getLiteralNotebook()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ShoppingListsDetailFragmentArgs original) {
      // Starts from a copy of the original's entries, so setLiteralNotebook here leaves the
      // original untouched.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public ShoppingListsDetailFragmentArgs build() {
      ShoppingListsDetailFragmentArgs result = new ShoppingListsDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLiteralNotebook(@NonNull String literalNotebook) {
      // The NonNull annotation is not enforced at run time, so this check keeps a null value out
      // of the map.
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalNotebook", literalNotebook);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLiteralNotebook() {
      return (String) arguments.get("literalNotebook");
    }
  }
}

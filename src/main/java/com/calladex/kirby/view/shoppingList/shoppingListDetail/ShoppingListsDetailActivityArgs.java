/*
 * Holds the single required literalNotebook string for the shopping list detail screen, stored
 * under that key in an untyped map. It can be read from a launch Bundle or a SavedStateHandle, and
 * both paths throw if the key is missing or its value is null. It can also be assembled through
 * the Builder. toBundle and toSavedStateHandle write the string back under the same key, and
 * equality and hashing look only at that string.
 */
package com.calladex.kirby.view.shoppingList.shoppingListDetail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ShoppingListsDetailActivityArgs implements NavArgs {
  @SuppressWarnings("FieldCanBeLocal")
  private final HashMap arguments = new HashMap();

  private ShoppingListsDetailActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private ShoppingListsDetailActivityArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShoppingListsDetailActivityArgs fromBundle(@NonNull Bundle bundle) {
    ShoppingListsDetailActivityArgs __result = new ShoppingListsDetailActivityArgs();
    bundle.setClassLoader(ShoppingListsDetailActivityArgs.class.getClassLoader());
    if (bundle.containsKey("literalNotebook")) {
      String literalNotebook;
      // getString returns null both for a stored null and for a value of another type, and either
      // case is rejected just below.
      literalNotebook = bundle.getString("literalNotebook");
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("literalNotebook", literalNotebook);
    } else {
      // There is no default value, so a bundle without the key cannot produce an instance.
      throw new IllegalArgumentException("Required argument \"literalNotebook\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShoppingListsDetailActivityArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ShoppingListsDetailActivityArgs __result = new ShoppingListsDetailActivityArgs();
    if (savedStateHandle.contains("literalNotebook")) {
      String literalNotebook;
      // Unlike getString, this cast throws ClassCastException if the handle holds a non-String
      // value under the key.
      literalNotebook = (String) savedStateHandle.get("literalNotebook");
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("literalNotebook", literalNotebook);
    } else {
      throw new IllegalArgumentException("Required argument \"literalNotebook\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getLiteralNotebook() {
    return (String) arguments.get("literalNotebook");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("literalNotebook")) {
      __result.putString("literalNotebook", (String) arguments.get("literalNotebook"));
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("literalNotebook")) {
      // Writes the string back under the same key that fromSavedStateHandle reads, so a round trip
      // yields an equal instance.
      __result.set("literalNotebook", (String) arguments.get("literalNotebook"));
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    ShoppingListsDetailActivityArgs that = (ShoppingListsDetailActivityArgs) object;
    // Key presence is compared first because getLiteralNotebook returns null for an absent key as
    // well as for a stored null.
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
    // For "ab" (hash 3105) the result is 31 + 3105 = 3136; a missing string gives 31.
    result = 31 * result + (getLiteralNotebook() != null ? getLiteralNotebook().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShoppingListsDetailActivityArgs{"
        + "literalNotebook=" + getLiteralNotebook()
        + "}";
  }

  /**
   * Keeps a private copy of the arguments; build hands that map to the private constructor, which
   * copies it again, so built args do not see later setter calls.
   */
  public static final class Builder {
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ShoppingListsDetailActivityArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String literalNotebook) {
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalNotebook", literalNotebook);
    }

    @NonNull
    public ShoppingListsDetailActivityArgs build() {
      ShoppingListsDetailActivityArgs result = new ShoppingListsDetailActivityArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLiteralNotebook(@NonNull String literalNotebook) {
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

/*
 * Holds the single required recipe argument for the recipe detail screen, stored under the key
 * "recipe" in an untyped map. Instances come from fromBundle or fromSavedStateHandle, which reject
 * a missing or null recipe, or from the Builder. toBundle and toSavedStateHandle write the value
 * back out, picking the Parcelable or Serializable form from RecipeUi's declared type. Equality
 * and hashing depend only on the stored recipe.
 */
package com.calladex.kirby.view.recipes;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class RecipeDetailActivityArgs implements NavArgs {
  @SuppressWarnings("FieldCanBeLocal")
  private final HashMap arguments = new HashMap();

  private RecipeDetailActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private RecipeDetailActivityArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RecipeDetailActivityArgs fromBundle(@NonNull Bundle bundle) {
    RecipeDetailActivityArgs __result = new RecipeDetailActivityArgs();
    // Sets this class's loader on the bundle so it can resolve app classes such as RecipeUi when
    // it unparcels the value read below.
    bundle.setClassLoader(RecipeDetailActivityArgs.class.getClassLoader());
    if (bundle.containsKey("recipe")) {
      // Checks the declared type, not the value: the argument can only travel in a bundle if
      // RecipeUi is Parcelable or Serializable, so any other type fails here before anything is
      // read.
      if (!Parcelable.class.isAssignableFrom(RecipeUi.class) && !Serializable.class.isAssignableFrom(RecipeUi.class)) {
        throw new UnsupportedOperationException(RecipeUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      RecipeUi recipe;
      recipe = (RecipeUi) bundle.get("recipe");
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("recipe", recipe);
    } else {
      // A missing key is an error because the recipe has no default value to fall back on.
      throw new IllegalArgumentException("Required argument \"recipe\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RecipeDetailActivityArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    RecipeDetailActivityArgs __result = new RecipeDetailActivityArgs();
    // Applies the same required and non-null rules as fromBundle, but reads from a
    // SavedStateHandle with no class-loader step.
    if (savedStateHandle.contains("recipe")) {
      RecipeUi recipe;
      recipe = (RecipeUi) savedStateHandle.get("recipe");
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("recipe", recipe);
    } else {
      throw new IllegalArgumentException("Required argument \"recipe\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public RecipeUi getRecipe() {
    return (RecipeUi) arguments.get("recipe");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("recipe")) {
      RecipeUi recipe = (RecipeUi) arguments.get("recipe");
      // Parcelable wins when RecipeUi implements both interfaces; a null value also takes this
      // branch, since it cannot be checked against either.
      if (Parcelable.class.isAssignableFrom(RecipeUi.class) || recipe == null) {
        __result.putParcelable("recipe", Parcelable.class.cast(recipe));
      } else if (Serializable.class.isAssignableFrom(RecipeUi.class)) {
        __result.putSerializable("recipe", Serializable.class.cast(recipe));
      } else {
        throw new UnsupportedOperationException(RecipeUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("recipe")) {
      RecipeUi recipe = (RecipeUi) arguments.get("recipe");
      if (Parcelable.class.isAssignableFrom(RecipeUi.class) || recipe == null) {
        __result.set("recipe", Parcelable.class.cast(recipe));
      } else if (Serializable.class.isAssignableFrom(RecipeUi.class)) {
        __result.set("recipe", Serializable.class.cast(recipe));
      } else {
        throw new UnsupportedOperationException(RecipeUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    RecipeDetailActivityArgs that = (RecipeDetailActivityArgs) object;
    // Key presence is compared first because getRecipe returns null both for an absent key and for
    // a stored null, which the next check alone could not tell apart.
    if (arguments.containsKey("recipe") != that.arguments.containsKey("recipe")) {
      return false;
    }
    if (getRecipe() != null ? !getRecipe().equals(that.getRecipe()) : that.getRecipe() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and folds in the recipe's hash with the multiplier 31; a null recipe contributes
    // 0, giving a hash of 31.
    result = 31 * result + (getRecipe() != null ? getRecipe().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RecipeDetailActivityArgs{"
        + "recipe=" + getRecipe()
        + "}";
  }

  /**
   * Mutable builder over its own copy of the argument map; build copies that map again, so later
   * setRecipe calls do not change args that were already built.
   */
  public static final class Builder {
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull RecipeDetailActivityArgs original) {
      // Copies the entries, so changes made through this builder leave the original args
      // untouched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull RecipeUi recipe) {
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("recipe", recipe);
    }

    @NonNull
    public RecipeDetailActivityArgs build() {
      RecipeDetailActivityArgs result = new RecipeDetailActivityArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setRecipe(@NonNull RecipeUi recipe) {
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("recipe", recipe);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public RecipeUi getRecipe() {
      return (RecipeUi) arguments.get("recipe");
    }
  }
}

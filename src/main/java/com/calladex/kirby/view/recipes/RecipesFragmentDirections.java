/*
 * Builds the navigation action that takes a chosen recipe to the recipe detail screen. The static
 * factory wraps the recipe in an action object that stores it under "recipe" and rejects null. The
 * action exposes the recipe to navigation as a Bundle through getArguments, alongside a fixed
 * action id. RecipeDetailActivityArgs reads the same "recipe" key on the receiving side.
 */
package com.calladex.kirby.view.recipes;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

import java.io.Serializable;
import java.util.HashMap;

public class RecipesFragmentDirections {
  private RecipesFragmentDirections() {
  }

  @NonNull
  public static ActionRecipesFragmentToRecipeDetailActivity actionRecipesFragmentToRecipeDetailActivity(
      @NonNull RecipeUi recipe) {
    return new ActionRecipesFragmentToRecipeDetailActivity(recipe);
  }

  public static class ActionRecipesFragmentToRecipeDetailActivity implements NavDirections {
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap arguments = new HashMap();

    /**
     * Private so that instances come only from the static factory, which requires the recipe up
     * front.
     */
    private ActionRecipesFragmentToRecipeDetailActivity(@NonNull RecipeUi recipe) {
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("recipe", recipe);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionRecipesFragmentToRecipeDetailActivity setRecipe(@NonNull RecipeUi recipe) {
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("recipe", recipe);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("recipe")) {
        RecipeUi recipe = (RecipeUi) arguments.get("recipe");
        // Chooses the bundle form from RecipeUi's declared type, preferring Parcelable over
        // Serializable; a type that is neither throws when navigation asks for the arguments.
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
    public RecipeUi getRecipe() {
      return (RecipeUi) arguments.get("recipe");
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
      ActionRecipesFragmentToRecipeDetailActivity that = (ActionRecipesFragmentToRecipeDetailActivity) object;
      if (arguments.containsKey("recipe") != that.arguments.containsKey("recipe")) {
        return false;
      }
      if (getRecipe() != null ? !getRecipe().equals(that.getRecipe()) : that.getRecipe() != null) {
        return false;
      }
      // Two actions holding the same recipe are equal only if they also target the same action id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getRecipe() != null ? getRecipe().hashCode() : 0);
      // The action id joins the hash so that hashing stays consistent with equals, which also
      // compares it.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRecipesFragmentToRecipeDetailActivity(actionId=" + getActionId() + "){"
          + "recipe=" + getRecipe()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_recipesFragment_to_recipeDetailActivity;
    }
  }
}

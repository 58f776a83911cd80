/*
 * Builds navigation actions that leave the home screen. Each static factory returns an action
 * object that rejects a null argument, stores it in a private map under a fixed key, and reports a
 * destination action id from R.id. getArguments turns the stored value into a Bundle at navigation
 * time, choosing putString, putParcelable or putSerializable by the argument's type. Two actions
 * are equal when their argument maps and action ids are equal, and hashCode combines the same two
 * values.
 */
package com.calladex.kirby.view.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;
import com.calladex.kirby.view.draw.DrawUi;
import com.calladex.kirby.view.recipes.RecipeUi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Only static factories are exposed; this class is never instantiated.
 */
public class HomeFragmentDirections {
  private HomeFragmentDirections() {
  }

  @NonNull
  public static ActionHomeToPdfEmbedded actionHomeToPdfEmbedded(@NonNull String FOLLETO) {
    // A null path is rejected by the constructor, not here.
    return new ActionHomeToPdfEmbedded(FOLLETO);
  }

  @NonNull
  public static ActionHomeToDrawDetailActivity actionHomeToDrawDetailActivity(@NonNull DrawUi draw) {
    return new ActionHomeToDrawDetailActivity(draw);
  }

  @NonNull
  public static ActionHomeToRecipeDetailActivity actionHomeToRecipeDetailActivity(
      @NonNull RecipeUi recipe) {
    return new ActionHomeToRecipeDetailActivity(recipe);
  }

  /**
   * Carries the brochure path under "FOLLETO", the key PdfEmbedActivityArgs reads.
   */
  public static class ActionHomeToPdfEmbedded implements NavDirections {
    /**
     * Raw map keyed by argument name. It holds exactly one entry, which the constructor puts.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeToPdfEmbedded(@NonNull String FOLLETO) {
      // @NonNull is only an annotation, so Java callers can still pass null. This check rejects it
      // when the action is built rather than when navigation happens.
      if (FOLLETO == null) {
        throw new IllegalArgumentException("Argument \"FOLLETO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("FOLLETO", FOLLETO);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present here, because the constructor either stores it or throws.
      if (arguments.containsKey("FOLLETO")) {
        __result.putString("FOLLETO", (String) arguments.get("FOLLETO"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The destination comes from this id, so the value must exist in the app's R.id.
      return R.id.action_home_to_pdfEmbedded;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFOLLETO() {
      return (String) arguments.get("FOLLETO");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeToPdfEmbedded that = (ActionHomeToPdfEmbedded) object;
      // Compares the argument maps by value and then the action ids, so two actions for the same
      // path are equal.
      return arguments.equals(that.arguments) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      // Example: a map hash of 10 and an action id of 7 give 31 * (31 + 10) + 7 = 1278.
      return 31 * (31 + arguments.hashCode()) + getActionId();
    }

    @Override
    public String toString() {
      return "ActionHomeToPdfEmbedded(actionId=" + getActionId() + "){" + "FOLLETO=" + getFOLLETO() + "}";
    }
  }

  /**
   * Both the action id and the "draw" argument are used for navigation, equality and hashing.
   */
  public static class ActionHomeToDrawDetailActivity implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionHomeToDrawDetailActivity(@NonNull DrawUi draw) {
      if (draw == null) {
        throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
      }
      // Stores the object itself, not a copy, until getArguments packs it into a Bundle.
      this.arguments.put("draw", draw);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("draw")) {
        DrawUi draw = (DrawUi) arguments.get("draw");
        // The type tests look at the DrawUi class, so the choice is fixed by the type, not by each
        // instance. A DrawUi that is neither Parcelable nor Serializable throws only when
        // getArguments runs, not when the action is built. The null branch is not reached from
        // this class, since the constructor rejects null.
        if (Parcelable.class.isAssignableFrom(DrawUi.class) || draw == null) {
          __result.putParcelable("draw", (Parcelable) Parcelable.class.cast(draw));
        } else if (Serializable.class.isAssignableFrom(DrawUi.class)) {
          __result.putSerializable("draw", (Serializable) Serializable.class.cast(draw));
        } else {
          throw new UnsupportedOperationException(DrawUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The destination comes from this id, so it must exist in the app's R.id.
      return R.id.action_home_to_drawDetailActivity;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DrawUi getDraw() {
      return (DrawUi) arguments.get("draw");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeToDrawDetailActivity that = (ActionHomeToDrawDetailActivity) object;
      return arguments.equals(that.arguments) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      // Uses the same 31-based mix as the other actions, so equal actions produce equal hashes.
      return 31 * (31 + arguments.hashCode()) + getActionId();
    }

    @Override
    public String toString() {
      return "ActionHomeToDrawDetailActivity(actionId=" + getActionId() + "){" + "draw=" + arguments.get("draw") + "}";
    }
  }

  /**
   * Both the action id and the "recipe" argument are used for navigation, equality and hashing.
   */
  public static class ActionHomeToRecipeDetailActivity implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionHomeToRecipeDetailActivity(@NonNull RecipeUi recipe) {
      if (recipe == null) {
        throw new IllegalArgumentException("Argument \"recipe\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("recipe", recipe);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("recipe")) {
        RecipeUi recipe = (RecipeUi) arguments.get("recipe");
        // Same choice as for draw, decided by the RecipeUi class. A recipe type with neither
        // interface throws only here, at navigation time.
        if (Parcelable.class.isAssignableFrom(RecipeUi.class) || recipe == null) {
          __result.putParcelable("recipe", (Parcelable) Parcelable.class.cast(recipe));
        } else if (Serializable.class.isAssignableFrom(RecipeUi.class)) {
          __result.putSerializable("recipe", (Serializable) Serializable.class.cast(recipe));
        } else {
          throw new UnsupportedOperationException(RecipeUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The destination comes from this id, so it must exist in the app's R.id.
      return R.id.action_home_to_recipeDetailActivity;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public RecipeUi getRecipe() {
      return (RecipeUi) arguments.get("recipe");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeToRecipeDetailActivity that = (ActionHomeToRecipeDetailActivity) object;
      // Two actions are equal only when they carry equal recipes under the same action id.
      return arguments.equals(that.arguments) && getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      // Combines the map hash and the action id in the same way as the other actions.
      return 31 * (31 + arguments.hashCode()) + getActionId();
    }

    @Override
    public String toString() {
      // Prints the recipe through its own toString.
      return "ActionHomeToRecipeDetailActivity(actionId=" + getActionId() + "){" + "recipe=" + arguments.get("recipe") + "}";
    }
  }
}

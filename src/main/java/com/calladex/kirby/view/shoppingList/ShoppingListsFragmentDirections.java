/*
 * Builds the navigation action from the shopping list screen to the shopping list detail screen,
 * carrying one required string, literalNotebook. The action object stores that string under the
 * key "literalNotebook" and refuses null in both its constructor and its setter. It hands the
 * string to navigation as a plain string entry in the Bundle returned by getArguments.
 * ShoppingListsDetailActivityArgs reads the same key on the receiving side.
 */
package com.calladex.kirby.view.shoppingList;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

import java.util.HashMap;

public class ShoppingListsFragmentDirections {
  private ShoppingListsFragmentDirections() {
  }

  @NonNull
  public static ActionShoppingListToShoppingListsDetailActivity actionShoppingListToShoppingListsDetailActivity(
      @NonNull String literalNotebook) {
    return new ActionShoppingListToShoppingListsDetailActivity(literalNotebook);
  }

  public static class ActionShoppingListToShoppingListsDetailActivity implements NavDirections {
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap arguments = new HashMap();

    private ActionShoppingListToShoppingListsDetailActivity(@NonNull String literalNotebook) {
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalNotebook", literalNotebook);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionShoppingListToShoppingListsDetailActivity setLiteralNotebook(@NonNull String literalNotebook) {
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalNotebook", literalNotebook);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("literalNotebook")) {
        // A String needs no choice between Parcelable and Serializable, so it is written directly
        // with putString.
        __result.putString("literalNotebook", (String) arguments.get("literalNotebook"));
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLiteralNotebook() {
      return (String) arguments.get("literalNotebook");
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
      ActionShoppingListToShoppingListsDetailActivity that = (ActionShoppingListToShoppingListsDetailActivity) object;
      if (arguments.containsKey("literalNotebook") != that.arguments.containsKey("literalNotebook")) {
        return false;
      }
      // Null-safe value comparison; after the presence check above, actions differ only by the
      // string's content and by the action id.
      if (getLiteralNotebook() != null ? !getLiteralNotebook().equals(that.getLiteralNotebook()) : that.getLiteralNotebook() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For literalNotebook "a" (hash 97) this gives 31*(31+97)+actionId, that is 3968 plus the
      // action id.
      result = 31 * result + (getLiteralNotebook() != null ? getLiteralNotebook().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShoppingListToShoppingListsDetailActivity(actionId=" + getActionId() + "){"
          + "literalNotebook=" + getLiteralNotebook()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_shopping_list_to_shoppingListsDetailActivity;
    }
  }
}

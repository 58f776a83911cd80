/*
 * Builds the navigation action from the shopping-lists screen to the shopping-list-detail graph,
 * carrying one string argument, literalNotebook. A static factory returns a fresh action, and the
 * chained setter can store the notebook. The navigation framework then reads getActionId and
 * getArguments. The value sits in a private map that getArguments copies into a new Bundle on each
 * call, and equals, hashCode and toString read the same map. The action ID comes from the imported
 * R class.
 */
package com.calladex.shopperassistant.common.shoppingList;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.util.HashMap;

public class ShoppingListsFragmentDirections {
  private ShoppingListsFragmentDirections() {
  }

  @NonNull
  public static ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph actionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph(
      ) {
    return new ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph();
  }

  public static class ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph implements NavDirections {
    /**
     * Empty until setLiteralNotebook runs. While it is empty, getLiteralNotebook returns null,
     * although getArguments still writes a value.
     */
    private final HashMap arguments = new HashMap();

    private ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph setLiteralNotebook(
        @NonNull String literalNotebook) {
      // Rejects null at run time even though the parameter is annotated NonNull, so a caller that
      // ignores the annotation gets an exception rather than a null stored in the map.
      if (literalNotebook == null) {
        throw new IllegalArgumentException("Argument \"literalNotebook\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalNotebook", literalNotebook);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("literalNotebook")) {
        String literalNotebook = (String) arguments.get("literalNotebook");
        __outBundle.putString("literalNotebook", literalNotebook);
      }
      else {
        // Without a notebook set, the Bundle gets the four-character text "null", so the receiving
        // side always finds a string under this key.
        __outBundle.putString("literalNotebook", "null");
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_shoppingListsFragment_to_shoppingListsDetailFragment_nav_graph;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLiteralNotebook() {
      return (String) arguments.get("literalNotebook");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph that = (ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph) object;
      // Presence of the key is checked first, so an unset action is never equal to one with a
      // notebook, even before the values are compared.
      if (arguments.containsKey("literalNotebook") != that.arguments.containsKey("literalNotebook")) {
        return false;
      }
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
      result = 31 * result + (getLiteralNotebook() != null ? getLiteralNotebook().hashCode() : 0);
      // For an unset notebook the result is 31 * (31 + 0) + actionId, that is 961 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShoppingListsFragmentToShoppingListsDetailFragmentNavGraph(actionId=" + getActionId() + "){"
          + "literalNotebook=" + getLiteralNotebook()
          + "}";
    }
  }
}

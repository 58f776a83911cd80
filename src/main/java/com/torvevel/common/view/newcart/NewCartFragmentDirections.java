/*
 * Describes one navigation action, identified by a resource id, that carries a required cartId
 * plus optional clientMode and shopping flags. The static factory fixes cartId at construction,
 * and the chained setters add the flags to a HashMap. getArguments turns that map into the Bundle
 * that navigation reads, filling in false for clientMode and true for shopping when they are
 * unset.
 */
package com.torvevel.common.view.newcart;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.util.HashMap;

public class NewCartFragmentDirections {
  /**
   * The constructor is private because the class only holds the static factory and the nested
   * action type.
   */
  private NewCartFragmentDirections() {
  }

  @NonNull
  public static ActionSelectShippmentFragment2ToShoppingCartActivity actionSelectShippmentFragment2ToShoppingCartActivity(
      long cartId) {
    return new ActionSelectShippmentFragment2ToShoppingCartActivity(cartId);
  }

  public static class ActionSelectShippmentFragment2ToShoppingCartActivity implements NavDirections {
    /**
     * Only keys that were set are stored, while the getters and getArguments substitute defaults
     * for absent flags.
     */
    private final HashMap arguments = new HashMap();

    private ActionSelectShippmentFragment2ToShoppingCartActivity(long cartId) {
      this.arguments.put("cartId", cartId);
    }

    @NonNull
    public ActionSelectShippmentFragment2ToShoppingCartActivity setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @NonNull
    public ActionSelectShippmentFragment2ToShoppingCartActivity setClientMode(boolean clientMode) {
      this.arguments.put("clientMode", clientMode);
      return this;
    }

    @NonNull
    public ActionSelectShippmentFragment2ToShoppingCartActivity setShopping(boolean shopping) {
      this.arguments.put("shopping", shopping);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("cartId")) {
        long cartId = (long) arguments.get("cartId");
        __result.putLong("cartId", cartId);
      }
      if (arguments.containsKey("clientMode")) {
        boolean clientMode = (boolean) arguments.get("clientMode");
        __result.putBoolean("clientMode", clientMode);
      } else {
        // These defaults match getClientMode and getShopping, so the bundle and the getters agree
        // on flags that were never set.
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

    @Override
    @IdRes
    public int getActionId() {
      // The resource id of this action; equals and hashCode include it alongside the arguments.
      return R.id.action_selectShippmentFragment2_to_shoppingCartActivity;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getClientMode() {
      // Returns false when the flag was never set, instead of unboxing a missing entry.
      return arguments.containsKey("clientMode") ? (boolean) arguments.get("clientMode") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean getShopping() {
      return arguments.containsKey("shopping") ? (boolean) arguments.get("shopping") : true;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSelectShippmentFragment2ToShoppingCartActivity that = (ActionSelectShippmentFragment2ToShoppingCartActivity) object;
      if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
        return false;
      }
      if (getCartId() != that.getCartId()) {
        return false;
      }
      // Key presence counts here: an action given setClientMode(false) is not equal to one where
      // the flag was never set, even though both report false.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
      result = 31 * result + (getClientMode() ? 1 : 0);
      result = 31 * result + (getShopping() ? 1 : 0);
      // For cartId 5 with both flags unset, the hash runs 36, then 31 * 36 + 0 = 1116, then 31 *
      // 1116 + 1 = 34597, and finally 31 * 34597 = 1072507 plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelectShippmentFragment2ToShoppingCartActivity(actionId=" + getActionId() + "){"
          + "cartId=" + getCartId()
          + ", clientMode=" + getClientMode()
          + ", shopping=" + getShopping()
          + "}";
    }
  }
}

/*
 * Builds the navigation action that goes from the carts list to the cart detail screen, carrying a
 * cart id and a historic flag. The static factory takes both values up front, and the action
 * object stores them boxed in a HashMap. getArguments turns them into Bundle entries for the
 * navigation call, and getActionId names the action resource to follow. The setters return the
 * same instance, so values can still be changed before navigating.
 */
package com.torvevel.common.view.cart.list.cart;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.util.HashMap;

public class CartsClientFragmentDirections {
  /**
   * Private, so the class is used only through its static factory.
   */
  private CartsClientFragmentDirections() {
  }

  @NonNull
  public static ActionCartsClientFragmentToCartDetailFragment2 actionCartsClientFragmentToCartDetailFragment2(
      long cartId, boolean historic) {
    return new ActionCartsClientFragmentToCartDetailFragment2(cartId, historic);
  }

  public static class ActionCartsClientFragmentToCartDetailFragment2 implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCartsClientFragmentToCartDetailFragment2(long cartId, boolean historic) {
      // Both keys are set here, so getCartId and getHistoric can unbox without a presence check.
      arguments.put("cartId", cartId);
      arguments.put("historic", historic);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCartsClientFragmentToCartDetailFragment2 setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCartsClientFragmentToCartDetailFragment2 setHistoric(boolean historic) {
      this.arguments.put("historic", historic);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("cartId")) {
        // Unboxes the Long that autoboxing stored when the primitive was put into the map.
        long cartId = (Long) arguments.get("cartId");
        __result.putLong("cartId", cartId);
      }
      if (arguments.containsKey("historic")) {
        boolean historic = (Boolean) arguments.get("historic");
        __result.putBoolean("historic", historic);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_cartsClientFragment_to_cartDetailFragment2;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getHistoric() {
      return (boolean) arguments.get("historic");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartsClientFragmentToCartDetailFragment2 that = (ActionCartsClientFragmentToCartDetailFragment2) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the 64-bit id into an int by XORing its upper and lower halves. For cartId
      // 0x100000001 both halves are 1, so this term is 0.
      result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
      result = 31 * result + (getHistoric() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCartsClientFragmentToCartDetailFragment2(actionId=" + getActionId() + "){"
          + "cartId=" + getCartId()
          + ", historic=" + getHistoric()
          + "}";
    }
  }
}

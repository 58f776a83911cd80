/*
 * Creates the navigation actions that leave the cart-detail screen, each identified by an action
 * resource id. Each static factory takes the action's required arguments and returns an object
 * whose getActionId names the action and whose getArguments turns the stored map into a Bundle for
 * the navigator. Optional arguments are added afterwards through chained setters on the returned
 * object. When an optional value was never set, getArguments and the matching getter both fall
 * back to the same default. The argument-free action is returned as a plain
 * ActionOnlyNavDirections.
 */
package com.torvevel.common.view.cart.detail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.io.Serializable;
import java.util.HashMap;

public class CartDetailFragmentDirections {
  private CartDetailFragmentDirections() {
  }

  /**
   * cartId, historic and clientMode are required here, and shopping stays unset until setShopping
   * is called.
   */
  @NonNull
  public static ActionCartDetailFragmentToShoppingCartActivity actionCartDetailFragmentToShoppingCartActivity(
      long cartId, boolean historic, boolean clientMode) {
    return new ActionCartDetailFragmentToShoppingCartActivity(cartId, historic, clientMode);
  }

  @NonNull
  public static ActionCartDetailFragmentToClientDetailFragment actionCartDetailFragmentToClientDetailFragment(
      @NonNull UIClient client) {
    return new ActionCartDetailFragmentToClientDetailFragment(client);
  }

  @NonNull
  public static ActionCartDetailFragmentToChatActivity actionCartDetailFragmentToChatActivity(
      long cartId) {
    return new ActionCartDetailFragmentToChatActivity(cartId);
  }

  @NonNull
  public static NavDirections actionOrderDetailFragmentToNewcartNavGraph() {
    return new ActionOnlyNavDirections(R.id.action_orderDetailFragment_to_newcart_nav_graph);
  }

  public static class ActionCartDetailFragmentToShoppingCartActivity implements NavDirections {
    /**
     * Map keys match the argument names the destination reads, and the values are boxed.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCartDetailFragmentToShoppingCartActivity(long cartId, boolean historic,
        boolean clientMode) {
      this.arguments.put("cartId", cartId);
      this.arguments.put("historic", historic);
      this.arguments.put("clientMode", clientMode);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToShoppingCartActivity setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToShoppingCartActivity setHistoric(boolean historic) {
      this.arguments.put("historic", historic);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToShoppingCartActivity setClientMode(boolean clientMode) {
      this.arguments.put("clientMode", clientMode);
      return this;
    }

    /**
     * shopping is optional. If it is never set, getArguments writes false.
     * ShoppingCartActivityArgs treats an absent key as true, but because the key is always written
     * here, the activity receives false in that case.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToShoppingCartActivity setShopping(boolean shopping) {
      this.arguments.put("shopping", shopping);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The three constructor arguments are always in the map, so only shopping can be absent.
      if (arguments.containsKey("cartId")) {
        long cartId = (long) arguments.get("cartId");
        __result.putLong("cartId", cartId);
      }
      if (arguments.containsKey("historic")) {
        boolean historic = (boolean) arguments.get("historic");
        __result.putBoolean("historic", historic);
      }
      if (arguments.containsKey("clientMode")) {
        boolean clientMode = (boolean) arguments.get("clientMode");
        __result.putBoolean("clientMode", clientMode);
      }
      if (arguments.containsKey("shopping")) {
        boolean shopping = (boolean) arguments.get("shopping");
        __result.putBoolean("shopping", shopping);
      } else {
        __result.putBoolean("shopping", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_cartDetailFragment_to_shoppingCartActivity;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getHistoric() {
      return (boolean) arguments.get("historic");
    }

    @SuppressWarnings("unchecked")
    public boolean getClientMode() {
      return (boolean) arguments.get("clientMode");
    }

    @SuppressWarnings("unchecked")
    public boolean getShopping() {
      // Returns the same false default that getArguments writes, so the getter and the bundle
      // agree.
      return arguments.containsKey("shopping") ? (boolean) arguments.get("shopping") : false;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartDetailFragmentToShoppingCartActivity that = (ActionCartDetailFragmentToShoppingCartActivity) object;
      // An action with shopping unset and one with shopping set to false both read false, but they
      // differ in key presence and so are not equal.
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
      // Unset shopping and shopping false hash alike here; equals still tells them apart through
      // key presence.
      result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
      result = 31 * result + (getHistoric() ? 1 : 0);
      result = 31 * result + (getClientMode() ? 1 : 0);
      result = 31 * result + (getShopping() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCartDetailFragmentToShoppingCartActivity(actionId=" + getActionId() + "){"
          + "cartId=" + getCartId()
          + ", historic=" + getHistoric()
          + ", clientMode=" + getClientMode()
          + ", shopping=" + getShopping()
          + "}";
    }
  }

  public static class ActionCartDetailFragmentToClientDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCartDetailFragmentToClientDetailFragment(@NonNull UIClient client) {
      // The annotation does not stop a null at runtime, so the constructor checks explicitly.
      if (client == null) {
        throw new IllegalArgumentException("Argument \"client\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("client", client);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToClientDetailFragment setClient(@NonNull UIClient client) {
      // Applies the same null check as the constructor, so the map never holds a null client.
      if (client == null) {
        throw new IllegalArgumentException("Argument \"client\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("client", client);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("client")) {
        UIClient client = (UIClient) arguments.get("client");
        // Chooses the Bundle encoding from UIClient's declared type: Parcelable first, then
        // Serializable, and otherwise it throws UnsupportedOperationException. The client == null
        // branch is not reached, because the constructor and setClient both reject null.
        if (Parcelable.class.isAssignableFrom(UIClient.class) || client == null) {
          __result.putParcelable("client", Parcelable.class.cast(client));
        } else if (Serializable.class.isAssignableFrom(UIClient.class)) {
          __result.putSerializable("client", Serializable.class.cast(client));
        } else {
          throw new UnsupportedOperationException(UIClient.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_cartDetailFragment_to_clientDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public UIClient getClient() {
      // Never null for a constructed action, since each path that stores the client checks it.
      return (UIClient) arguments.get("client");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartDetailFragmentToClientDetailFragment that = (ActionCartDetailFragmentToClientDetailFragment) object;
      if (arguments.containsKey("client") != that.arguments.containsKey("client")) {
        return false;
      }
      // Compares clients with equals rather than identity, treating two nulls as equal.
      if (getClient() != null ? !getClient().equals(that.getClient()) : that.getClient() != null) {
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
      // A null client would contribute 0; otherwise the client's own hashCode is used.
      result = 31 * result + (getClient() != null ? getClient().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCartDetailFragmentToClientDetailFragment(actionId=" + getActionId() + "){"
          + "client=" + getClient()
          + "}";
    }
  }

  public static class ActionCartDetailFragmentToChatActivity implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCartDetailFragmentToChatActivity(long cartId) {
      this.arguments.put("cartId", cartId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToChatActivity setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCartDetailFragmentToChatActivity setActive(boolean active) {
      this.arguments.put("active", active);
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
      if (arguments.containsKey("active")) {
        boolean active = (boolean) arguments.get("active");
        __result.putBoolean("active", active);
      } else {
        // An unset active flag is written as true, matching getActive.
        __result.putBoolean("active", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_cartDetailFragment_to_chatActivity;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getActive() {
      // Falls back to true when active was never set, the same default getArguments writes.
      return arguments.containsKey("active") ? (boolean) arguments.get("active") : true;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCartDetailFragmentToChatActivity that = (ActionCartDetailFragmentToChatActivity) object;
      if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
        return false;
      }
      if (getCartId() != that.getCartId()) {
        return false;
      }
      // With active unset in one action and set to true in the other, both read true through
      // getActive, yet the actions are unequal because key presence differs.
      if (arguments.containsKey("active") != that.arguments.containsKey("active")) {
        return false;
      }
      if (getActive() != that.getActive()) {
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
      // For cartId 7 with active left at its true default, the first two steps give 31+7=38 and
      // 38*31+1=1179, before the action id is mixed in.
      result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
      result = 31 * result + (getActive() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCartDetailFragmentToChatActivity(actionId=" + getActionId() + "){"
          + "cartId=" + getCartId()
          + ", active=" + getActive()
          + "}";
    }
  }
}

/*
 * Creates the navigation action from the pack product screen to the shopping cart screen; the
 * action needs no arguments up front. Optional clientId and historic values go into a HashMap
 * through chained setters. getArguments fills in defaults for any value never set before the
 * Bundle is handed to navigation. equals, hashCode and toString read through the getters, so for
 * historic they see the same false default.
 */
package com.torvevel.common.view.cart.pack;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.util.HashMap;

public class PackProductFragmentDirections {
  private PackProductFragmentDirections() {
  }

  @NonNull
  public static ActionPackProductFragmentToShoppingCartFragment actionPackProductFragmentToShoppingCartFragment(
      ) {
    return new ActionPackProductFragmentToShoppingCartFragment();
  }

  public static class ActionPackProductFragmentToShoppingCartFragment implements NavDirections {
    /**
     * Empty until a setter runs, because both keys are optional.
     */
    private final HashMap arguments = new HashMap();

    private ActionPackProductFragmentToShoppingCartFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPackProductFragmentToShoppingCartFragment setClientId(@NonNull String clientId) {
      // Rejects null, so a stored clientId is never null. When clientId was never set, getClientId
      // returns null.
      if (clientId == null) {
        throw new IllegalArgumentException("Argument \"clientId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("clientId", clientId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPackProductFragmentToShoppingCartFragment setHistoric(boolean historic) {
      this.arguments.put("historic", historic);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("clientId")) {
        String clientId = (String) arguments.get("clientId");
        __result.putString("clientId", clientId);
      } else {
        // When clientId was never set, the Bundle gets the four-character text "null", while
        // getClientId on this object still returns a real null.
        __result.putString("clientId", "null");
      }
      if (arguments.containsKey("historic")) {
        boolean historic = (Boolean) arguments.get("historic");
        __result.putBoolean("historic", historic);
      } else {
        // Defaults to false when historic was never set, matching getHistoric.
        __result.putBoolean("historic", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_packProductFragment_to_shoppingCartFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getClientId() {
      return (String) arguments.get("clientId");
    }

    @SuppressWarnings("unchecked")
    public boolean getHistoric() {
      // The presence check avoids unboxing a missing value, which would throw
      // NullPointerException.
      return arguments.containsKey("historic") ? (boolean) arguments.get("historic") : false;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPackProductFragmentToShoppingCartFragment that = (ActionPackProductFragmentToShoppingCartFragment) object;
      if (arguments.containsKey("clientId") != that.arguments.containsKey("clientId")) {
        return false;
      }
      if (getClientId() != null ? !getClientId().equals(that.getClientId()) : that.getClientId() != null) {
        return false;
      }
      // Presence is compared before value. An action with historic set to false therefore does not
      // equal one where historic was never set, even though getHistoric returns false for both and
      // their hash codes match.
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
      result = 31 * result + (getClientId() != null ? getClientId().hashCode() : 0);
      result = 31 * result + (getHistoric() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPackProductFragmentToShoppingCartFragment(actionId=" + getActionId() + "){"
          + "clientId=" + getClientId()
          + ", historic=" + getHistoric()
          + "}";
    }
  }
}

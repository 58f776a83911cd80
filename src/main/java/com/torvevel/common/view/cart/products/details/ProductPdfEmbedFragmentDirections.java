/*
 * Builds the navigation request that moves from the product PDF view to the shopping cart,
 * carrying an optional client id and a historic flag. The static factory returns an empty action,
 * and callers chain setClientId and setHistoric on it. The navigation component then reads
 * getActionId and getArguments to perform the move. Values stay in a private map until
 * getArguments copies them into a Bundle, filling defaults for keys that were never set.
 */
package com.torvevel.common.view.cart.products.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.util.HashMap;

public class ProductPdfEmbedFragmentDirections {

    private ProductPdfEmbedFragmentDirections() {
    }

    @NonNull
    public static ActionProductPdfEmbedFragmentToShoppingCartFragment actionProductPdfEmbedFragmentToShoppingCartFragment() {
        return new ActionProductPdfEmbedFragmentToShoppingCartFragment();
    }

    @SuppressWarnings("unused")
    public static class ActionProductPdfEmbedFragmentToShoppingCartFragment implements NavDirections {

        /**
         * Holds only the arguments the caller actually set, so getArguments and equals can tell an
         * unset key from one that was set.
         */
        private final HashMap arguments = new HashMap();

        private ActionProductPdfEmbedFragmentToShoppingCartFragment() {
        }

        @NonNull
        @SuppressWarnings("unused")
        public ActionProductPdfEmbedFragmentToShoppingCartFragment setClientId(@NonNull String clientId) {
            // Rejects null at run time too, since the annotation alone does not stop a caller from
            // passing null.
            if (clientId == null) {
                throw new IllegalArgumentException(
                        "Argument \"clientId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clientId", clientId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unused")
        public ActionProductPdfEmbedFragmentToShoppingCartFragment setHistoric(boolean usingHistoic) {
            this.arguments.put("historic", usingHistoic);
            return this;
        }

        @Override
        public int getActionId() {
            return R.id.action_productPdfEmbedFragment_to_shoppingCartFragment;
        }

        @NonNull
        @SuppressWarnings({"unchecked", "GrazieInspection"})
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();

            // Unset keys fall back to defaults here, the text "null" for the client id and false
            // for the flag, so the receiving screen always finds both keys in the Bundle.
            if (this.arguments.containsKey("clientId")) {
                __result.putString("clientId", (String) this.arguments.get("clientId"));
            } else {
                __result.putString("clientId", "null");
            }

            if (this.arguments.containsKey("historic")) {
                __result.putBoolean("historic", (Boolean) this.arguments.get("historic"));
            } else {
                __result.putBoolean("historic", false);
            }

            return __result;
        }

        @NonNull
        @SuppressWarnings("unused")
        public String getClientId() {
            return (String) this.arguments.get("clientId");
        }

        @SuppressWarnings("unused")
        public boolean getHistoric() {
            // Reads false when the flag was never set, without unboxing a missing entry.
            return this.arguments.containsKey("historic") && (Boolean) this.arguments.get("historic");
        }

        @Override
        @SuppressWarnings("RedundantIfStatement")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionProductPdfEmbedFragmentToShoppingCartFragment that = (ActionProductPdfEmbedFragmentToShoppingCartFragment) object;
            // Presence is compared before value, so an action with historic set to false differs
            // from one where historic was never set, even though both report false.
            if (arguments.containsKey("clientId") != that.arguments.containsKey("clientId")) {
                return false;
            }
            if (getClientId() != null ? !getClientId().equals(that.getClientId()) : that.getClientId() != null) {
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
            // Combines the fields with the usual multiply-by-31 scheme: with the client id absent,
            // historic true and action id A, the result is 31*(31*(31*1+0)+1)+A = 29822+A.
            result = 31 * result + (getClientId() != null ? getClientId().hashCode() : 0);
            result = 31 * result + (getHistoric() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionProductPdfEmbedFragmentToShoppingCartFragment(actionId=" + getActionId() + "){"
                    + "clientId=" + getClientId()
                    + ", historic=" + getHistoric()
                    + "}";
        }
    }

}

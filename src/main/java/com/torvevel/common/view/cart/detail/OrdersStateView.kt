/*
 * Maps an order's CartState to three display values: an action label, a status label and a colour,
 * each resolved from resources through the given context. All three functions share one shape, in
 * which a null context or null state falls through to a fallback and the when lists every state
 * without an else. The fallbacks differ: getActionText gives "Unknown" for either null, getText
 * gives the unkown_error string for a null state and "" for a null context, and getColor gives
 * white in both cases.
 */
package com.torvevel.common.view.cart.detail

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.calladex.shopperassistant.domain.model.CartState
import com.torvevel.common.R

object OrdersStateView {
    fun getActionText(context: Context?, state: CartState?): String {
        return context?.let {
            // The inner returns leave the function directly, so the outer elvis is reached only
            // when context is null.
            return state?.let { cartState ->
                return when (cartState) {
                    // PENDING and PENDING_PICKUP reuse the same strings as getText; the other
                    // states use action wording instead of status wording.
                    CartState.PENDING -> it.getString(R.string.pending_state)
                    CartState.REJECTED -> it.getString(R.string.rechazar)
                    CartState.CONFIRMED -> it.getString(R.string.confirmar)
                    CartState.PREPARING -> it.getString(R.string.preparar)
                    CartState.PENDING_PICKUP -> it.getString(R.string.pending_pickup_state)
                    CartState.FINALIZED -> it.getString(R.string.finalizar)
                    CartState.CANCELED -> it.getString(R.string.cancelar)
                }
            } ?: run {
                return "Unknown"
            }
        } ?: run {
            "Unknown"
        }
    }
    fun getText(context: Context?, state: CartState?): String {
        return context?.let {
            return state?.let { cartState ->
                return when (cartState) {
                    CartState.PENDING -> it.getString(R.string.pending_state)
                    CartState.REJECTED -> it.getString(R.string.rejected)
                    CartState.CONFIRMED -> it.getString(R.string.accepte_state)
                    CartState.PREPARING -> it.getString(R.string.preparing_state)
                    CartState.PENDING_PICKUP -> it.getString(R.string.pending_pickup_state)
                    CartState.FINALIZED -> it.getString(R.string.finalizing_state)
                    CartState.CANCELED -> it.getString(R.string.canceled_state)
                }
            } ?: run {
                // With a context but no state the caller gets the unkown_error text, whereas a
                // missing context gives an empty string.
                return it.getString(R.string.unkown_error) ?: ""
            }
        } ?: run {
            ""
        }
    }
    fun getColor(context: Context?, state: CartState?): Int {
        return context?.let {
            return state?.let { cartState ->
                return when(cartState) {
                    CartState.PENDING -> ContextCompat.getColor(it, R.color.grey_contact)
                    CartState.REJECTED -> ContextCompat.getColor(it,R.color.red_dark)
                    CartState.CONFIRMED -> ContextCompat.getColor(it, R.color.green_order)
                    // PREPARING and PENDING_PICKUP use platform holo orange shades, and REJECTED
                    // and CANCELED share red_dark, so those two look the same.
                    CartState.PREPARING -> ContextCompat.getColor(it, android.R.color.holo_orange_light)
                    CartState.PENDING_PICKUP -> ContextCompat.getColor(it, android.R.color.holo_orange_dark)
                    CartState.FINALIZED -> ContextCompat.getColor(it, R.color.blue_center)
                    CartState.CANCELED -> ContextCompat.getColor(it, R.color.red_dark)
                }
            } ?: run {
                // A null state resolves android.R.color.white, and a null context returns white
                // as a colour int.
                return@let ContextCompat.getColor(it, android.R.color.white)
            }
        } ?: run {
            Color.WHITE
        }
    }
}

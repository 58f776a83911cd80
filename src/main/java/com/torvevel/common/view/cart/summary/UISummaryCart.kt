/*
 * Defines the three outcomes of a shipping cost request as Event subtypes: loading, a price, or an
 * error.
 */
package com.torvevel.common.view.cart.summary

import com.calladex.shopperassistant.domain.model.EfcError
import com.torvevel.common.view.util.Event

sealed class UISummaryCart: Event() {
    object Loading: UISummaryCart()
    class ShippingCost(val price: Float): UISummaryCart()
    class Error(val type: EfcError, val exception: Exception): UISummaryCart()
}

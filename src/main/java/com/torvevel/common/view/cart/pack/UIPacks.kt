/*
 * Screen states for a pack load: loading, failed with an error type and exception, or loaded with
 * the listed products.
 */
package com.torvevel.common.view.cart.pack

import com.calladex.shopperassistant.domain.model.EfcError
import com.torvevel.common.view.cart.products.ProductListed

sealed class UIPacks {
    object Loading : UIPacks()
    class Error(val type: EfcError, val exception: Exception) : UIPacks()
    class UIPacksLoaded(val packs: List<ProductListed>) : UIPacks()
}

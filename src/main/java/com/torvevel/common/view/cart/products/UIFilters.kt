/*
 * Sealed states for loading brand filters: in progress, failed with an error type and exception,
 * or loaded brand names.
 */
package com.torvevel.common.view.cart.products

import com.calladex.shopperassistant.domain.model.EfcError

sealed class UIFilters {

    object Loading: UIFilters()
    class Error(val type: EfcError, val exception: Exception): UIFilters()

    class UIFiltersLoaded(val brands: List<String>): UIFilters()
}

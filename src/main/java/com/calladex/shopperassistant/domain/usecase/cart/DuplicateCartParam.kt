/*
 * Wraps the Cart that DuplicateCart saves and confirms without deleting.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.Cart

data class DuplicateCartParam(
    val cart: Cart
)

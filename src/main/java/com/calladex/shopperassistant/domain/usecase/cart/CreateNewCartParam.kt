/*
 * Wraps the Cart that CreateNewCart saves, confirms and then deletes.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.Cart

data class CreateNewCartParam(
    val cart: Cart
)

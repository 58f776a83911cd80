/*
 * Holds the cart, product id and optional real weight for SetRealWeightProductCart.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart

class SetRealWeightInCartParam(
    val cart: Cart,
    val idProduct: String,
    val realWeight: Double? = null
)

/*
 * Carries a cart, a product id, a signed quantity change and an optional comment.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart

class AddProductInCartParam(
    val cart: Cart,
    val idProduct: String,
    val quantity: Int,
    val comment: String? = null
)

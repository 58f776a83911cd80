/*
 * Holds the cart, product id and requested quantity passed to SetQuantityProductCart.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart

class SetQuantityProductInCartParam(
    val cart: Cart,
    val idProduct: String,
    val quantity: Int
)

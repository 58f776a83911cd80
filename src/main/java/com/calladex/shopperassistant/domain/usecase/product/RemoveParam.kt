/*
 * Pairs a cart with the id of the product to drop from it.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart

class RemoveParam(cartModel: Cart,
                  val idProductToRemove :String) {
    val cart: Cart
    init {
        cart = cartModel
    }
}

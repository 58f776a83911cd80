/*
 * Removes one product from a cart, recomputes the cart's total and passes both the old and the new
 * cart to the cart service.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.UseCase

class RemoveProductCart(
    val cartService: CartService,
    val updateRemote: Boolean = true,
) : UseCase<RemoveParam, Cart> {

    override suspend fun execute(param: RemoveParam): Cart {
        // The filter drops every product whose id matches, so any duplicates also go, and an
        // unknown id leaves the list unchanged.
        var newList = param.cart.products.filter { product -> product.id != param.idProductToRemove }
        val newCart = param.cart.copy(
            price = Cart.calculateTotalPrice(newList).toFloat(),
            products = newList
        )
        return cartService.patchCart(
            param.cart,
            newCart,
            updateRemote = updateRemote
        )
    }
}

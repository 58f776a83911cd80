/*
 * Sets or clears the delivered flag of one product in a stored cart. execute loads the cart by id
 * and copies each product, changing delivered only where the id matches. It then patches the
 * stored cart with the old and new versions. A missing cart raises InconsistencyCartException.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.UseCase

class CheckProductCart(
    val cartService: CartService
) : UseCase<CheckProductCartParam, Cart> {
    override suspend fun execute(param: CheckProductCartParam): Cart {
        val currentCart = cartService.getCart(param.cartId)
        val listProducts = currentCart?.products?.map {
            // If no id matches, the products are unchanged but the cart is still patched.
            it.copy(delivered = if (it.id == param.productId) param.checked else it.delivered)
        }
        val newCart = currentCart?.copy(products = listProducts ?: emptyList())
        if (currentCart != null && newCart != null)
            return cartService.patchCart(currentCart, newCart)
        else
            throw InconsistencyCartException()
    }
}

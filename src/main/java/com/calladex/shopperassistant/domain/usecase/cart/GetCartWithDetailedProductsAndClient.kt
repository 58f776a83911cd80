/*
 * Loads one cart and then its owner's client record, and returns both together.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.UseCase
import com.calladex.shopperassistant.domain.usecase.product.InconsistencyCartException

/**
 * A cart by its number (local first, then remote or historic) and the client who owns it.
 */
class GetCartWithDetailedProductsAndClient(
    private val cartService: CartService,
    private val accountService: AccountService
) : UseCase<ProductCartParam, CartWithDetailedProductsAndClient> {

    override suspend fun execute(param: ProductCartParam): CartWithDetailedProductsAndClient {
        // A null cart from getCart becomes InconsistencyCartException, so the client lookup only
        // runs once a cart has been found.
        val cart = cartService.getCart(param.cartId, param.historic) ?: throw InconsistencyCartException()
        // The owner is looked up by the cart's literalCid, not by the current session.
        val client = accountService.getClient(cart.literalCid)
        return CartWithDetailedProductsAndClient(cart, client)
    }
}

package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * A cart by its number with its coupons and the client who owns it, read from the server
 * (the cart detail screen shows what the center sees).
 */
class GetCartWithDetailedProductClientCoupons(
    private val cartService: CartService,
    private val accountService: AccountService,
    private val couponService: CouponService
) : UseCase<ProductCartParam, CartWithDetailedProductsAndClient> {

    override suspend fun execute(param: ProductCartParam): CartWithDetailedProductsAndClient {
        val cart = cartService.getRemoteCart(param.cartId, param.historic)
        val client = accountService.getClient(cart.literalCid)
        return CartWithDetailedProductsAndClient(cart, client)
    }
}

/*
 * Runs the same save, confirm and chat-room steps as CreateNewCart, but keeps the input cart and
 * returns Unit instead of the confirmed cart.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

class DuplicateCart(
    private val cartService: CartService,
    private val chatService: ChatService
) : UseCase<DuplicateCartParam, Unit> {
    override suspend fun execute(param: DuplicateCartParam) {
        val cart = param.cart
        val cartSaved = cartService.saveCart(cart)
        // The confirmed cart returned here is discarded.
        cartService.confirmCart(
            cartSaved.cartNumber,
            cart.delivery,
            cart.deliveryAddress,
            cart.collectDate,
            cart.collectHour,
            cart.deliveryDate,
            cart.deliveryHour,
            cart.observations
        )

        // The room is keyed by the saved cart's center, CID and number.
        chatService.createRoomIfNotExists(
            cartSaved.literalCenter,
            cartSaved.literalCid,
            cartSaved.cartNumber
        )
    }
}

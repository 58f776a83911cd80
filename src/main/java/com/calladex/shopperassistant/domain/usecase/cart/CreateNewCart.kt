/*
 * Places a new cart: saves it, confirms it under the saved cart number using the input cart's
 * delivery details, ensures a chat room exists, then deletes the input cart and returns the
 * confirmed one.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

class CreateNewCart(
    private val cartService: CartService,
    private val chatService: ChatService
) : UseCase<CreateNewCartParam, Cart> {
    override suspend fun execute(param: CreateNewCartParam): Cart {
        val cart = param.cart
        val cartSaved = cartService.saveCart(cart)
        val confirmedCart = cartService.confirmCart(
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
        // This runs last, so an exception in any earlier step leaves the input cart undeleted.
        cartService.deleteCart(param.cart)
        return confirmedCart
    }
}

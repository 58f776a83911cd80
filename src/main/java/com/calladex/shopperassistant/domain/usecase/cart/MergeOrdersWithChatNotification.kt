package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * Sets on each cart whether its chat room (named by the cart number) has messages the logged
 * client has not read.
 */
class MergeOrdersWithChatNotification(
    private val accountService: AccountService,
    private val chatService: ChatService,
    private val centerService: CenterService
) : UseCase<List<CartWithDetailedProducts>, List<CartWithDetailedProducts>> {

    override suspend fun execute(param: List<CartWithDetailedProducts>): List<CartWithDetailedProducts> {
        val user = accountService.getSession()?.literalCID ?: return param
        return param.map { cart ->
            cart.toCartWithDetailedProducts(
                cart.center,
                chatService.hasNonReadMessages(user, cart.cartNumber.toString())
            )
        }
    }
}

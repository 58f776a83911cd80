package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * True when the chat of any of the logged client's carts in progress has unread messages.
 */
class HasNewMessages(
    private val cartService: CartService,
    private val chatService: ChatService,
    private val accountService: AccountService
) : UseCase<Void?, Boolean> {

    override suspend fun execute(param: Void?): Boolean {
        val user = accountService.getSession()?.literalCID ?: return false
        return cartService.getCartsByClient(historical = false, updateLocalStorage = false)
            .filter {
                it.state == CartState.CONFIRMED || it.state == CartState.PREPARING || it.state == CartState.PENDING_PICKUP
            }
            .any { chatService.hasNonReadMessages(user, it.cartNumber.toString()) }
    }
}

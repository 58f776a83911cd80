/*
 * Returns an empty list when there is no session. Otherwise it loads the client's carts with the
 * param's flags and loads the centers without forcing a remote fetch. It then attaches to each
 * cart the center with the same literalCenter.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * The logged client's carts, each with its center. The unread-messages flag is left false:
 * MergeOrdersWithChatNotification sets it for the carts in progress.
 */
class GetAllCarts(
    private val cartService: CartService,
    private val accountService: AccountService,
    private val chatService: ChatService,
    private val centerService: CenterService
) : UseCase<GetAllCartWithProductsParam, List<CartWithDetailedProducts>> {

    override suspend fun execute(param: GetAllCartWithProductsParam): List<CartWithDetailedProducts> {
        // A null session ends here with an empty list, before any cart is fetched.
        accountService.getSession() ?: return emptyList()
        val carts = cartService.getCartsByClient(param.historical, param.forceRefresh, param.updateLocalStorage)
        val centers = centerService.getCenters(forceRemote = false)
        // find takes the first center whose literalCenter matches. A cart with no match gets a
        // null center rather than being dropped, and carts keep the order the service returned.
        return carts.map { cart ->
            cart.toCartWithDetailedProducts(centers.find { it.literalCenter == cart.literalCenter })
        }
    }
}

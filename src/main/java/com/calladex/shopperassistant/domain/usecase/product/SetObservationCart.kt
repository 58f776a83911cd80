/*
 * Replaces a stored cart's observations with the given text plus a contact marker, then patches
 * the cart.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.UseCase

class SetObservationCart (
    val cartService: CartService
) : UseCase<SetObservationParam, Cart>{

    override suspend fun execute(param: SetObservationParam):Cart{
        // A missing cart id fails with InconsistencyCartException before anything is changed.
        val cart = cartService.getCart(param.cartId) ?: throw InconsistencyCartException()
        val updatedCart = cart.copy(observations = param.observation+addPhoneAndChatIfNeeded(cart))
        return cartService.patchCart(cart, updatedCart)
    }

    private fun addPhoneAndChatIfNeeded(cart: Cart): String {
        // The else branch binds as "" + (phone check), so a chat cart gets only the chat key,
        // otherwise the phone key or nothing; both never appear together.
        return if(cart.hasContactChat()) cart.observationChatKey() else
            "" + if(cart.hasContactPhone()) cart.observationPhoneKey() else ""

    }
}

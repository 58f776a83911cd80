/*
 * Builds the HasNewMessages use case from the cart, chat and account services in the Koin scope,
 * and returns a new instance on each call.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.cart.HasNewMessages

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HasNewMessagesFactory : Lambda<HasNewMessages>(2), Function2<Scope, DefinitionParameters, HasNewMessages> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HasNewMessages {
        // The services are passed in the order cart, chat, account. MoreViewModelFactory in turn
        // asks its scope for a HasNewMessages.
        return HasNewMessages(
            scope.get<CartService>(),
            scope.get<ChatService>(),
            scope.get<AccountService>()
        )
    }
}

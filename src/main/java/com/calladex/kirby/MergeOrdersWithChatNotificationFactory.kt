/*
 * Produces MergeOrdersWithChatNotification from the account, chat and center services looked up in
 * the Koin scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.cart.MergeOrdersWithChatNotification
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MergeOrdersWithChatNotificationFactory: Function2<Scope, DefinitionParameters, MergeOrdersWithChatNotification> {

    /**
     * GetAllCartsFactory resolves these same three services plus CartService. Here only the three
     * are passed, in account, chat, center order, and p2 is ignored.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        MergeOrdersWithChatNotification(
            p1.get(AccountService::class, null, null),
            p1.get(ChatService::class, null, null),
            p1.get(CenterService::class, null, null),
        )
}

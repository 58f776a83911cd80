/*
 * Supplies ChatViewModel instances for Koin. The object acts as a two-argument function over a
 * scope and definition parameters, and each call resolves four services from that scope and builds
 * a new view model.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.service.NotificationService
import com.torvevel.common.view.chat.ChatViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChatViewModelFactory : Lambda<ChatViewModel>(2), Function2<Scope, DefinitionParameters, ChatViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChatViewModel {
        // Services are passed by position as account, cart, notification and chat, in the order
        // the constructor declares them.
        return ChatViewModel(
            scope.get<AccountService>(),
            scope.get<CartService>(),
            scope.get<NotificationService>(),
            scope.get<ChatService>()
        )
    }
}

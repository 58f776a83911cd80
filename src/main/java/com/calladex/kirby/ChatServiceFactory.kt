/*
 * Koin definition that returns a new FirebaseChat as the ChatService, resolving nothing from the
 * scope and ignoring the definition parameters.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.ChatService
import com.torvevel.common.framework.firebasechat.FirebaseChat
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatServiceFactory: (Scope, DefinitionParameters) -> ChatService {

    override fun invoke(scope: Scope, param: DefinitionParameters): ChatService {
        return FirebaseChat()
    }
}

/*
 * Creates the CreateNewCart use case from a cart service and a chat service, both fetched from the
 * Koin scope when invoked.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateNewCartDefinition : Function2<Scope, DefinitionParameters, CreateNewCart> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CreateNewCart(
        cartService = scope.get(),
        chatService = scope.get()
    )
}

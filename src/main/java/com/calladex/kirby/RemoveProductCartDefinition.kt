/*
 * Gives Koin a RemoveProductCart use case backed by the cart service resolved from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.RemoveProductCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoveProductCartDefinition : Function2<Scope, DefinitionParameters, RemoveProductCart> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : RemoveProductCart {
        // The cart service is looked up by type on each invoke.
        return RemoveProductCart(
                cartService =  scope.get()
            )
    }
}

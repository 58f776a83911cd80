/*
 * Builds SetObservationCart for Koin on the cart service taken from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.SetObservationCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SetObservationCartDefinition : Function2<Scope, DefinitionParameters, SetObservationCart> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : SetObservationCart {
        // Like RemoveProductCart, it depends only on the cart service, resolved by its declared
        // type.
        return SetObservationCart(
                cartService =  scope.get()
            )
    }
}

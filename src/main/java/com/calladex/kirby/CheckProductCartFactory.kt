/*
 * Creates a CheckProductCart. Its only dependency, CartService, is looked up from the given Koin
 * scope, and the definition parameters are ignored.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.product.CheckProductCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CheckProductCartFactory: Function2<Scope, DefinitionParameters, CheckProductCart> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        CheckProductCart(
            p1.get(CartService::class, null, null),
        )
}

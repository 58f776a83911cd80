/*
 * Koin definition that builds SetRealWeightProductCart from two dependencies resolved in the
 * scope, each matched by its constructor parameter type, and ignores the definition parameters.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.SetRealWeightProductCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SetRealWeightProductCartFactory: (Scope, DefinitionParameters) -> SetRealWeightProductCart {

    override fun invoke(scope: Scope, param: DefinitionParameters): SetRealWeightProductCart {
        return SetRealWeightProductCart(scope.get(), scope.get())
    }
}

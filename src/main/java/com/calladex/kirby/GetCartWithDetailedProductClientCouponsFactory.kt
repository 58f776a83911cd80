/*
 * Koin definition that builds the GetCartWithDetailedProductClientCoupons use case from three
 * dependencies resolved in the scope; it ignores the definition parameters, so callers cannot pass
 * runtime values through them.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductClientCoupons
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetCartWithDetailedProductClientCouponsFactory: (Scope, DefinitionParameters) -> GetCartWithDetailedProductClientCoupons {

    override fun invoke(scope: Scope, param: DefinitionParameters): GetCartWithDetailedProductClientCoupons {
        return GetCartWithDetailedProductClientCoupons(scope.get(), scope.get(), scope.get())
    }
}

/*
 * Supplies GetCachedRandomProducts to Koin, built on the product service from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.GetCachedRandomProducts
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetCachedRandomProductsDefinition : Function2<Scope, DefinitionParameters, GetCachedRandomProducts> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : GetCachedRandomProducts {
        // Only the product service is needed, and the scope is consulted once per invoke.
        return GetCachedRandomProducts(
                productService =  scope.get()
            )
    }
}

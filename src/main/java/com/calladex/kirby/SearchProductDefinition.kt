/*
 * Builds the SearchProduct use case from a product service and an account service, both resolved
 * from the Koin scope by type.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.SearchProduct
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchProductDefinition : Function2<Scope, DefinitionParameters, SearchProduct> {
    // The second constructor parameter keeps its default value
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SearchProduct(
        productService = scope.get(),
        accountService = scope.get()
    )
}

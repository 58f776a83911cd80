/*
 * Builds GetProductDetail around one product service from the Koin scope;
 * ShoppingCartViewModelDefinition asks the scope for this use case.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.GetProductDetail
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetProductDetailDefinition : Function2<Scope, DefinitionParameters, GetProductDetail> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetProductDetail(
        productService = scope.get()
    )
}

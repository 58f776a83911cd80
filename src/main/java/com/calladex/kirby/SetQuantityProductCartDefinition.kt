/*
 * Builds SetQuantityProductCart from a product-cart service and a product service;
 * ShoppingCartViewModelDefinition requests this use case from the same scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.SetQuantityProductCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetQuantityProductCartDefinition :
    Function2<Scope, DefinitionParameters, SetQuantityProductCart> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SetQuantityProductCart(
        productCartService = scope.get(),
        productService = scope.get()
    )
}

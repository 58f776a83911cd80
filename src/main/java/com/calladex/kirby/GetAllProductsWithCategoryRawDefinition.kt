/*
 * Builds GetAllProductsWithCategoryRaw for Koin from a product service and an account service
 * resolved in the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.GetAllProductsWithCategoryRaw
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetAllProductsWithCategoryRawDefinition : Function2<Scope, DefinitionParameters, GetAllProductsWithCategoryRaw> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : GetAllProductsWithCategoryRaw {
        // Both arguments are named, so they match by name, and reordering the constructor's
        // parameters needs no edit here.
        return GetAllProductsWithCategoryRaw(
                productService =  scope.get(),
                accountService =  scope.get()
            )
    }
}

/*
 * Builds a ProductSelectionViewModel from two product use cases, GetAllProductsWithCategoryRaw and
 * SearchProduct, both resolved from the Koin scope given to invoke.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.GetAllProductsWithCategoryRaw
import com.calladex.shopperassistant.domain.usecase.product.SearchProduct
import com.torvevel.common.view.cart.products.ProductSelectionViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProductSelectionViewModelFactory : Lambda<ProductSelectionViewModel>(2), Function2<Scope, DefinitionParameters, ProductSelectionViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProductSelectionViewModel {
        // Unlike most factories here, this one passes in only use cases and no service, with the
        // category listing first and the search second.
        return ProductSelectionViewModel(
            scope.get<GetAllProductsWithCategoryRaw>(),
            scope.get<SearchProduct>()
        )
    }
}

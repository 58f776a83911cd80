/*
 * Builds a NewCartViewModel for Koin from four services resolved in the scope passed to invoke:
 * cart, account, center and product. Each call produces a separate view model.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ProductService
import com.torvevel.common.view.newcart.NewCartViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewCartViewModelFactory : Lambda<NewCartViewModel>(2), Function2<Scope, DefinitionParameters, NewCartViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewCartViewModel {
        // All four lookups run before construction, so a missing definition for any service fails
        // the call without creating a view model.
        return NewCartViewModel(
            scope.get<CartService>(),
            scope.get<AccountService>(),
            scope.get<CenterService>(),
            scope.get<ProductService>()
        )
    }
}

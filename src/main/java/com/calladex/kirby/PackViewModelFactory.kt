/*
 * Creates a PackViewModel whose only dependency is ProductService, looked up in the Koin scope on
 * each call. A new view model is returned every time.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.ProductService
import com.torvevel.common.view.cart.pack.PackViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PackViewModelFactory : Lambda<PackViewModel>(2), Function2<Scope, DefinitionParameters, PackViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PackViewModel {
        return PackViewModel(
            scope.get<ProductService>()
        )
    }
}

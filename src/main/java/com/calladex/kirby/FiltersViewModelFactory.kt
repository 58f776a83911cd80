/*
 * Creates a FiltersViewModel whose only dependency is CenterService, looked up in the Koin scope
 * passed to invoke. Each call builds a new instance.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.CenterService
import com.torvevel.common.view.cart.products.FiltersViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FiltersViewModelFactory : Lambda<FiltersViewModel>(2), Function2<Scope, DefinitionParameters, FiltersViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FiltersViewModel {
        return FiltersViewModel(
            scope.get<CenterService>()
        )
    }
}

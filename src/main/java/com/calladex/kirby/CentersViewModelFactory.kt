/*
 * Creates a CentersViewModel by taking AccountService and CenterService from the given Koin scope.
 * Each invoke call returns a new instance.
 */
package com.calladex.kirby

import com.calladex.kirby.view.centers.CentersViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CentersViewModelFactory : Lambda<CentersViewModel>(2), Function2<Scope, DefinitionParameters, CentersViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CentersViewModel {
        // If either service has no definition in the scope, the lookup fails before the view model
        // is constructed.
        return CentersViewModel(
            scope.get<AccountService>(),
            scope.get<CenterService>()
        )
    }
}

/*
 * Builds a FolletosViewModel from AccountService and FolletoService, which are taken from the Koin
 * scope at call time.
 */
package com.calladex.kirby

import com.calladex.kirby.view.folletos.FolletosViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.FolletoService

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FolletosViewModelFactory : Lambda<FolletosViewModel>(2), Function2<Scope, DefinitionParameters, FolletosViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FolletosViewModel {
        // Account service goes first and FolletoService second. If either has no definition in the
        // scope, the lookup fails before construction.
        return FolletosViewModel(
            scope.get<AccountService>(),
            scope.get<FolletoService>()
        )
    }
}

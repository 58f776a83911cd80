/*
 * Creates SplashViewModel for Koin and gives it the IsUserClientLogged use case from the scope.
 */
package com.calladex.kirby

import com.calladex.kirby.view.splash.SplashViewModel
import com.calladex.shopperassistant.domain.usecase.login.IsUserClientLogged
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashViewModelFactory : Function2<Scope, DefinitionParameters, SplashViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashViewModel {
        // The single dependency is looked up every time this function runs, and the parameters go
        // unused.
        return SplashViewModel(
            scope.get<IsUserClientLogged>(),
        )
    }
}

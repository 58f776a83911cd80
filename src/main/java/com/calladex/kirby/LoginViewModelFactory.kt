/*
 * Koin definition that builds LoginViewModel from three dependencies resolved in the scope; it
 * does not read the definition parameters, so it takes no runtime arguments.
 */
package com.calladex.kirby

import com.calladex.kirby.view.login_client.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginViewModelFactory: (Scope, DefinitionParameters) -> LoginViewModel {

    override fun invoke(scope: Scope, param: DefinitionParameters): LoginViewModel {
        return LoginViewModel(scope.get(), scope.get(), scope.get())
    }
}

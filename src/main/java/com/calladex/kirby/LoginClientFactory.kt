/*
 * Koin definition that builds the LoginClient use case from four dependencies resolved in the
 * scope, each typed by its constructor parameter position.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginClientFactory: (Scope, DefinitionParameters) -> LoginClient {

    override fun invoke(scope: Scope, param: DefinitionParameters): LoginClient {
        return LoginClient(scope.get(), scope.get(), scope.get(), scope.get())
    }
}

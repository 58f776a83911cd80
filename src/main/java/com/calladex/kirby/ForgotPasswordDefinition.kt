/*
 * Builds the ForgotPassword use case for Koin on top of the account service from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ForgotPasswordDefinition : Function2<Scope, DefinitionParameters, ForgotPassword> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : ForgotPassword {
        // Like DropOut and Logout, it resolves the account service by type on each call.
        return ForgotPassword(
                accountService =  scope.get()
            )
    }
}

/*
 * Gives Koin a DropOut use case built on the account service resolved from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.login.DropOut
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DropOutDefinition : Function2<Scope, DefinitionParameters, DropOut> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : DropOut {
        // The lookup happens on each invoke, not when this object is first loaded.
        return DropOut(
                accountService =  scope.get()
            )
    }
}

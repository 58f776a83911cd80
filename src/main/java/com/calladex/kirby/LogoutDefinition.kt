/*
 * Assembles the Logout use case for Koin, handing it eight services drawn from the scope, from the
 * account and cart services down to the center service.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.login.Logout
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LogoutDefinition : Function2<Scope, DefinitionParameters, Logout> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : Logout {
        // If any one of the eight types lacks a Koin definition, resolution fails and no Logout is
        // built.
        return Logout(
                accountService =  scope.get(),
                cartService =  scope.get(),
                productService =  scope.get(),
                applicationStorage =  scope.get(),
                drawService =  scope.get(),
                recipeService =  scope.get(),
                folletoService =  scope.get(),
                centerService =  scope.get()
            )
    }
}

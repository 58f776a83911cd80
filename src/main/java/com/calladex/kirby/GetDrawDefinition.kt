/*
 * Builds GetDraw from an account service and a draw service, both resolved from the Koin scope
 * when the definition is invoked.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.draw.GetDraw
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetDrawDefinition : Function2<Scope, DefinitionParameters, GetDraw> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetDraw(
        accountService = scope.get(),
        drawService = scope.get()
    )
}

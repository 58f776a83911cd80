/*
 * Builds GetAllDraw from an account service and a draw service resolved from the Koin scope, the
 * same pair GetDraw takes.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.draw.GetAllDraw
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAllDrawDefinition : Function2<Scope, DefinitionParameters, GetAllDraw> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetAllDraw(
        accountService = scope.get(),
        drawService = scope.get()
    )
}

/*
 * Assembles DrawViewModel from the getAllDraws, getDraw and participateDraw dependencies, each
 * pulled from the Koin scope by its declared type.
 */
package com.calladex.kirby

import com.calladex.kirby.view.draw.DrawViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DrawViewModelDefinition :
    Function2<Scope, DefinitionParameters, DrawViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DrawViewModel(
        getAllDraws = scope.get(),
        getDraw = scope.get(),
        participateDraw = scope.get()
    )
}

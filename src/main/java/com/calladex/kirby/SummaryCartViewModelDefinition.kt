/*
 * Builds SummaryCartViewModel from an account service and a cart service, resolved from the Koin
 * scope each time the definition runs.
 */
package com.calladex.kirby

import com.torvevel.common.view.cart.summary.SummaryCartViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SummaryCartViewModelDefinition : Function2<Scope, DefinitionParameters, SummaryCartViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SummaryCartViewModel(
        accountService = scope.get(),
        cartService = scope.get()
    )
}

/*
 * Builds a CardViewModel with five dependencies, each resolved from the Koin scope by its
 * constructor parameter's type.
 */
package com.calladex.kirby

import com.calladex.kirby.view.profile.CardViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CardViewModelDefinition : Function2<Scope, DefinitionParameters, CardViewModel> {
    /**
     * The definition parameters passed at creation go unused, so callers cannot supply any of
     * these values directly.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CardViewModel(
        accountService = scope.get(),
        centerService = scope.get(),
        languageManager = scope.get(),
        changeLanguage = scope.get(),
        logout = scope.get()
    )
}

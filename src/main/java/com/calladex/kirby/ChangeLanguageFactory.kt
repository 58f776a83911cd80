/*
 * Koin definition that builds ChangeLanguage from seven dependencies resolved in the scope, each
 * typed by its constructor parameter, and leaves the definition parameters unused.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.ChangeLanguage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChangeLanguageFactory: (Scope, DefinitionParameters) -> ChangeLanguage {

    override fun invoke(scope: Scope, param: DefinitionParameters): ChangeLanguage {
        return ChangeLanguage(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
    }
}

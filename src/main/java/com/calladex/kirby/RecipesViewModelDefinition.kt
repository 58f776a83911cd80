/*
 * Builds RecipesViewModel with a recipe service resolved from the Koin scope, ignoring any
 * definition parameters passed at creation.
 */
package com.calladex.kirby

import com.calladex.kirby.view.recipes.RecipesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecipesViewModelDefinition :
    Function2<Scope, DefinitionParameters, RecipesViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = RecipesViewModel(
        recipeService = scope.get()
    )
}

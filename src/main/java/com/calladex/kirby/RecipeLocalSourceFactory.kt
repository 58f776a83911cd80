/*
 * Supplies RecipeLocalSource as an in-memory RecipeMemoryLocalSource. Invoke reads neither the
 * scope nor the parameters and constructs a new instance on every call.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.local.RecipeMemoryLocalSource
import com.calladex.shopperassistant.domain.service.sources.RecipeLocalSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RecipeLocalSourceFactory: Function2<Scope, DefinitionParameters, RecipeLocalSource> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) = RecipeMemoryLocalSource()
}

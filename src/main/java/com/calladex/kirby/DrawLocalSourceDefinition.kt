/*
 * Supplies DrawLocalSource as an in-memory DrawMemoryLocalSource.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.local.DrawMemoryLocalSource
import com.calladex.shopperassistant.domain.service.sources.DrawLocalSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DrawLocalSourceDefinition : Function2<Scope, DefinitionParameters, DrawLocalSource> {
    /**
     * Nothing is resolved from the scope; each invocation constructs a new instance, so any
     * sharing depends on how Koin caches this definition's result.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DrawLocalSource = DrawMemoryLocalSource()
}

/*
 * Supplies Koin with the FolletoLocalSource implementation that the domain layer depends on.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.sources.FolletoLocalSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FolletoLocalSourceSingle : Function2<Scope, DefinitionParameters, FolletoLocalSource> {
    /**
     * Nothing is read from the scope or the parameters, and the fully qualified name is needed
     * because the imported domain interface has the same simple name.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FolletoLocalSource {
        // Data-layer implementation bound to the domain source interface
        return com.calladex.shopperassistant.data.repository.local.FolletoLocalSource()
    }
}

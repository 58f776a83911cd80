/*
 * Koin definition that builds DrawRepository as the DrawService from two dependencies resolved in
 * the scope, each matched by its constructor parameter type.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.DrawRepository
import com.calladex.shopperassistant.domain.service.DrawService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DrawServiceFactory: (Scope, DefinitionParameters) -> DrawService {

    override fun invoke(scope: Scope, param: DefinitionParameters): DrawService {
        return DrawRepository(scope.get(), scope.get())
    }
}

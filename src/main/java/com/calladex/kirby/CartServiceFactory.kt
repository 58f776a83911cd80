/*
 * Koin definition that supplies CartRepository as the CartService and ignores its definition
 * parameters.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.CartRepository
import com.calladex.shopperassistant.domain.service.CartService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CartServiceFactory: (Scope, DefinitionParameters) -> CartService {

    override fun invoke(scope: Scope, param: DefinitionParameters): CartService {
        // Each scope.get() resolves the type expected by its constructor position, so all three
        // types must be registered in the scope.
        return CartRepository(scope.get(), scope.get(), scope.get())
    }
}

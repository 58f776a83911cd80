/*
 * Koin definition that supplies ProductRepository as the ProductService, resolving its four
 * constructor dependencies from the scope by type; if any of those types is not registered,
 * resolution fails.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.ProductRepository
import com.calladex.shopperassistant.domain.service.ProductService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProductServiceFactory: (Scope, DefinitionParameters) -> ProductService {

    override fun invoke(scope: Scope, param: DefinitionParameters): ProductService {
        return ProductRepository(scope.get(), scope.get(), scope.get(), scope.get())
    }
}

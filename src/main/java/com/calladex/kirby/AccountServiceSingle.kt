/*
 * Builds the AccountService for Koin by backing the domain interface with the data-layer
 * AccountRepository, whose five constructor arguments all come from the same scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.AccountRepository
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorage
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.DeviceReader
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.sources.ClientLocalSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccountServiceSingle : Function2<Scope, DefinitionParameters, AccountService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountService {
        // Each scope.get looks its type up in the loaded Koin graph and fails if no definition
        // exists; the arguments are positional, so their order must match the AccountRepository
        // constructor.
        return AccountRepository(
            scope.get<ShopperAssistantService>(),
            scope.get<SecureStorage>(),
            scope.get<DeviceReader>(),
            scope.get<ClientLocalSource>(),
            scope.get<LanguageManager>(),
        )
    }
}

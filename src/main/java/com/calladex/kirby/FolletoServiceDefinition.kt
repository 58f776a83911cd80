/*
 * Answers Koin requests for the FolletoService interface with a FolletoRepository, wiring in four
 * collaborators from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.FolletoRepository
import com.calladex.shopperassistant.domain.service.FolletoService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FolletoServiceDefinition : Function2<Scope, DefinitionParameters, FolletoService> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : FolletoService {
        // The return type is the interface, so callers see only FolletoService; the two shopper
        // services, the local source and the file storage resolve in the written order.
        return FolletoRepository(
                shopperService =  scope.get(),
                publicShopperService =  scope.get(),
                folletoLocalSource =  scope.get(),
                fileStorage =  scope.get()
            )
    }
}

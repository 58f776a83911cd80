/*
 * Assembles the GetAllTickets use case from two services resolved in the Koin scope, passing them
 * positionally in constructor order.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.usecase.ticket.GetAllTickets
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetAllTicketsFactory : Function2<Scope, DefinitionParameters, GetAllTickets> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetAllTickets {
        // If AccountService is bound through AccountServiceSingle, resolving it here also resolves
        // that object's five dependencies.
        return GetAllTickets(
            scope.get<AccountService>(),
            scope.get<TicketService>()
        )
    }
}

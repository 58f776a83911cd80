/*
 * Creates TicketViewModel for Koin with the GetAllTickets use case resolved from the scope.
 */
package com.calladex.kirby

import com.calladex.kirby.view.ticket.TicketViewModel
import com.calladex.shopperassistant.domain.usecase.ticket.GetAllTickets
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TicketViewModelFactory : Function2<Scope, DefinitionParameters, TicketViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TicketViewModel {
        // If GetAllTicketsFactory builds GetAllTickets, this lookup pulls in both an
        // AccountService and a TicketService.
        return TicketViewModel(
            scope.get<GetAllTickets>()
        )
    }
}

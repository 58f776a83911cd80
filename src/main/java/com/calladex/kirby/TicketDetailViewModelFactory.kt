/*
 * Creates TicketDetailViewModel for Koin and hands it the GetTicketDetail use case, which
 * GetTicketDetailFactory can build from a TicketService.
 */
package com.calladex.kirby

import com.calladex.kirby.view.ticket.ticketDetail.TicketDetailViewModel
import com.calladex.shopperassistant.domain.usecase.ticket.GetTicketDetail
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TicketDetailViewModelFactory : Function2<Scope, DefinitionParameters, TicketDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TicketDetailViewModel {
        // Nothing from the definition parameters is passed on.
        return TicketDetailViewModel(
            scope.get<GetTicketDetail>()
        )
    }
}

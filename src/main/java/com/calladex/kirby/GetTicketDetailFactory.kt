/*
 * Creates the GetTicketDetail use case for Koin with the TicketService found in the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.usecase.ticket.GetTicketDetail
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetTicketDetailFactory : Function2<Scope, DefinitionParameters, GetTicketDetail> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetTicketDetail {
        // Resolution fails if no TicketService definition is loaded, and the parameters argument
        // is not read.
        return GetTicketDetail(scope.get<TicketService>())
    }
}

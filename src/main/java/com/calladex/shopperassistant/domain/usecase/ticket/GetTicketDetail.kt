/*
 * Fetches a single ticket by its literalTicket key from the ticket service and returns the
 * service's result, null included, without changes.
 */
package com.calladex.shopperassistant.domain.usecase.ticket

import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetTicketDetail(
    private val service: TicketService
): UseCase<String, Ticket?> {

    override suspend fun execute(literalTicket: String): Ticket? {
        return service.getTicket(literalTicket = literalTicket)
    }
}

/*
 * Lists the tickets in a date range for the signed-in account, ordered by ticket date in the
 * direction the params ask for.
 */
package com.calladex.shopperassistant.domain.usecase.ticket

import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetAllTickets(
    private val accountService: AccountService,
    private val service: TicketService,
) : UseCase<TicketsParams, List<Ticket>> {

    override suspend fun execute(params: TicketsParams): List<Ticket> {
        val session = accountService.getSession()

        // With no session or no literalCID, an empty list is returned before the service is
        // queried.
        if (session?.literalCID == null) return listOf()

        val tickets = service.getTickets(from = params.dateIni, to = params.dateFin, withCenter = params.withCenter)
        return if (params.ascendente) {
            tickets!!.sortedBy { ticket -> ticket.ticketDate }
        } else {
            // Descending order reverses the ascending sort: dates 3, 1, 2 become 1, 2, 3, then 3,
            // 2, 1.
            tickets!!.sortedBy { ticket -> ticket.ticketDate }.asReversed()
        }

    }

}

/*
 * Declares suspending ticket reads, either a single ticket by its literal or a list between two
 * nullable java.util.Date bounds.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Ticket
import java.util.Date

interface TicketService {
    suspend fun getTicket(literalTicket: String): Ticket?
    suspend fun getTickets(from: Date?, to: Date?, withCenter: Boolean): List<Ticket>?
}

/*
 * Local ticket store with get, set and delete for a single ticket, plus bulk counterparts.
 * getAllTickets returns a non-null list, while getTicket returns a nullable one.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Ticket

interface TicketLocalSource {

    fun getTicket(literalTicket:String): Ticket?

    fun setTicket(ticket: Ticket)

    fun deleteAll()

    fun setAllTickets(tickets: List<Ticket>)

    fun getAllTickets(): List<Ticket>

    fun deleteTicket(literalTicket: String)
}

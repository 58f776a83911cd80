/*
 * Keeps tickets in an in-memory map keyed by each ticket's literalTicket. The map is created on
 * the first write, so reads before any write return null or an empty list, and deletes before any
 * write do nothing. setTicket adds or overwrites one entry, while setAllTickets replaces the whole
 * map.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.service.sources.TicketLocalSource

class TicketMemoryLocalSource : TicketLocalSource {

    var ticketsCache: MutableMap<String, Ticket>? = null

    override fun getTicket(literalTicket: String): Ticket? =
        ticketsCache?.get(literalTicket)

    override fun setTicket(ticket: Ticket) {
        if (ticketsCache == null) ticketsCache = mutableMapOf()
        ticketsCache!!.put(ticket.literalTicket, ticket)
    }

    override fun setAllTickets(tickets: List<Ticket>) {
        if (ticketsCache == null) ticketsCache = mutableMapOf()
        ticketsCache?.clear()
        // When several tickets share a literalTicket, associateBy keeps the last one in the list.
        ticketsCache = tickets.associateBy { it.literalTicket }.toMutableMap()
    }

    override fun getAllTickets(): List<Ticket> =
        if (ticketsCache == null) { listOf() } else ticketsCache!!.values.toList()

    override fun deleteTicket(literalTicket: String) {
        ticketsCache?.remove(literalTicket)
    }

    override fun deleteAll() {
        ticketsCache?.clear()
    }
}

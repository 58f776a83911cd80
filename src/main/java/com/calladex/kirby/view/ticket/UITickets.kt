/*
 * States the ticket screen renders: loading, a fetched ticket list, or an error with its type and
 * exception.
 */
package com.calladex.kirby.view.ticket

import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Ticket

sealed class UITickets {
    object Loading: UITickets()
    class TicketsListed(val tickets: List<Ticket>): UITickets()
    class Error(val type: EfcError, val e: Exception): UITickets()
}

/*
 * Lists the three screen states the view model emits and the fragment renders: Loading, a loaded
 * ticket, or an error.
 */
package com.calladex.kirby.view.ticket.ticketDetail

import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Ticket

sealed class UITicketDetail {
    object Loading : UITicketDetail()
    class ShoppingListDetailed(val ticket: Ticket?) : UITicketDetail()
    class Error(val type: EfcError, val e: Exception) : UITicketDetail()
}

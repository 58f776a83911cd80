/*
 * Row data: an optional ticket, an optional date, and a header flag that defaults to false.
 */
package com.calladex.kirby.view.ticket

import com.calladex.shopperassistant.domain.model.Ticket
import java.util.Date

data class TicketItem(
    val ticket: Ticket?,
    val date: Date? = null,
    val isHeader: Boolean = false
)

/*
 * Holds one purchase ticket with its center details, date, totals and product lines; the companion
 * builds an empty placeholder ticket.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

/**
 * Data class for Ticket Data
 */
open class Ticket(
    val literalTicket: String,
    val literalCID: String,
    val literalCenter: String,
    val literalCompany: String?,
    val centerAddress: String,
    val centerDescription: String,
    val centerName: String,
    val ticketDate: Date,
    val ticketHour: String,
    val ticketTotal: String,
    val ticketProducts: List<TicketProduct>,
    val html: String?,
) {
    companion object {
        /**
         * Fills the ticket, CID and center identifiers of the empty ticket.
         */
        const val NO_ID: String = ""

        /**
         * Each call stamps ticketDate with the current time and returns a new instance.
         */
        fun getEmptyTicket(): Ticket =
            Ticket(NO_ID, NO_ID, NO_ID, null, "", "", "", Date(), "", "", emptyList(), null)
    }
}

/*
 * Holds one ticket's header data, its product lines as TicketProduct entries and an optional html
 * string, with every value kept as text.
 */
package com.calladex.shopperassistant.data.repository.remote.response.tickets

/**
 * Only literalCenter and ticketDate must be given; every other field defaults to null, including
 * the product list, so readers must handle null.
 */
data class Ticket(
    val centerAddress: String? = null,
    val centerDescription: String? = null,
    val centerName: String? = null,
    val dateCreation: String? = null,
    val literalCID: String? = null,
    val literalCenter: String,
    val literalCompany: String? = null,
    val literalTicket: String? = null,
    val serviceUserCreation: String? = null,
    val ticketDate: String,
    val ticketHour: String? = null,
    val ticketProductResponseList: List<TicketProduct>? = null,
    val ticketTotal: String? = null,
    val html: String? = null
)

/*
 * Wraps one page of Ticket results with page number, size, element counts and first/last flags;
 * sort is left untyped as Any.
 */
package com.calladex.shopperassistant.data.repository.remote.response.tickets

data class Tickets(
    val content: List<Ticket>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Any,
    val totalElements: Int,
    val totalPages: Int
)

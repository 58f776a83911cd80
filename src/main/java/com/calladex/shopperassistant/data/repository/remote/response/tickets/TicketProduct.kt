/*
 * Describes one Ticket product line; price, quantity and totals stay strings, and only the promo
 * and creation fields may be null.
 */
package com.calladex.shopperassistant.data.repository.remote.response.tickets

data class TicketProduct(
    val dateCreation: String? = null,
    val productDesc: String,
    val productEAN: String,
    val productPrice: String,
    val productPromo: String? = null,
    val productQuantity: String,
    val productTotal: String,
    val serviceUserCreation: String? = null
)

/*
 * Filters and ordering for ticket listing; both dates default to null.
 */
package com.calladex.shopperassistant.domain.usecase.ticket

import java.util.Date

data class TicketsParams (
    val dateIni: Date? = null,
    val dateFin: Date? = null,
    val ascendente:Boolean,
    val withCenter:Boolean
)

/*
 * Holds one street name together with a start and an end house number.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class StreetResponse(
    val endNumber: Int,
    val startNumber: Int,
    val street: String
)

/*
 * Pairs a date held as a Long with its list of hour strings.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class PeriodsAvailableResponse(
    val date: Long,
    val hours: List<String>
)

/*
 * Describes a maintenance window by its day text, start, end and message, all as strings.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class MaintenancePeriodResponse(
    val dayText: String,
    val startPeriod: String,
    val endPeriod: String,
    val message: String
)

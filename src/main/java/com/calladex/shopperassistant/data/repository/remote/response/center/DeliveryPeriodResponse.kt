/*
 * Describes a delivery window for one day number; its times are kept as strings.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class DeliveryPeriodResponse(
    val day: Int,
    val endPeriod: String,
    val maxPreparationHour: String,
    val startPeriod: String
)

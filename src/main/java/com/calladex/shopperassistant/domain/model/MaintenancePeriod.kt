/*
 * Immutable value holding a maintenance window's day label, start, end and message.
 */
package com.calladex.shopperassistant.domain.model

data class MaintenancePeriod(
        val dayText: String,
        val startPeriod: String,
        val endPeriod: String,
        val message: String)

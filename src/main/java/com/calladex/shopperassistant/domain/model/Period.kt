/*
 * Immutable schedule slot with a numeric day, start and end strings, and a maximum preparation
 * hour.
 */
package com.calladex.shopperassistant.domain.model

data class Period(
        val day: Int,
        val startPeriod: String,
        val endPeriod: String,
        val maxPreparationHour: String)

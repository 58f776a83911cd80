/*
 * Pairs an optional delivery date with its list of hour strings.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

data class DeliveryPeriod(
    val date: Date?,
    val hours: List<String>
)

/*
 * Immutable description of a draw with optional dates, texts, state and image; counts default to
 * zero, flags to false and winner names to an empty list, so every field may be omitted.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

data class Draw(
    val description: String? = null,
    val endDate: Date? = null,
    val legalText: String? = null,
    val literalDraw: String? = null,
    val sameWinner: Boolean = false,
    val shortDescription: String? = null,
    val startDate: Date? = null,
    val state: DrawState? = null,
    val image: String? = null,
    val numParticipations: Int = 0,
    val isDefault: Boolean = false,
    val winnerName: List<String> = listOf(),
    val numAvailableParticipations: Int = 0
)

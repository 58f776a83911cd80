/*
 * Outcome of a draw participation, with optional draw and award text.
 */
package com.calladex.shopperassistant.domain.model

data class Participation(
    val literalDraw: String? = null,
    val literalAward: String? = null,
    val isAwarded: Boolean,
    val noParticipations: Boolean,
    val message: String?
)

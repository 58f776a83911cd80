package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Equality compares the draw and client together.
 */
data class ParticipateRequest(
    val literalDraw: String?,
    val literalCID: String?
)

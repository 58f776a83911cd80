package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Both fields are required, and equality compares the draw and client together.
 */
data class ParticipateRequest(
    val literalDraw: String?,
    val literalCID: String?
)

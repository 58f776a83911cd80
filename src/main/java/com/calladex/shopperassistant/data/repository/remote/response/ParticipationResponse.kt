/*
 * Holds a participation result; as a plain class, not a data class, it compares by reference, and
 * only awardResponse and literalCID are non-null.
 */
package com.calladex.shopperassistant.data.repository.remote.response

class ParticipationResponse(
    val drawDate: String?,
    val awardResponse: AwardResponse,
    val literalCID: String,
    val literalDraw: String?,
    val participationDate: String?,
    val participationMessage: String?,
    val serviceUserCreation: String?
)

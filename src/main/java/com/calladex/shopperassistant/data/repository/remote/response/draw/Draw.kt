/*
 * Describes a single draw: its texts, participation counts, optional dates and state, images, and
 * winners.
 */
package com.calladex.shopperassistant.data.repository.remote.response.draw

data class Draw(
    val dateCreation: Long?,
    val dateModification: Long?,
    val description: String,
    val legalText: String,
    val literalDraw: String,
    val numAvailableParticipations: Long,
    val sameWinner: Boolean,
    val serviceUserCreation: String,
    val serviceUserModification: String,
    val shortDescription: String,
    val numParticipations: Int,
    val endDate: Long?,
    val startDate: Long?,
    val state: String?,
    val drawImageResponseList: List<ArticleImageResponse>,
    val winnerResponseList: List<Winner>,
)

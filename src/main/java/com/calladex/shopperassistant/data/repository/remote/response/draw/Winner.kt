/*
 * Holds one draw winner record, with both dates stored as Long numbers.
 */
package com.calladex.shopperassistant.data.repository.remote.response.draw

data class Winner(
    val literalDraw: String,
    val literalCID: String,
    val consumerName: String,
    val drawDate: Long,
    val participationDate: Long
)

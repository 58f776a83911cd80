/*
 * Immutable notification value tied to a room.
 */
package com.calladex.shopperassistant.domain.model

data class Notification(
        val id : Long = 0,
        val room: String,
        val messages: String
)

package com.calladex.kirby.framework.room.entity

data class Notification(
    val room: String,
    val messages: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore id.
     */
    var id: Long = 0
}

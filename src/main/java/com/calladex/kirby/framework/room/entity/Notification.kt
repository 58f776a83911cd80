/*
 * Room entity pairing a room string with its messages text.
 */
package com.calladex.kirby.framework.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications")
data class Notification(
    val room: String,
    val messages: String
) {
    /**
     * Declared outside the constructor, so equals and hashCode ignore id; Room generates it on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}

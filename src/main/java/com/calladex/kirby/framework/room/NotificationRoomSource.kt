/*
 * Room DAO for the notifications table, read whole or filtered by room.
 */
package com.calladex.kirby.framework.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calladex.kirby.framework.room.entity.Notification

@Dao
interface NotificationRoomSource {

    @Query("select * from notifications")
    fun getAllNotifications(): List<Notification>

    @Query("select n.* from notifications n where n.room = :room")
    fun getAllNotificationsByRoom(room: String): List<Notification>

    /**
     * Inserts that conflict with an existing row are skipped silently rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg notification: Notification)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg notification: Notification)

    /**
     * Room matches the row to delete by its primary key.
     */
    @Delete
    fun delete(notification: Notification)
}

/*
 * Room database for the cart and notification tables at schema version 1. DataConverter handles
 * the list columns, and the getters supply the DAOs that the local sources call.
 */
package com.calladex.kirby.framework.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.calladex.kirby.framework.room.entity.Cart
import com.calladex.kirby.framework.room.entity.Notification

@Database(entities = [Cart::class, Notification::class], version = 1, exportSchema = false)
@TypeConverters(DataConverter::class)
abstract class AppDatabase: RoomDatabase() {
    abstract fun cartLocalSource(): CartRoomSource
    abstract fun notificationLocalSource(): NotificationRoomSource
}

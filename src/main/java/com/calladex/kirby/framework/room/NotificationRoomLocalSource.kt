/*
 * Implements NotificationService on the Room notification DAO, copying id, room and messages
 * between entity and domain objects. Reads and removal work per room. Removal fetches the room's
 * rows and deletes them one at a time.
 */
package com.calladex.kirby.framework.room

import com.calladex.shopperassistant.domain.model.Notification
import com.calladex.shopperassistant.domain.service.NotificationService

class NotificationRoomLocalSource(val db: AppDatabase) : NotificationService {

    override fun getAllNotifications(): List<Notification> {
        return db.notificationLocalSource().getAllNotifications().map {
            Notification(id = it.id, room = it.room, messages = it.messages)
        }
    }

    override fun removeNotificationsByRoom(room: String) {
        db.notificationLocalSource().getAllNotificationsByRoom(room).forEach {
            db.notificationLocalSource().delete(it)
        }
    }

    override fun getNotificationByRoom(room: String): List<Notification> {
        return db.notificationLocalSource().getAllNotificationsByRoom(room).map {
            Notification(id = it.id, room = it.room, messages = it.messages)
        }
    }

    override fun setNotifications(notifications: List<Notification>) {
        notifications.forEach {
            // The incoming id is not passed, so each insert uses the entity's own id default. A
            // conflicting row is skipped by the DAO's IGNORE strategy.
            db.notificationLocalSource().insert(com.calladex.kirby.framework.room.entity.Notification(room = it.room, messages = it.messages))
        }
    }

}

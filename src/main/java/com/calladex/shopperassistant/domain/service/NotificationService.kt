/*
 * Stores notifications and reads or removes them by room.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Notification

interface NotificationService {

    /**
     * Takes the whole list in one call.
     */
    fun setNotifications(notifications: List<Notification>)

    /**
     * Filters the stored notifications by room.
     */
    fun getNotificationByRoom(room: String): List<Notification>

    /**
     * Removes every notification for the given room.
     */
    fun removeNotificationsByRoom(room: String)

    fun getAllNotifications(): List<Notification>

}

/*
 * Parses a Firebase message's data payload in the constructor, then reports whether it is a
 * displayable notification or a chat message. All parsing runs in one try, so a failure at any
 * step leaves later fields at their defaults while earlier ones keep their values.
 */
package com.torvevel.common.view.util

import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class NotificationManager(notification: RemoteMessage) {
    var title: String? = null
    var messageData: String? = null
    var action: String? = null
    var isChat: Boolean = false
    var cartNumber: String? = null


    init {
        try {
            // Strips one wrapping quote at each end, e.g. "\"Hi\"" becomes Hi.
            title = notification.data["title"]?.removePrefix("\"")?.removeSuffix("\"")
            messageData = notification.data["message"]?.removePrefix("\"")?.removeSuffix("\"")
            action = notification.data["action"]
            isChat = notification.data["chat"] == "true"
            // If action is missing, isn't JSON or lacks cartNumber, this throws and cartNumber
            // stays null, which makes isValidChat false.
            cartNumber = JSONObject(action).getString("cartNumber")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The literal "undefined" counts as no message.
     */
    fun isValidNotification() = !title.isNullOrEmpty()
            && !messageData.isNullOrEmpty()
            && messageData != "undefined"

    fun isValidChat() = cartNumber != null &&
            !messageData.isNullOrEmpty()
            && messageData != "undefined"
            && isChat


}

package com.calladex.kirby.framework.messaging

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.TaskStackBuilder

import com.calladex.kirby.view.main.MainActivity
import com.calladex.shopperassistant.domain.model.Notification
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.service.NotificationService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torvevel.common.view.cart.list.CartListActivity
import com.torvevel.common.view.chat.ChatActivity
import com.torvevel.common.view.util.NotificationBuilder
import com.torvevel.common.view.util.NotificationManager

import org.koin.android.ext.android.inject

/**
 * Servicio que recibe los mensajes push.
 * Se arma cualquier notificación informativa push.
 * Luego, en modo chat, a través del servicio de notificación se guarda
 * el mensaje del chat correspondiente.
 *
 * Se extrae la actividad en donde se encuentra el usuario para no
 * mostrar la notificación de chat cuando ya está en el chat.
 */
class KirbyFirebaseMessagingService : FirebaseMessagingService() {
    val TAG = KirbyFirebaseMessagingService::class.java.canonicalName
    val accountService : AccountService by inject()
    val notificationService : NotificationService by inject()
    val chatService : ChatService by inject()


    override fun onMessageReceived(notification : RemoteMessage) {
        Log.i(TAG, "Notification received ${notification.data}")
        /* Parche para que el mensaje no se dispare y coloque el chat cuando se
        esta en el mismo.
         */
        val actManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Reads the top activity so chat pushes are not shown while the chat screen is open. No
        // task is returned when the push itself started the process. On recent Android versions
        // only this app's own tasks are reported.
        val currentActivity =
            actManager.getRunningTasks(1).firstOrNull()?.topActivity
        // Compared by substring of the class name below.
        val currentActivityName = currentActivity?.className ?: ""

        val notificationManager = NotificationManager(notification)
        if (notificationManager.isValidNotification()) {
            val intent = if (!notificationManager.isChat) {
                Intent(applicationContext, CartListActivity::class.java)
            } else {
                Intent(applicationContext, ChatActivity::class.java)
            }
            val cartNumber = notificationManager.cartNumber
            // The cartId extra is set only when a cart number is present.
            cartNumber?.toLong()?.let {
                intent.putExtra("cartId", it)
            }
            if (notificationManager.isChat && currentActivityName.contains(
                    "ChatActivity"
                )
            ) {
                /* No se dispara la notificación */
            } else {
                val stackBuilder =
                    TaskStackBuilder.create(applicationContext) // add the parents of the target activity to the stack,
                // Builds a back stack of MainActivity, then CartListActivity, then the target, so
                // Back from the notification passes through them.
                stackBuilder.addParentStack(MainActivity::class.java)
                stackBuilder.addParentStack(CartListActivity::class.java)
                // followed by the target activity itself
                stackBuilder.addNextIntentWithParentStack(intent)
                // Fixed request code 5 with FLAG_UPDATE_CURRENT means each push overwrites the
                // extras of the previous pending intent. Android 12 and later require an explicit
                // mutability flag.
                val intentPending = stackBuilder?.getPendingIntent(
                    5,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                val notification = NotificationBuilder.buildNotifications(
                    applicationContext, intentPending, notificationManager.title,
                    notificationManager.messageData, false
                )
                val manager = applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
                // Fixed id 0: a new notification replaces the one already shown.
                manager.notify(0, notification)
            }
        }

        // Runs whether or not a notification was shown, so chat messages are stored even while the
        // chat is open. The !! relies on isValidChat guaranteeing a cart number and message.
        if (notificationManager.isValidChat()) {
            notificationService.setNotifications(listOf(Notification(room = notificationManager.cartNumber!!,
                messages = notificationManager.messageData!!)))
        } else {
            // Reached by any message isValidChat rejects, not only malformed chat ones.
            Log.e(TAG, "Chat push message without room data is ->$notification")
        }
        super.onMessageReceived(notification)
    }

    override fun onNewToken(token : String) {
        Log.i(TAG, "New token received")
        // Without a session the token is only logged as missing and not sent or retried here.
        val customerId = accountService.getSession()?.literalCID
        if (customerId != null) {
            chatService.pushToken(customerId, token)
        } else {
            Log.e(TAG, "User in session is empty")
        }
    }

}

package com.torvevel.common.view.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.torvevel.common.R

object NotificationBuilder {

    /**
     * A notification on the app's channel (created on Android 8 and later) that opens pendingIntent and is dismissed
     * when tapped; ongoing keeps it from being swiped away.
     */
    fun buildNotifications(
        context: Context,
        pendingIntent: PendingIntent?,
        title: String?,
        message: String?,
        ongoing: Boolean
    ): Notification {
        val channelId = context.getString(R.string.notification_channel_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    context.getString(R.string.notification_channel_name),
                    android.app.NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setOngoing(ongoing)
            .build()
    }
}

/*
 * Feeds FCM messages and tokens to KirbyFirebaseMessagingService and follows what the app does
 * with them. push() builds a RemoteMessage whose title, message and action are JSON-encoded
 * strings, with an optional chat flag. receive() delivers it through Orders.background and returns
 * the intent the resulting notification opens, which the tests then start with KirbyApp.start.
 * Every test logs in first, and the order tests place an order so the push carries a real cart
 * number. The token test reads back, from Firebase Realtime Database, the token stored under the
 * default login's user.
 */
package com.calladex.kirby.framework.messaging

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.testing.login
import com.calladex.kirby.view.splash.SplashActivity
import com.calladex.shopperassistant.domain.service.NotificationService
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.RemoteMessage
import com.torvevel.common.view.cart.Orders
import com.torvevel.common.view.cart.list.CartListActivity
import com.torvevel.common.view.chat.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J2 push notifications: FCM messages and tokens as KirbyFirebaseMessagingService receives them. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * With lazy, the service is created on first use, after the rule and login have run;
     * setupService creates it and calls onCreate.
     */
    private val service by lazy { Robolectric.setupService(KirbyFirebaseMessagingService::class.java) }

    private fun push(cartNumber: Long, chat: Boolean) = RemoteMessage.Builder("kirby@fcm.googleapis.com")
        .addData("title", "\"Pedido $cartNumber\"")
        .addData("message", "\"Ya está listo\"")
        .addData("action", "{\"cartNumber\":\"$cartNumber\"}")
        .apply { if (chat) addData("chat", "true") }
        .build()

    /** FCM delivers on a worker thread; the notification's tap opens the last intent of its stack. */
    private fun receive(message: RemoteMessage): Intent {
        // Reading the lazy property here initialises it on the calling thread, before the
        // background block uses it.
        val service = service // created on the main thread, as Android creates services
        Orders.background { service.onMessageReceived(message) }
        val manager = KirbyApp.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted, so each test receives a
        // single push.
        val notification = shadowOf(manager).allNotifications.single()
        // The last saved intent of the content PendingIntent is the top of the stack it starts.
        return shadowOf(notification.contentIntent).savedIntents.last()
    }

    @Test
    fun aChatPushShowsANotificationThatOpensTheChatAndStoresTheMessage() {
        KirbyApp.login()
        val order = Orders.place()

        val tap = receive(push(order.cartNumber, chat = true))
        // Comparing pairs checks the target class and the cartId extra together; a missing extra
        // reads as 0 and fails.
        assertEquals(ChatActivity::class.java.name to order.cartNumber, tap.component!!.className to tap.getLongExtra("cartId", 0))
        val stored = Orders.background { KoinContextHandler.get().get<NotificationService>().getNotificationByRoom("${order.cartNumber}") }
        // Notifications are looked up by room, which is the cart number as text.
        assertEquals(listOf("Ya está listo"), stored.map { it.messages })

        val chat = KirbyApp.start(tap)
        // The wait only passes once the started chat activity's visible texts include "Chat C001".
        KirbyApp.waitUntil("the chat of the order") { KirbyApp.screen(chat).contains("Chat C001") }
    }

    @Test
    fun anOrderPushOpensTheListOnThatOrder() {
        KirbyApp.login()
        val order = Orders.place()

        val tap = receive(push(order.cartNumber, chat = false))
        // An order push targets CartListActivity instead of the chat.
        assertEquals(CartListActivity::class.java.name, tap.component!!.className)
        val list = KirbyApp.start(tap)
        KirbyApp.waitUntil("the notified order") { KirbyApp.screen(list).contains("Pedido: ${order.cartNumber}") }
    }

    @Test
    fun theSplashActionExtraOpensTheChatOfTheOrder() {
        KirbyApp.login()
        val order = Orders.place()
        // The splash finishes in onCreate, so Android never starts it (nor its session check): only create is driven.
        Robolectric.buildActivity(SplashActivity::class.java, Intent(KirbyApp.application, SplashActivity::class.java)
            .putExtra("action", "{\"cartNumber\":\"${order.cartNumber}\"}").putExtra("chat", "true")).create()
        // Idling runs what onCreate posted, so the queued intents are in place before they are
        // read.
        KirbyApp.idle()
        // The whole stack is started at once; the top (last started, ChatActivity) is the one shown.
        val chat = KirbyApp.nextStarted()!!
        // The chat intent must carry the order's cart number from the action extra.
        assertEquals(ChatActivity::class.java.name to order.cartNumber, chat.component!!.className to chat.getLongExtra("cartId", 0))
    }

    @Test
    fun aNewTokenIsPushedToTheLoggedClient() {
        KirbyApp.login()
        // onNewToken is called directly; the new value "token-2" is what the wait below looks for.
        service.onNewToken("token-2")
        var token: Any? = null
        // The path uses the login's default user id. A single-value listener reads the node once
        // and stores the value in token.
        FirebaseDatabase.getInstance().getReference("users/12345678Z/token").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                token = data.getValue()
            }

            // A cancelled read leaves token null, so the wait ends in its timeout message.
            override fun onCancelled(error: DatabaseError) {}
        })
        KirbyApp.waitUntil("the token stored") { token == "token-2" }
    }
}

/*
 * Robolectric tests of an order's chat, each run on a freshly placed order. Helpers open the order
 * detail, tap its chat button, build ChatActivity from the Intent that tap started, and type and
 * send. read() checks what landed in the database. The tests cover a sent message and the visit
 * recorded on pause, a ChatService message showing as unread, and a canceled order's read-only
 * chat.
 */
package com.torvevel.common.view.chat

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.testing.login
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.service.ChatService
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.torvevel.common.R
import com.torvevel.common.view.cart.Orders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** J33 order chat: from the order detail, through the Functions and Realtime Database stand-ins. */
@RunWith(RobolectricTestRunner::class)
class OrderChatTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * Runs before each test so messages left by an earlier test cannot break the exact one-message
     * check.
     */
    @Before
    fun emptyChats() = Orders.clearChats()

    /** The value at a path of the chat database, read as the app reads it. */
    private fun read(path: String): Any? {
        var value: Any? = null
        // A separate flag is needed because an absent path reads as null, so value alone cannot
        // tell a finished read from a pending one.
        var read = false
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                value = data.getValue()
                read = true
            }

            // A cancelled read leaves read false, so the wait below is never satisfied.
            override fun onCancelled(error: DatabaseError) {}
        })
        KirbyApp.waitUntil("$path read") { read }
        return value
    }

    private fun detail(cartNumber: Long): Activity {
        val list = Orders.openList(cartNumber)
        KirbyApp.waitUntil("the order detail") { KirbyApp.screen(list).contains("Pedido: $cartNumber") }
        return list
    }

    /** Taps the detail's chat button and starts the chat it asks for; the controller drives its lifecycle. */
    private fun openChat(detail: Activity): ActivityController<ChatActivity> {
        KirbyApp.click(detail.findViewById(R.id.chatImage))
        // The chat Intent appears only after the tap is handled, so peekStarted is polled before
        // nextStarted supplies it.
        KirbyApp.waitUntil("the chat to be asked for") { KirbyApp.peekStarted() != null }
        // setup() runs create, start and resume; the controller is returned so a test can pause
        // the chat later.
        return Robolectric.buildActivity(ChatActivity::class.java, KirbyApp.nextStarted()).setup()
    }

    private fun send(chat: Activity, text: String) {
        chat.findViewById<TextInputLayout>(R.id.inputMessage).editText!!.setText(text)
        KirbyApp.click(chat.findViewById(R.id.sendButton))
    }

    @Test
    fun aMessageSentInTheOrderChatIsReadBackAndTheVisitRecorded() {
        KirbyApp.login()
        val order = Orders.place()
        val controller = openChat(detail(order.cartNumber))
        val chat = controller.get()
        assertEquals("12345678Z", read("rooms_metadata/${order.cartNumber}/user2"))

        // The empty send comes first; the exact one-element list checked below shows it added
        // nothing to the room.
        send(chat, "")
        send(chat, "¿Podéis añadir pan?")
        KirbyApp.waitUntil("the message in the chat") { KirbyApp.screen(chat).contains("¿Podéis añadir pan?") }
        val room = read("rooms/${order.cartNumber}") as Map<*, *>
        assertEquals(listOf("¿Podéis añadir pan?"), room.values.map { (it as Map<*, *>)["text"] })

        // The lastVisitUser2 write is awaited, not assumed to happen at once.
        controller.pause()
        KirbyApp.waitUntil("the visit recorded") { read("rooms_metadata/${order.cartNumber}/lastVisitUser2") != null }
    }

    @Test
    fun aCenterMessageShowsAsUnreadOnTheListAndTheDetail() {
        KirbyApp.login()
        val order = Orders.place()
        // The message goes straight through ChatService with sender C001, bypassing the chat
        // screen.
        KoinContextHandler.get().get<ChatService>().sendMessage("${order.cartNumber}", "C001", "Ya está listo")
        KirbyApp.waitUntil("the room's last message") { read("rooms_metadata/${order.cartNumber}/lastMessage") != null }

        val list = Orders.openList()
        KirbyApp.waitUntil("the unread dot on the list") {
            val rows = list.findViewById<RecyclerView>(R.id.listCarts)
            (0 until rows.childCount).any { rows.getChildAt(it).findViewById<View>(R.id.newMessages).isShown }
        }
        val detail = detail(order.cartNumber)
        KirbyApp.waitUntil("the unread badge on the detail") { detail.findViewById<View>(R.id.badge).isShown }
    }

    @Test
    fun theChatOfAHistoricOrderIsReadOnly() {
        KirbyApp.login()
        val order = Orders.place()
        Orders.setState(order.cartNumber, CartState.CANCELED)
        val chat = openChat(detail(order.cartNumber)).get()
        // The default of true makes a missing extra fail too, so the Intent must carry active set
        // to false.
        assertFalse(chat.intent.getBooleanExtra("active", true))
        assertFalse(chat.findViewById<View>(R.id.sendButton).isEnabled)
        assertFalse(chat.findViewById<View>(R.id.inputMessage).isEnabled)
    }
}

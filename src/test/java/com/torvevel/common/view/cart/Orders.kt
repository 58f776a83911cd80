package com.torvevel.common.view.cart

import android.content.Intent
import com.calladex.kirby.testing.KirbyApp
import com.calladex.shopperassistant.domain.model.Address
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCart
import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCartParam
import com.google.firebase.database.FirebaseDatabase
import com.torvevel.common.view.cart.list.CartListActivity
import kotlinx.coroutines.runBlocking
import org.koin.core.context.KoinContextHandler
import java.util.Date
import kotlin.concurrent.thread

/** Orders for the tests of the orders screens, placed and moved through the app's own use cases and services. */
object Orders {
    const val CHAT_AND_PHONE = "Sin bolsas\$chat\$\$telefono\$"

    private val carts get() = KoinContextHandler.get().get<CartService>()

    /**
     * Runs app code off the test (main) thread while the main looper idles: the Firebase stand-ins answer on the
     * main looper, so blocking it would never let them answer.
     */
    fun <T> background(block: suspend () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching { runBlocking { block() } } }
        KirbyApp.waitUntil("app work in the background") { result != null }
        return result!!.getOrThrow()
    }

    /**
     * Places an order of 2 × each of [products] products from P0002_ES on for the logged client, as the checkout does
     * (CreateNewCart): a pickup, or a home delivery.
     */
    fun place(observations: String = CHAT_AND_PHONE, products: Int = 1, delivery: Boolean = false): Cart = background {
        val lines = (2 until 2 + products).map { n ->
            ProductLite("P%04d_ES".format(n), 2, "Leche", 1.1, 0.99, segmentId = null, segment = null, offerText = null,
                byWeight = false, totalWeight = 0.0, weightPerUnit = 1.0, categories = emptyList())
        }
        val day = Date(System.currentTimeMillis() + 86_400_000)
        val cart = carts.createNewCart().copy(products = lines, delivery = delivery, observations = observations,
            collectDate = day, collectHour = "10:00-12:00", deliveryDate = day, deliveryHour = "10:00-12:00",
            deliveryAddress = Address("Carrer Major", "1", "", "08001", "Barcelona"))
        KoinContextHandler.get().get<CreateNewCart>().execute(CreateNewCartParam(cart))
    }

    /** Moves an order on the server, as the center's app would. */
    fun setState(cartNumber: Long, state: CartState) {
        background { carts.getRemoteCart(cartNumber, false).let { carts.patchCart(it, it.copy(state = state)) } }
    }

    fun serverState(cartNumber: Long): CartState = background { carts.getRemoteCart(cartNumber, false).state }

    /** "mis pedidos", started as the More tab starts it; a cartId extra as a notification gives it. */
    fun openList(cartId: Long? = null) = KirbyApp.start(
        Intent(KirbyApp.application, CartListActivity::class.java).apply { cartId?.let { putExtra("cartId", it) } }
    )

    /** Empties the chat database stand-in, which lives as long as the test JVM. */
    fun clearChats() {
        FirebaseDatabase.getInstance().getReference().removeValue()
        KirbyApp.idle()
    }
}

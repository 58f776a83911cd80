/*
 * Robolectric tests for the orders list and the order detail. They seed orders on the server
 * through Orders.place, and Orders.setState moves them to other states. They then open the list
 * directly or with a cartId extra. row() polls the list's adapter for an order's position, scrolls
 * it into view and returns the matching child. openRow taps that row and waits for the detail. The
 * tests read the screen text, the nav controller's destination and the intents the app asks to
 * start. Most tests log in first, since without a session the list shows an error and closes.
 */
package com.torvevel.common.view.cart

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.testing.login
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.service.CartService
import com.torvevel.common.R
import com.torvevel.common.view.cart.list.OrdersAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J31 orders list and J32 order detail, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * Looks up a view by id on this activity. The result may be null if the id is not in the
     * current screen.
     */
    private fun Activity.button(id: Int) = findViewById<View>(id)

    /**
     * All text currently shown on the activity's screen, used for contains checks.
     */
    private fun Activity.screen() = KirbyApp.screen(this)

    /** The texts of the list row of an order, scrolled into view as a user scrolls (rows are taller than half the screen). */
    private fun row(list: Activity, cartNumber: Long): View {
        // Returns the first laid-out row whose texts contain "pedido: N". Rows that are not laid
        // out have no child view, so they are invisible here.
        fun shown() = list.findViewById<RecyclerView>(R.id.listCarts)?.let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) } }
            ?.firstOrNull { KirbyApp.texts(it).any { t -> t.contains("pedido: $cartNumber") } }
        KirbyApp.waitUntil("order $cartNumber in the list") {
            val rows = list.findViewById<RecyclerView>(R.id.listCarts)
            (rows?.adapter as? OrdersAdapter)?.data?.indexOfFirst { it.cartNumber == cartNumber }?.let { if (it >= 0) rows!!.scrollToPosition(it) }
            shown() != null
        }
        // Safe to unwrap, because the wait above returns only once shown() found the row.
        return shown()!!
    }

    /** Opens the order of a list row by its number, as a tap does. */
    private fun openRow(list: Activity, cartNumber: Long) {
        KirbyApp.click(row(list, cartNumber))
        // The detail header uses a capital "Pedido:", which tells it apart from the list rows'
        // "pedido:".
        KirbyApp.waitUntil("the detail of $cartNumber") { list.screen().contains("Pedido: $cartNumber") }
    }

    private fun confirmDialog() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Taps the positive button of the latest dialog, which the cancel and session-error flows
        // both use.
        KirbyApp.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun ordersListShowsActiveAndHistoricOrdersAndOpensOne() {
        KirbyApp.login()
        KirbyApp.launch()
        val placed = Orders.place()

        val list = Orders.openList()
        // The freshly placed order shows as confirmed. Order 1000 already exists on the server and
        // must show as finished, so active and historic orders appear together.
        assertTrue(KirbyApp.texts(row(list, placed.cartNumber)).joinToString().contains("Estado: Confirmado"))
        assertTrue(KirbyApp.texts(row(list, 1000)).joinToString().contains("Estado: Finalizado"))
        assertTrue(list.screen(), list.screen().contains("Mis pedidos"))

        openRow(list, 1000)
        assertTrue(list.screen(), list.screen().contains("Sin bolsas"))
    }

    @Test
    fun aPendingOrderShowsTheCartShortcutOnTheMainScreen() {
        KirbyApp.login()
        Orders.place()
        val main = KirbyApp.launch()
        // The shortcut view belongs to the shared library's resources, hence the fully qualified
        // R.
        KirbyApp.waitUntil("the cart shortcut") { main.findViewById<View>(com.calladex.kirby.R.id.goCartButton).isShown }
        // After a further second of idling the shortcut must still be shown, not just flash and
        // hide.
        KirbyApp.idleFor(1000)
        assertTrue(main.findViewById<View>(com.calladex.kirby.R.id.goCartButton).isShown)
    }

    @Test
    fun aCartIdExtraOpensThatOrder() {
        KirbyApp.login()
        val placed = Orders.place()
        val list = Orders.openList(placed.cartNumber)
        // Opening the list with the order's cartId must land on that order's detail without a tap.
        KirbyApp.waitUntil("the notified order") { list.screen().contains("Pedido: ${placed.cartNumber}") }

        // Back leads to the list, which does not open the notified order again.
        list.onBackPressed()
        KirbyApp.idleFor(500)
        // After Back, the current destination must be the list fragment, proving the extra did not
        // reopen the detail.
        assertEquals(R.id.cartsClientFragment, Navigation.findNavController(list, R.id.cartListNavHost).currentDestination!!.id)
    }

    @Test
    fun withoutASessionTheListShowsTheSessionErrorAndCloses() {
        val list = Orders.openList()
        KirbyApp.waitUntil("the session error") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's message view is compared with the app's own session-error string.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(KirbyApp.application.getString(R.string.order_session_error), message)
        confirmDialog()
        // Confirming the session-error dialog must close the list activity.
        assertTrue(list.isFinishing)
    }

    @Test
    fun orderDetailShowsTheOrderAndCancellingReachesTheServer() {
        KirbyApp.login()
        val placed = Orders.place()
        val list = Orders.openList()
        openRow(list, placed.cartNumber)
        val detail = list.screen()
        assertTrue(detail, detail.contains("Confirmado") && detail.contains("Leche") && detail.contains("Sin bolsas"))

        KirbyApp.click(list.button(R.id.cancelButton))
        confirmDialog()
        KirbyApp.waitUntil("the cancelled state") { list.screen().contains("Cancelado") }
        // The cancellation must show on screen and also be stored on the server as CANCELED.
        assertEquals(CartState.CANCELED, Orders.serverState(placed.cartNumber))
    }

    @Test
    fun orderDetailListsUpToFiveProductsAndTotalsWithShipping() {
        KirbyApp.login()
        val five = Orders.place(products = 5, delivery = true)
        val eight = Orders.place(products = 8)
        val list = Orders.openList()
        fun names() = CatalogueSteps.rows(list).keys.toList()
        // Keeps only the digits and commas of a price text and reads the comma as the decimal
        // point. For example "12,34 €" becomes 12.34.
        fun amount(id: Int) = list.findViewById<TextView>(id).text.filter { it.isDigit() || it == ',' }.toString().replace(',', '.').toDouble()

        openRow(list, five.cartNumber)
        KirbyApp.waitUntil("the five products") { names().size == 5 }
        // With exactly five products, all five rows show and no "Ver más" row is added.
        assertFalse(names().toString(), "Ver más" in names())
        assertTrue(amount(R.id.shippingCostText) > 0)
        // For a delivery order, the total must equal the price plus shipping, within 0.001.
        assertEquals(amount(R.id.priceText) + amount(R.id.shippingCostText), amount(R.id.totalPriceText), 0.001)

        list.onBackPressed()
        openRow(list, eight.cartNumber)
        // With eight products, still five rows show: four products, then "Ver más" as the last
        // row.
        KirbyApp.waitUntil("four products and the see-more row") { names().size == 5 }
        assertEquals("Ver más", names().last())
    }

    @Test
    fun anOrderChangedPastFreeShippingTakesTheServersCosts() {
        KirbyApp.login()
        val placed = Orders.place(products = 5, delivery = true)
        assertTrue(placed.shippingCosts > 0)
        val changed = Orders.background {
            // Every line is raised to 60 units and the cart is patched through the service off the
            // main thread. The server-computed shipping cost must then drop to 0.
            KoinContextHandler.get().get<CartService>().patchCart(placed, placed.copy(products = placed.products.map { it.copy(quantity = 60) }))
        }
        assertEquals(0f, changed.shippingCosts)
    }

    @Test
    fun noCancelOncePreparingAndHistoricOrdersAreReadOnly() {
        KirbyApp.login()
        val preparing = Orders.place()
        // The order is moved to PREPARING on the server before the list is opened, so the detail
        // loads that state.
        Orders.setState(preparing.cartNumber, CartState.PREPARING)
        val list = Orders.openList()
        openRow(list, preparing.cartNumber)
        assertFalse(list.button(R.id.cancelButton).isEnabled)

        list.onBackPressed()
        openRow(list, 1000)
        // Order 1000 is historic: cancel is disabled, the phone icon has no click listener and the
        // edit button is hidden.
        assertFalse(list.button(R.id.cancelButton).isEnabled)
        // Historic: no phone call and no edit.
        assertFalse(list.button(R.id.phoneImage).hasOnClickListeners())
        assertFalse(list.button(R.id.editCartButton).isShown)
    }

    @Test
    fun detailLeadsToRepeatEditClientDetailsAndPhone() {
        KirbyApp.login()
        val placed = Orders.place()
        val list = Orders.openList()
        openRow(list, placed.cartNumber)
        val nav = Navigation.findNavController(list, R.id.cartListNavHost)

        KirbyApp.click(list.button(R.id.phoneImage))
        val dial = KirbyApp.nextStarted()!!
        // Tapping the phone icon asks to start a dial intent with this tel: number.
        assertEquals(Intent.ACTION_DIAL to "tel:930000001", dial.action to dial.dataString)

        KirbyApp.click(list.button(R.id.productsTitle))
        val edit = KirbyApp.nextStarted()!!
        assertEquals("com.torvevel.common.view.cart.ShoppingCartActivity", edit.component!!.className)
        assertEquals(listOf(placed.cartNumber, true, false),
            listOf(edit.getLongExtra("cartId", 0), edit.getBooleanExtra("clientMode", false), edit.getBooleanExtra("shopping", true)))

        KirbyApp.click(list.button(R.id.clientDataLayout))
        assertEquals(R.id.clientDetailFragment, nav.currentDestination!!.id)
        // The client detail screen must show this number from the client's record.
        assertTrue(list.screen(), list.screen().contains("1234567890123"))

        list.onBackPressed()
        KirbyApp.idle()
        KirbyApp.click(list.button(R.id.actionButton))
        assertEquals(R.id.selectShippmentFragment2, nav.currentDestination!!.id)
        // After Back to the detail, the action button opens the shipment fragment, and the order's
        // number is passed as its cartId argument.
        assertEquals(placed.cartNumber, nav.currentBackStackEntry!!.arguments!!.getLong("cartId"))
    }
}

package com.torvevel.common.view.cart

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.torvevel.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    @get:Rule
    val kirby = KirbyRule()

    /** Catalogue → [product] once → the cart → "confirm purchase". */
    private fun toCheckout(product: String?): Activity {
        val shop = OrderSteps.openCatalogue()
        if (product != null) {
            CatalogueSteps.search(shop, product)
            KirbyApp.click(CatalogueSteps.waitForRow(shop, product).findViewById(R.id.quantity))
            KirbyApp.waitUntil("$product in the cart") { CatalogueSteps.quantity(shop, product) == "1" }
        }
        CatalogueSteps.openCart(shop)
        KirbyApp.waitUntil("the cart") { shop.findViewById<android.view.View>(R.id.confirmPurchaseButton)?.isShown == true }
        KirbyApp.click(shop.findViewById(R.id.confirmPurchaseButton))
        return shop
    }

    private fun pickDayAndHour(shop: Activity) {
        KirbyApp.click(shop.findViewById(R.id.dateEditText))
        KirbyApp.waitUntil("the days") { OrderSteps.dialogText().contains("Escoja un día") }
        OrderSteps.pick(0)
        KirbyApp.click(shop.findViewById(R.id.hourEditText))
        OrderSteps.pick(0)
    }

    @Test
    fun checkoutWithACouponPlacesTheOrderOnTheServer() {
        val shop = toCheckout("Leche entera 1 L")
        val coupons = shop.findViewById<RecyclerView>(R.id.couponsList)
        KirbyApp.waitUntil("the coupons") { coupons.measure(0, 0); coupons.layout(0, 0, 1080, 5000); coupons.childCount > 0 }
        KirbyApp.click(coupons.getChildAt(0))
        KirbyApp.click(shop.findViewById(R.id.continueButton))
        KirbyApp.waitUntil("the summary") { shop.findViewById<android.view.View>(R.id.facturaCheckBox)?.isShown == true }
        pickDayAndHour(shop)
        val before = Server.carts().keys

        KirbyApp.click(shop.findViewById(R.id.continueButton))
        OrderSteps.press()
        KirbyApp.waitUntil("the order placed", 20_000) { OrderSteps.dialogText().contains("Se ha tramitado el pedido") }
        OrderSteps.press()

        assertEquals(1001, shadowOf(shop).resultCode)
        assertTrue(shop.isFinishing)
        val placed = Server.carts().filterKeys { it !in before }.values.single()
        assertTrue(placed, placed.contains("P0001_ES") && placed.contains("C001"))
        assertTrue(placed, placed.contains("CUP0"))
        assertEquals(null, OrderSteps.localCart())
    }

    @Test
    fun checkoutNeedsDayAndHour() {
        val shop = toCheckout("Leche entera 1 L")
        KirbyApp.waitUntil("the coupons") { shop.findViewById<android.view.View>(R.id.couponsList)?.isShown == true }
        KirbyApp.click(shop.findViewById(R.id.continueButton))
        KirbyApp.waitUntil("the summary") { shop.findViewById<android.view.View>(R.id.facturaCheckBox)?.isShown == true }

        KirbyApp.click(shop.findViewById(R.id.continueButton))

        assertEquals("Campo obligatorio", shop.findViewById<EditText>(R.id.hourEditText).error)
        assertTrue(Server.carts().keys.all { it < 1001 })
    }

    @Test
    fun anEmptyOrderNeedsObservations() {
        val shop = toCheckout(null)
        KirbyApp.waitUntil("the coupons") { shop.findViewById<android.view.View>(R.id.couponsList)?.isShown == true }
        KirbyApp.click(shop.findViewById(R.id.continueButton))
        KirbyApp.waitUntil("the summary") { shop.findViewById<android.view.View>(R.id.facturaCheckBox)?.isShown == true }
        pickDayAndHour(shop)

        KirbyApp.click(shop.findViewById(R.id.continueButton))

        assertTrue(OrderSteps.dialogText().contains("Un pedido sin productos necesita observaciones"))
        assertEquals("Campo obligatorio", shop.findViewById<EditText>(R.id.observacionesEditText).error)
    }
}

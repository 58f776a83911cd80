package com.torvevel.common.view.newcart

import android.content.DialogInterface
import android.widget.RadioButton
import android.widget.TextView
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.shopperassistant.domain.model.Cart
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.cart.OrderSteps
import com.torvevel.common.view.cart.ShoppingCartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewOrderTest {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun newOrderFromMainScreenStoresThePendingCartAndOpensTheCart() {
        val newCart = OrderSteps.openNewOrderFromMain()
        assertTrue(newCart.findViewById<TextView>(R.id.centroText).text.contains("SUMA Barcelona Centre"))

        val intent = OrderSteps.fillPickupAndContinue(newCart)

        assertEquals(ShoppingCartActivity::class.java.name, intent.component!!.className)
        assertEquals(Cart.NO_ID, intent.getLongExtra("cartId", 0))
        assertTrue(intent.getBooleanExtra("clientMode", false) && intent.getBooleanExtra("shopping", false))
        val stored = OrderSteps.localCart()!!
        assertEquals("C001", stored.literalCenter)
        assertEquals(false, stored.delivery)
        assertEquals(newCart.findViewById<TextInputEditText>(R.id.hourEditText).text.toString(), stored.collectHour)
    }

    @Test
    fun continueWithoutTypeDayOrHourStopsWithTheirMessages() {
        val newCart = OrderSteps.openNewOrderFromMain()

        KirbyApp.click(newCart.findViewById(R.id.continueButton))

        assertEquals("Campo obligatorio", newCart.findViewById<TextInputLayout>(R.id.dateText).error)
        assertEquals("Campo obligatorio", newCart.findViewById<TextInputLayout>(R.id.hourText).error)
        assertEquals("Campo obligatorio", newCart.findViewById<RadioButton>(R.id.deliveryRadioButton).error)
        assertNull(KirbyApp.peekStarted())
        assertNull(OrderSteps.localCart())
    }

    @Test
    fun aPendingCartIsOfferedForRecoveryAndYesFillsTheForm() {
        val first = OrderSteps.openNewOrderFromMain()
        OrderSteps.fillPickupAndContinue(first)
        val day = first.findViewById<TextInputEditText>(R.id.dateEditText).text.toString()
        first.finish()

        val again = OrderSteps.openNewOrder()

        assertTrue(OrderSteps.dialogText().contains("Recuperar carrito"))
        OrderSteps.press()
        assertTrue(again.findViewById<RadioButton>(R.id.collectRadioButton).isChecked)
        assertEquals(day, again.findViewById<TextInputEditText>(R.id.dateEditText).text.toString())
    }

    @Test
    fun refusingThePendingCartDiscardsIt() {
        OrderSteps.fillPickupAndContinue(OrderSteps.openNewOrderFromMain())

        OrderSteps.openNewOrder()
        OrderSteps.press(DialogInterface.BUTTON_NEGATIVE)

        KirbyApp.waitUntil("the pending cart to go") { OrderSteps.localCart() == null }
    }

    @Test
    fun changingToAPickupOnlyCentreForcesPickup() {
        val newCart = OrderSteps.openNewOrderFromMain()

        KirbyApp.click(newCart.findViewById(R.id.changeCenterButton))
        KirbyApp.waitUntil("the centres") { OrderSteps.dialogText().contains("SUMA Tarragona") }
        OrderSteps.pick(2)

        assertTrue(newCart.findViewById<TextView>(R.id.centroText).text.contains("Tarragona"))
        assertFalse(newCart.findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled)
        assertTrue(newCart.findViewById<RadioButton>(R.id.collectRadioButton).isChecked)
        assertTrue(OrderSteps.dialogText().contains("no permite la entrega a domicilio"))
        OrderSteps.press()
        assertEquals("C003", OrderSteps.fillPickupAndContinue(newCart).let { OrderSteps.localCart()!!.literalCenter })
    }

    @Test
    fun deliveryToAnAddressNotInTheCentresListSendsTheUserToTheProfile() {
        val newCart = OrderSteps.openNewOrderFromMain()
        KirbyApp.click(newCart.findViewById(R.id.deliveryRadioButton))
        KirbyApp.click(newCart.findViewById(R.id.dateEditText))
        OrderSteps.pick(0)
        KirbyApp.click(newCart.findViewById(R.id.hourEditText))
        OrderSteps.pick(0)
        KirbyApp.click(newCart.findViewById(R.id.changeAddressButton))

        KirbyApp.click(newCart.findViewById(R.id.continueButton))
        OrderSteps.press()

        assertEquals(1527, shadowOf(newCart).resultCode)
        assertTrue(newCart.isFinishing)
    }
}

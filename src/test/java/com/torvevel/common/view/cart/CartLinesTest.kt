package com.torvevel.common.view.cart

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartLinesTest {
    @get:Rule
    val kirby = KirbyRule()

    private fun tap(row: View, id: Int) = KirbyApp.click(row.findViewById(id))

    @Test
    fun addStepAndRemoveLinesAsTheBadgeAndTotalFollow() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Leche entera")
        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.quantity)
        KirbyApp.waitUntil("one in the cart") { CatalogueSteps.quantity(shop, "Leche entera 1 L") == "1" }
        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.incrementProduct)
        KirbyApp.waitUntil("two in the cart") { CatalogueSteps.quantity(shop, "Leche entera 1 L") == "2" }
        CatalogueSteps.search(shop, "Espaguetis")
        tap(CatalogueSteps.waitForRow(shop, "Espaguetis 500 g"), R.id.quantity)
        KirbyApp.waitUntil("spaghetti in the cart") { CatalogueSteps.quantity(shop, "Espaguetis 500 g") == "1" }
        assertEquals(2, CatalogueSteps.badge(shop))
        assertEquals("2.83€", shop.findViewById<TextView>(R.id.totalSubtitle).text.toString().replace(',', '.'))

        CatalogueSteps.openCart(shop)
        val line = CatalogueSteps.waitForRow(shop, "Leche entera 1 L", R.id.shoppingCart)
        assertEquals("2", line.findViewById<TextView>(R.id.quantity).text.toString())
        tap(CatalogueSteps.waitForRow(shop, "Espaguetis 500 g", R.id.shoppingCart), R.id.removeButton)
        assertTrue(OrderSteps.dialogText().contains("Eliminar producto"))
        OrderSteps.press()

        KirbyApp.waitUntil("the line removed") { !CatalogueSteps.rows(shop, R.id.shoppingCart).containsKey("Espaguetis 500 g") }
        assertEquals(listOf("P0001_ES"), OrderSteps.localCart()!!.products.map { it.id })
    }

    @Test
    fun decrementingTheLastUnitAsksToRemoveTheLine() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Leche entera")
        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.quantity)
        KirbyApp.waitUntil("one in the cart") { CatalogueSteps.quantity(shop, "Leche entera 1 L") == "1" }

        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.decrementProduct)
        assertTrue(OrderSteps.dialogText().contains("Eliminar producto"))
        OrderSteps.press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, OrderSteps.localCart()!!.products.single().quantity)
        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.decrementProduct)
        OrderSteps.press()

        KirbyApp.waitUntil("the line gone") { CatalogueSteps.quantity(shop, "Leche entera 1 L") == "+" }
        assertEquals(0, CatalogueSteps.badge(shop))
    }

    @Test
    fun theQuantityDialogSetsTheUnits() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Arroz")
        tap(CatalogueSteps.waitForRow(shop, "Arroz bomba 1 kg"), R.id.quantity)
        KirbyApp.waitUntil("one in the cart") { CatalogueSteps.quantity(shop, "Arroz bomba 1 kg") == "1" }

        tap(CatalogueSteps.waitForRow(shop, "Arroz bomba 1 kg"), R.id.quantity)
        OrderSteps.latestDialog().findViewById<TextInputLayout>(R.id.quantityTextInput)!!.editText!!.setText("5")
        OrderSteps.press()

        KirbyApp.waitUntil("five in the cart") { CatalogueSteps.quantity(shop, "Arroz bomba 1 kg") == "5" }
        assertEquals(5, OrderSteps.localCart()!!.products.single().quantity)
    }

    @Test
    fun aByWeightLineTakesAComment() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Plátano")
        tap(CatalogueSteps.waitForRow(shop, "Plátano de Canarias"), R.id.quantity)
        KirbyApp.waitUntil("bananas in the cart") { CatalogueSteps.quantity(shop, "Plátano de Canarias") == "1" }

        tap(CatalogueSteps.waitForRow(shop, "Plátano de Canarias"), R.id.addCommentButton)
        OrderSteps.latestDialog().findViewById<TextInputLayout>(R.id.commentByWeightInputLayout)!!.editText!!.setText("Poco maduros")
        OrderSteps.press()

        KirbyApp.waitUntil("the comment") { OrderSteps.localCart()!!.products.single().comment == "Poco maduros" }
        val row = CatalogueSteps.waitForRow(shop, "Plátano de Canarias")
        KirbyApp.waitUntil("the comment shown") {
            CatalogueSteps.waitForRow(shop, "Plátano de Canarias").findViewById<TextInputLayout>(R.id.commentByWeightInputLayout).editText!!.text.toString() == "Poco maduros"
        }
        assertTrue(row.findViewById<TextView>(R.id.byWeightText).text.toString().replace(',', '.').contains("Peso total: 0.20kg"))
    }

    @Test
    fun replacingAProductKeepsItsQuantity() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Leche entera")
        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.quantity)
        KirbyApp.waitUntil("one in the cart") { CatalogueSteps.quantity(shop, "Leche entera 1 L") == "1" }
        tap(CatalogueSteps.waitForRow(shop, "Leche entera 1 L"), R.id.incrementProduct)
        KirbyApp.waitUntil("two in the cart") { CatalogueSteps.quantity(shop, "Leche entera 1 L") == "2" }

        val viewModel = (shop as androidx.appcompat.app.AppCompatActivity).getViewModel<ShoppingCartViewModel>()
        viewModel.onReplaceProductDone("P0001_ES", "P0002_ES")

        KirbyApp.waitUntil("the substitute") { OrderSteps.localCart()!!.products.map { it.id to it.quantity } == listOf("P0002_ES" to 2) }
    }
}

/*
 * Robolectric tests for the catalogue screen of a new pickup order: browsing categories,
 * searching, sorting, filtering, opening a pack and leaving observations when nothing matches.
 * Each test first reaches the catalogue through OrderSteps.openCatalogue, which logs in and passes
 * the new-order screen. It then acts through the CatalogueSteps helpers. Results arrive
 * asynchronously, so every check that depends on loaded data is polled with KirbyApp.waitUntil
 * rather than asserted straight after a tap.
 */
package com.torvevel.common.view.cart

import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun browseACategoryAndSearchByNameOrBrand() {
        val shop = OrderSteps.openCatalogue()

        CatalogueSteps.openCategory(shop, "Alimentación")
        KirbyApp.waitUntil("the subcategories") { KirbyApp.texts(shop).contains("Lácteos") }
        assertTrue(KirbyApp.texts(shop).contains("TODOS"))
        CatalogueSteps.openCategory(shop, "Lácteos")
        KirbyApp.waitUntil("Leche") { KirbyApp.texts(shop).contains("Leche") }
        CatalogueSteps.openCategory(shop, "Leche")
        CatalogueSteps.waitForRow(shop, "Leche entera 1 L")
        // The breadcrumb joins the three opened levels with "▸". The check uses contains, so extra
        // text around the path still passes.
        assertTrue(shop.findViewById<TextView>(R.id.breadCrumbText).text.contains("Alimentación ▸ Lácteos ▸ Leche"))
        // The result must be exactly these three rows. rows() reads only the child views laid out,
        // keyed by their name text.
        assertEquals(setOf("Leche entera 1 L", "Leche semidesnatada sin lactosa 1 L", "Leche de avena ecológica 1 L"),
            CatalogueSteps.rows(shop).keys)

        // The search is by brand, and the brand name appears in none of the expected product
        // names. This proves the search matches brands as well as names.
        CatalogueSteps.search(shop, "Font Clara")
        KirbyApp.waitUntil("the brand's products") { CatalogueSteps.rows(shop).containsKey("Agua mineral 6 x 1,5 L") }
        assertTrue(CatalogueSteps.rows(shop).keys.containsAll(listOf("Refresco de cola 2 L", "Refresco de cola zero 2 L")))
    }

    @Test
    fun sortByPriceReordersTheResults() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Yogur")
        CatalogueSteps.waitForRow(shop, "Yogur natural pack 4")

        KirbyApp.click(shop.findViewById(R.id.orderText))
        // Checking the radio button directly does not apply it. The sort applies only when the
        // dialog's positive button is pressed on the next line.
        OrderSteps.latestDialog().findViewById<RadioButton>(R.id.orderByPrecioRadio)!!.isChecked = true
        OrderSteps.press()

        // Only the first key is checked. This relies on rows() keeping the on-screen order of the
        // children.
        KirbyApp.waitUntil("the cheapest first") { CatalogueSteps.rows(shop).keys.firstOrNull() == "Yogur griego natural" }
    }

    @Test
    fun filterByBrandAndOffer() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Leche")
        CatalogueSteps.waitForRow(shop, "Leche de avena ecológica 1 L")

        KirbyApp.click(shop.findViewById(R.id.filterText))
        val brands = shop.findViewById<Spinner>(R.id.brandSpinner)
        KirbyApp.waitUntil("the brands") { brands.adapter.count > 1 }
        // The index is found by scanning the adapter items. first throws if "Granja Sol" never
        // loaded, which fails the test.
        brands.setSelection((0 until brands.adapter.count).first { brands.adapter.getItem(it) == "Granja Sol" })
        shop.findViewById<CheckBox>(R.id.inOfferCheck).isChecked = true
        KirbyApp.click(shop.findViewById(R.id.applyFilterButtons))

        // Brand and offer filters combine, so of the three milks only one row must remain.
        KirbyApp.waitUntil("the filtered list") { CatalogueSteps.rows(shop).keys == setOf("Leche semidesnatada sin lactosa 1 L") }
    }

    @Test
    fun aPackOfferListsItsProducts() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "griego")
        val row = CatalogueSteps.waitForRow(shop, "Yogur griego natural")

        KirbyApp.click(row.findViewById(R.id.checkLoteButton))

        // Tapping the pack button replaces the search results with the pack's members. The wait
        // polls for exactly three rows before the names are compared.
        KirbyApp.waitUntil("the pack") { CatalogueSteps.rows(shop).size == 3 }
        assertEquals(setOf("Yogur griego natural", "Yogur griego con miel", "Yogur griego con fresa"), CatalogueSteps.rows(shop).keys)
    }

    @Test
    fun observationsCanBeLeftWhenNothingIsFound() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "caviar")
        KirbyApp.waitUntil("the empty result") { shop.findViewById<TextView>(R.id.noCoincidenceText).isShown }

        shop.findViewById<TextInputLayout>(R.id.observacionesTextView).editText!!.setText("Caviar de Riofrío")
        KirbyApp.click(shop.findViewById(R.id.acceptObservacionesButton))

        KirbyApp.waitUntil("the confirmation") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The observations are read back from the locally stored cart, not from the screen. A null
        // cart or null observations fails through !!.
        assertTrue(OrderSteps.localCart()!!.observations!!.contains("Caviar de Riofrío"))
    }
}

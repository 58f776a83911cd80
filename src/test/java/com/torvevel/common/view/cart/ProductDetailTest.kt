/*
 * Robolectric tests that go from a catalogue search to one product's detail screen. The first test
 * checks the reference, brand and single allergen, whose tap opens a dialog. It then adds one unit
 * and checks that the quantity field, the cart badge and the stored cart all show 1. The second
 * test expands the data-sheet section, opens the document and waits for the PDF view to report
 * pages.
 */
package com.torvevel.common.view.cart

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.testing.KirbyApp
import com.github.barteksc.pdfviewer.PDFView
import com.calladex.kirby.testing.KirbyRule
import com.torvevel.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun aProductsImageOpensItsDetailWhereItCanBeAdded() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Leche entera")
        KirbyApp.click(CatalogueSteps.waitForRow(shop, "Leche entera 1 L").findViewById(R.id.productImage))

        // The safe calls keep the condition false, instead of throwing, while the detail views are
        // not yet in the hierarchy.
        KirbyApp.waitUntil("the detail") { shop.findViewById<TextView>(R.id.title)?.text?.toString() == "Leche entera 1 L" }
        assertEquals("Ref: SKU0001", shop.findViewById<TextView>(R.id.literalProduct).text.toString())
        assertEquals("Marca: Granja Sol", shop.findViewById<TextView>(R.id.brand).text.toString())
        KirbyApp.waitUntil("the allergens") { shop.findViewById<RecyclerView>(R.id.allergenList).childCount == 1 }
        KirbyApp.click(shop.findViewById<RecyclerView>(R.id.allergenList).getChildAt(0).findViewById(R.id.image))
        assertTrue(KirbyApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Contiene Leche"))

        KirbyApp.click(shop.findViewById(R.id.increaseButton))

        KirbyApp.waitUntil("one in the cart") { shop.findViewById<TextView>(R.id.quantity).text.toString() == "1" }
        assertEquals(1, CatalogueSteps.badge(shop))
        // single() throws unless the stored cart holds exactly one product, so a duplicate line
        // would also fail here.
        assertEquals(1, OrderSteps.localCart()!!.products.single().quantity)
    }

    @Test
    fun theDataSheetLinkOpensTheProductsDocument() {
        val shop = OrderSteps.openCatalogue()
        CatalogueSteps.search(shop, "Leche entera")
        KirbyApp.click(CatalogueSteps.waitForRow(shop, "Leche entera 1 L").findViewById(R.id.productImage))
        KirbyApp.waitUntil("the data sheet section") { shop.findViewById<View>(R.id.fichaTecnicaExpand)?.isShown == true }
        KirbyApp.click(shop.findViewById(R.id.fichaTecnicaExpand))
        assertTrue(shop.findViewById<View>(R.id.fichaProducto).isShown)

        KirbyApp.click(shop.findViewById(R.id.fichaProducto))

        // pageCount stays 0 until a document has loaded, and the ?: 0 covers the view not existing
        // yet.
        KirbyApp.waitUntil("the data sheet") { (shop.findViewById<PDFView>(R.id.pdfView)?.pageCount ?: 0) > 0 }
        assertTrue(shop.findViewById<View>(R.id.pdfView).isShown)
    }
}

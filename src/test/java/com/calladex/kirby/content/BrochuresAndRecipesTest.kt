package com.calladex.kirby.content

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.folletos.FolletosActivity
import com.calladex.kirby.view.folletos.PDFWebViewer
import com.calladex.kirby.view.folletos.PdfEmbedActivity
import com.calladex.kirby.view.recipes.RecipeDetailActivity
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrochuresAndRecipesTest {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun aBrochureOpensItsPdfFetchedAndCached() {
        Content.more(R.id.catalogs)
        val brochures = KirbyApp.startNext()
        assertTrue(brochures is FolletosActivity)
        Content.await(brochures, "Folleto semanal")
        assertFalse(Content.shows(brochures, "Folleto Girona"))

        val open = {
            KirbyApp.click(Content.rowOf(brochures.findViewById(R.id.folletosList), "Folleto semanal"))
            val pdf = KirbyApp.startNext()
            assertTrue(pdf is PdfEmbedActivity)
            val view = pdf.findViewById<PDFView>(R.id.pdfView)
            KirbyApp.waitUntil("the brochure's PDF") { view.document != null }
            view.document!!
        }
        val document = open()
        assertTrue(String(document, Charsets.ISO_8859_1).contains("(Folleto semanal) Tj"))

        // Cached where getFolleto looks the file up (filesDir + the document's folder + "kirby"); opened again, the
        // cached file is shown, not a new download.
        val cached = File(KirbyApp.application.filesDir.path + "/brochures/kirby/folleto-semanal.pdf")
        assertArrayEquals(document, cached.readBytes())
        cached.appendText("% cached\n")
        assertArrayEquals(cached.readBytes(), open())
    }

    @Test
    fun theWebViewerShowsTheDocumentItIsGiven() {
        val url = "http://localhost/folleto-semanal.pdf"
        val viewer = KirbyApp.start(Intent(KirbyApp.application, PDFWebViewer::class.java).putExtra("URL", url))
        val web = viewer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun recipesFromHomeOpenTheirDetail() {
        val main = Content.home()
        val section = { main.findViewById<ViewGroup>(R.id.expandableRecipeSection) }
        KirbyApp.waitUntil("home's recipes") { section().findViewById<View>(R.id.sectionMoreButton) != null }
        KirbyApp.click(section().findViewById(R.id.sectionMoreButton))
        Content.await(main, "Arroz con pollo")

        KirbyApp.click(Content.rowOf(main.findViewById(R.id.recipesRecyclerView), "Yogur con plátano"))
        val detail = KirbyApp.startNext()
        assertTrue(detail is RecipeDetailActivity)
        assertEquals("Yogur con plátano y cereales", detail.findViewById<TextView>(R.id.centeredTitle).text.toString())
        Content.await(detail, detail.getString(R.string.easy))
        Content.await(detail, "30 g Cereales integrales")
    }
}

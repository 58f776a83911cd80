/*
 * Exercises shopping lists through the UI and then checks the copy the server holds. lists() opens
 * the lists screen from More. accept() fills and confirms whatever AlertDialog is open, menu()
 * fires a toolbar action on the detail screen, and yes() confirms a deletion. Each helper idles
 * the main looper after acting, so the result is applied before the next step. The first test
 * covers card colours, creating and deleting a list, and opening one. The second edits entries and
 * the list itself, then reads the lists back through the app's ShoppingListService from Koin.
 */
package com.calladex.kirby.content

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Paint
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.shoppingList.shoppingListDetail.ShoppingListsDetailActivity
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ShoppingListsTest {
    @get:Rule
    val kirby = KirbyRule()

    /** More → "new_cart" → ShoppingListsFragment with the seeded "Compra semanal". */
    private fun lists(): Activity = Content.more(R.id.new_cart).also { Content.await(it, "Compra semanal") }

    private fun row(screen: Activity, text: String) = Content.rowOf(screen.findViewById(R.id.shopping_lists_List), text)

    /** Fills a dialog's text field (and picks a colour when given) and accepts it. */
    private fun accept(field: Int, text: String, colour: Int? = null) {
        val dialog = Content.dialog() as AlertDialog
        // The !! make a missing field or edit text in the open dialog fail the test at once.
        dialog.findViewById<TextInputLayout>(field)!!.editText!!.setText(text)
        // A dropdown pick is simulated by calling the field's item click listener with the colour
        // as position: the parent is null, the view is the field itself, and the id is 0.
        colour?.let { (dialog.findViewById<TextInputLayout>(R.id.colorSelector)!!.editText as AutoCompleteTextView).run { onItemClickListener.onItemClick(null, this, it, 0) } }
        // Accepting only after the text and colour are set means the dialog reads both when its
        // positive button runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        KirbyApp.idle()
    }

    /** Taps an item of the toolbar's menu (the fragment tells them apart by title). */
    private fun menu(detail: Activity, item: Int) {
        // performIdentifierAction invokes the item by id; the idle afterwards runs the dialog or
        // reload the action posts.
        detail.findViewById<Toolbar>(R.id.actionToolbar).menu.performIdentifierAction(item, 0)
        KirbyApp.idle()
    }

    private fun yes() {
        (Content.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        KirbyApp.idle()
    }

    @Test
    fun listsAreCreatedDeletedAndOpened() {
        // The seeded list is checked first, before any list is created.
        val main = lists()
        // "#FFC107" is none of the six colours: the card falls back to red.
        assertEquals(ContextCompat.getColor(main, R.color.red), row(main, "Compra semanal").findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor)

        KirbyApp.click(main.findViewById(R.id.new_shopping_list))
        // Colour position 2 is passed to the dropdown, and the assertion below expects the card to
        // be R.color.pure_green.
        accept(R.id.nameListText, "Fiesta", colour = 2)
        Content.await(main, "Fiesta")
        assertEquals(ContextCompat.getColor(main, R.color.pure_green), row(main, "Fiesta").findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor)

        // The row's options button is tapped before its remove button; both views are found
        // through row() again.
        KirbyApp.click(row(main, "Fiesta").findViewById(R.id.koptions_shopping_list))
        KirbyApp.click(row(main, "Fiesta").findViewById(R.id.kremove_shopping_list))
        yes()
        // The removal is polled rather than asserted once, because it may show only after more
        // looper work.
        KirbyApp.waitUntil("the list deleted") { !Content.shows(main, "Fiesta") }

        KirbyApp.click(row(main, "Compra semanal"))
        // Tapping a row asks for ShoppingListsDetailActivity, and startNext starts the queued
        // intent.
        val detail = KirbyApp.startNext()
        assertTrue(detail is ShoppingListsDetailActivity)
        Content.await(detail, "Leche")
        Content.await(detail, "Pan")
    }

    @Test
    fun aListsEditsAreSavedOnTheServer() {
        val main = lists()
        KirbyApp.click(row(main, "Compra semanal"))
        val detail = KirbyApp.startNext()
        Content.await(detail, "Pan")
        // This is a lambda so that each use finds the entries list again after rebinding.
        val entries = { detail.findViewById<android.view.View>(R.id.shopping_list_entries_list) }
        fun entry(text: String) = Content.rowOf(entries(), text)

        // Kotlin's infix and binds tighter than !=, so this reads (paintFlags and
        // STRIKE_THRU_TEXT_FLAG) != 0, which is true when the seeded "Pan" is already marked.
        assertTrue(Content.textView(entries(), "Pan").paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        KirbyApp.click(detail.findViewById(R.id.new_entry))
        accept(R.id.articleTextLayout, "Huevos")
        Content.await(detail, "Huevos")

        // Ticking the checkbox marks Leche, and the wait below sees the strikethrough flag appear.
        KirbyApp.click(entry("Leche").findViewById<CheckBox>(R.id.checkbox))
        KirbyApp.waitUntil("Leche marked") { Content.textView(entries(), "Leche").paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0 }

        // As with lists, the options button comes before the entry's edit action, which reuses the
        // article dialog.
        KirbyApp.click(entry("Huevos").findViewById(R.id.options_shopping_list))
        KirbyApp.click(entry("Huevos").findViewById(R.id.edit_shopping_list_entry))
        accept(R.id.articleTextLayout, "Huevos camperos")
        Content.await(detail, "Huevos camperos")

        // Removing Pan goes through options, remove, and then the confirmation dialog.
        KirbyApp.click(entry("Pan").findViewById(R.id.options_shopping_list))
        KirbyApp.click(entry("Pan").findViewById(R.id.remove_shopping_list_entry))
        yes()
        KirbyApp.waitUntil("Pan removed") { !Content.shows(detail, "Pan") }

        // Unmarking clears every entry's strikethrough, and the wait checks Leche for it.
        menu(detail, R.id.unmarkShoppingList)
        KirbyApp.waitUntil("all unmarked") { Content.textView(entries(), "Leche").paintFlags and Paint.STRIKE_THRU_TEXT_FLAG == 0 }
        menu(detail, R.id.editShoppingList)
        // Colour position 5 is chosen here; the server check below expects it to be saved as
        // "pink".
        accept(R.id.nameListText, "Compra del sábado", colour = 5)

        // What the server holds now, read through the app's own service.
        val saved = { runBlocking { KoinContextHandler.get().get<ShoppingListService>().getShoppingLists() }!!.single { it.literalNotebook == "NB0001" } }
        // saved() fetches the lists again on each call, and single throws unless exactly one has
        // notebook NB0001. The wait repeats it until the new title reaches the server.
        KirbyApp.waitUntil("the title saved") { saved().title == "Compra del sábado" }
        assertEquals("pink", saved().color)
        // The expected entries reflect all the edits: Pan removed, Huevos renamed, and both left
        // unmarked by the menu action.
        assertEquals(listOf("Leche" to false, "Huevos camperos" to false), saved().entries.map { it.value to it.marked })
    }
}

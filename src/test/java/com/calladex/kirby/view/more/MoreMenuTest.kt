/*
 * Robolectric tests of the More menu, each run under KirbyRule and, where a session is needed,
 * after KirbyApp.login. Every test opens the menu through openMore, clicks rows on the returned
 * main screen and checks the outcome: the name of the started activity, the next started intent,
 * the main screen's navigation destination or a view's visibility. The logged-in and logged-out
 * tests click overlapping rows, so a row that loses or gains the login gate breaks one of them.
 * The badge test first writes a confirmed cart and a rooms_metadata entry, and only then opens the
 * menu.
 */
package com.calladex.kirby.view.more

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.testing.login
import com.calladex.kirby.view.card.destination
import com.calladex.kirby.view.card.openMore
import com.calladex.kirby.view.card.startedName
import com.calladex.kirby.view.tutorial.TutorialAdapter
import com.calladex.kirby.view.tutorial.TutorialView
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.CartService
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun loggedInRowsOpenTheirScreens() {
        KirbyApp.login()
        val main = KirbyApp.openMore()
        // Each row id is paired with the simple class name startedName must report after its
        // click; a row that reaches another screen fails on its own pair. mycenter is checked
        // after the loop because it changes the main screen's destination instead of starting an
        // activity.
        for ((row, screen) in listOf(R.id.contact to "ContactActivity", R.id.catalogs to "FolletosActivity",
                R.id.tickets to "TicketsActivity", R.id.cart_list to "CartListActivity")) {
            KirbyApp.click(main.findViewById(row))
            assertEquals(screen, KirbyApp.startedName())
        }
        KirbyApp.click(main.findViewById(R.id.mycenter))
        assertEquals(R.id.centersMapActivity, main.destination())
    }

    @Test
    fun loggedOutRowsGoToLoginExceptContact() {
        val main = KirbyApp.openMore()
        // With no session, every row here must start LoginRegisterActivity. contact is kept out of
        // the list because it is expected to open ContactActivity even when logged out.
        for (row in listOf(R.id.mycenter, R.id.new_cart, R.id.catalogs, R.id.tickets, R.id.cart_list, R.id.raffles, R.id.information)) {
            KirbyApp.click(main.findViewById(row))
            assertEquals("LoginRegisterActivity", KirbyApp.startedName())
        }
        KirbyApp.click(main.findViewById(R.id.contact))
        assertEquals("ContactActivity", KirbyApp.startedName())
        // The destination is still R.id.more, so none of the clicks above moved navigation inside
        // the main screen.
        assertEquals(R.id.more, main.destination())
    }

    @Test
    fun informationTogglesTheLegalLinksEachOpeningItsPage() {
        KirbyApp.login()
        val main = KirbyApp.openMore()
        KirbyApp.idleFor(1000) // the session check of the start settles (each logged-in status folds the rows)
        while (KirbyApp.nextStarted() != null) Unit // the notification permission MainActivity asks for at start
        val links = listOf(R.id.terminos to "legal_warning", R.id.basesPrograma to "privacy",
            R.id.condicionesCupones to "conditions", R.id.realizacionPedidos to "placing_orders")
        // The four legal rows start folded; only the information row unfolds them.
        assertTrue(links.none { main.findViewById<View>(it.first).isShown })
        KirbyApp.click(main.findViewById(R.id.information))
        for ((row, page) in links) {
            assertTrue(main.findViewById<View>(row).isShown)
            KirbyApp.click(main.findViewById(row))
            val browser = KirbyApp.nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, browser.action)
            // The browser intent's URL must name the row's page and the company, e.g. terminos
            // gives "fileName=legal_warning.html&literalCompany=DEMO". The full URL is the
            // assertion message, so a failure shows what was opened.
            assertTrue(browser.dataString, browser.dataString!!.contains("fileName=$page.html&literalCompany=DEMO"))
        }
        // Exactly one intent per legal row: nothing else was started while the rows were clicked.
        assertEquals(null, KirbyApp.nextStarted())
        // A second click on information folds the four rows again.
        KirbyApp.click(main.findViewById(R.id.information))
        assertTrue(links.none { main.findViewById<View>(it.first).isShown })
    }

    @Test
    fun tutorialShowsTheSlidesOfTheAppLanguageUntilClosed() {
        val main = KirbyApp.openMore()
        KirbyApp.click(main.findViewById(R.id.tutorial))
        // The dialog is shown asynchronously, so the clock is advanced before getLatestDialog is
        // read.
        KirbyApp.idleFor(300)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val pager = dialog.findViewById<ViewPager>(R.id.tutorialViewPager)!!
        // The cast expects the pager to sit exactly two levels below TutorialView; a change in the
        // dialog layout breaks it here.
        val tutorial = pager.parent.parent as TutorialView
        // The adapter holds itemsEs, the Spanish slides, which is the language the app runs in
        // under this rule; the next line pins their count at 11.
        assertEquals(tutorial.itemsEs, (pager.adapter as TutorialAdapter).items)
        assertEquals(11, pager.adapter!!.count)
        // The first page must already carry a decoded bitmap, not a placeholder drawable.
        assertTrue((pager.getChildAt(0) as ImageView).drawable is android.graphics.drawable.BitmapDrawable)
        KirbyApp.click(dialog.findViewById<ImageView>(R.id.closeTutorialImage)!!)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun unreadMessagesOfAnOrderInProgressShowTheBadge() {
        KirbyApp.login()
        val carts = KoinContextHandler.get().get<CartService>()
        // Off the main thread, as the app's own coroutines run it (Room refuses the main thread).
        val confirming = GlobalScope.async(Dispatchers.IO) {
            val line = ProductLite("P0002_ES", 1, "Leche", 1.1, 0.99, segmentId = null, segment = null, offerText = null,
                byWeight = false, totalWeight = 0.0, weightPerUnit = 1.0, categories = emptyList())
            // saveCart returns the stored cart, whose cartNumber is what confirmCart needs.
            val saved = carts.saveCart(carts.createNewCart().copy(products = listOf(line)))
            carts.confirmCart(saved.cartNumber, false, null, Date(), "17:00-19:00", null, null, null)
        }
        // getCompleted throws while the Deferred is still running, so the wait must come first.
        KirbyApp.waitUntil("the confirmed order") { confirming.isCompleted }
        val cart = confirming.getCompleted()
        // In this entry, lastMessage 2 is later than lastVisitUser1 1 for user1 12345678Z, which
        // the test expects to show as an unread message.
        FirebaseDatabase.getInstance().getReference("rooms_metadata/${cart.cartNumber}")
            .setValue(mapOf("user1" to "12345678Z", "lastVisitUser1" to 1L, "lastMessage" to 2L))
        val main = KirbyApp.openMore()
        // The badge can appear only after the app reads this entry, so the test polls instead of
        // asserting at once.
        KirbyApp.waitUntil("the badge") { main.findViewById<View>(R.id.hasMessgesBadge).isShown }
    }
}

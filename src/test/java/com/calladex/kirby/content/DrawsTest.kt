/*
 * Tests the draws feature. draws() opens the list from the More menu. detail() taps a view in a
 * row and starts the DrawDetailActivity the app asked for. participate() taps the participate
 * button and returns the popup's title and message. Entering needs the legal checkbox ticked;
 * otherwise the checkbox gets an error and no popup opens. Across the tests, entries lose twice
 * and then win, and a popup with a hidden title follows once none are left. An ended draw has no
 * participate button in its row, and the button is disabled in its detail.
 */
package com.calladex.kirby.content

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.draw.DrawDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class DrawsTest {
    @get:Rule
    val kirby = KirbyRule()

    /** More → draws: the current draw and the ended one with its winner. */
    private fun draws(): Activity {
        val main = Content.more(R.id.raffles)
        // Both rows are awaited, the current draw's title and the ended draw's winner, so either
        // can be looked up afterwards.
        Content.await(main, "Gana una cesta de productos")
        Content.await(main, "Laura M.")
        return main
    }

    private fun row(main: Activity, text: String) = Content.rowOf(main.findViewById(R.id.content), text)

    /** The draw's row button (current draw) or image (ended draw) → DrawDetailActivity. */
    private fun detail(main: Activity, text: String, view: Int): Activity {
        KirbyApp.click(row(main, text).findViewById(view))
        // startNext waits up to 10 s for the intent the tap queued and then starts it; the
        // assertion catches any other activity being asked for.
        return KirbyApp.startNext().also { assertTrue(it is DrawDetailActivity) }
    }

    /** Taps "participate" and returns the popup's title (null when hidden) and message. */
    private fun participate(detail: Activity): Pair<String?, String> {
        // The latest dialog is captured first so the reference comparison below can tell a newly
        // shown popup from one recorded earlier.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        KirbyApp.click(detail.findViewById(R.id.participateButton))
        KirbyApp.waitUntil("the participation popup") { ShadowAlertDialog.getLatestAlertDialog() !== before }
        val popup = ShadowAlertDialog.getLatestAlertDialog()
        // The title is null unless its view is VISIBLE, which is how callers detect the popup
        // shown when no entries are left.
        val title = popup.findViewById<TextView>(R.id.title).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        val message = popup.findViewById<TextView>(R.id.awardText).text.toString()
        // Dismissing the popup here means that the next call's "before" is this popup, so its wait
        // needs a fresh one.
        popup.dismiss()
        return title to message
    }

    @Test
    fun aDrawIsEnteredAfterTickingItsLegalBases() {
        val detail = detail(draws(), "Gana una cesta de productos", R.id.participateButton)
        Content.await(detail, "Participa y gana una cesta")

        // The box is ticked first; without it the tap only sets an error, and participate() would
        // time out waiting for a popup.
        KirbyApp.click(detail.findViewById(R.id.legalCheck))
        val (title, message) = participate(detail)

        assertEquals(detail.getString(R.string.oh_lastima), title)
        // The message is also the assertion's failure text, so a wrong remaining count shows the
        // whole popup text.
        assertTrue(message, message.contains("Te quedan 2"))
        // The participant count updates after the entry is registered, so it is polled rather than
        // read once.
        KirbyApp.waitUntil("the participants") { detail.findViewById<TextView>(R.id.participants).text.toString() == "1" }
    }

    @Test
    fun theLegalBasesAreRequiredAndTheThirdEntryWinsUntilNoneAreLeft() {
        val detail = detail(draws(), "Gana una cesta de productos", R.id.participateButton)
        val legal = detail.findViewById<CheckBox>(R.id.legalCheck)

        val before = ShadowAlertDialog.getLatestAlertDialog()
        KirbyApp.click(detail.findViewById(R.id.participateButton))
        // With the box unticked, the tap reports through the checkbox's error instead of a dialog.
        KirbyApp.waitUntil("the legal bases error") { legal.error != null }
        // assertSame confirms that the refused tap created no popup.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog())

        KirbyApp.click(legal)
        // The same detail is entered three times in a row: the first two popups carry the losing
        // title and the third the prize title.
        assertEquals(detail.getString(R.string.oh_lastima), participate(detail).first)
        assertEquals(detail.getString(R.string.oh_lastima), participate(detail).first)
        assertEquals(detail.getString(R.string.premio), participate(detail).first)
        // No participations left: the popup without a title.
        assertNull(participate(detail).first)
    }

    @Test
    fun anEndedDrawCannotBeEntered() {
        val main = draws()
        // The ended draw's row hides its participate button entirely, which is why its detail is
        // opened through R.id.imageView.
        assertEquals(View.GONE, row(main, "Sorteo de verano").findViewById<View>(R.id.participateButton).visibility)

        val detail = detail(main, "Sorteo de verano", R.id.imageView)
        // In the detail the button exists but is disabled.
        assertFalse(detail.findViewById<View>(R.id.participateButton).isEnabled)
    }
}

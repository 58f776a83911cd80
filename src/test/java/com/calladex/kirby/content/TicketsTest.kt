/*
 * Tests the tickets screen. tickets() opens TicketsActivity from More and waits for three tickets.
 * dates() collects the visible date texts in layout order, and daysAgo with ddMMyyyy builds the
 * expected dates relative to the current day. The tests check the default order and the arrow that
 * flips it, the from/to filter applied on search, and opening a ticket's page in a web view.
 */
package com.calladex.kirby.content

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.ticket.TicketsActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TicketsTest {
    @get:Rule
    val kirby = KirbyRule()

    /** More → tickets → TicketsActivity with the tickets of Ana's centre C001 (2, 9 and 120 days old). */
    private fun tickets(): Activity {
        // The returned activity is ignored because tickets open in a separate activity, which
        // startNext starts.
        Content.more(R.id.tickets)
        return KirbyApp.startNext().also {
            assertTrue(it is TicketsActivity)
            // Waiting for exactly three dates ensures that every seeded ticket is bound before
            // order checks.
            KirbyApp.waitUntil("three tickets") { dates(it).size == 3 }
        }
    }

    /** The tickets' dates (dd/MM/yyyy) in the order shown. */
    private fun dates(screen: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Only date views that are shown count. substring(0, 10) keeps the dd/MM/yyyy part and
            // throws if a date text is shorter.
            if (v.id == R.id.date && v.isShown) out += (v as TextView).text.substring(0, 10)
            // A depth-first walk in child order yields the rows from top to bottom.
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(screen.findViewById(R.id.tickets_List))
        return out
    }

    /**
     * This is based on the current time, so the expected dates move with the day the tests run.
     */
    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }

    /**
     * Calendar.MONTH is zero-based, hence the +1: January, stored as 0, prints as "01".
     */
    private fun ddMMyyyy(c: Calendar) = String.format("%02d/%02d/%04d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR))

    @Test
    fun ticketsShowNewestFirstAndTheArrowFlipsTheOrderBothWays() {
        val screen = tickets()
        val newestFirst = listOf(2, 9, 120).map { ddMMyyyy(daysAgo(it)) }
        assertEquals(newestFirst, dates(screen))
        val arrow = screen.findViewById<View>(R.id.orderButton)

        KirbyApp.click(arrow)
        assertEquals(newestFirst.reversed(), dates(screen))
        // The arrow's rotationX shows the state: 180 after one tap, and back to 0 after a second.
        assertEquals(180f, arrow.rotationX)
        KirbyApp.click(arrow)
        assertEquals(newestFirst, dates(screen))
        assertEquals(0f, arrow.rotationX)
    }

    @Test
    fun theTwoPickersKeepTheTicketsOfTheirRange() {
        val screen = tickets()
        // The range runs from 15 days ago to 5 days ago, so only the 9-day-old ticket lies inside
        // it, as the wait below expects.
        for ((field, date) in listOf(R.id.input_from to daysAgo(15), R.id.input_to to daysAgo(5))) {
            KirbyApp.click(screen.findViewById<TextInputLayout>(field).editText!!)
            // Clicking the field opens a DatePickerDialog. updateDate then sets the day as a
            // user's choice would before OK is pressed.
            val picker = Content.dialog() as DatePickerDialog
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            KirbyApp.idle()
        }
        // The chosen range only takes effect when search is tapped.
        KirbyApp.click(screen.findViewById(R.id.searchButton))
        KirbyApp.waitUntil("the range's tickets") { dates(screen) == listOf(ddMMyyyy(daysAgo(9))) }
    }

    @Test
    fun aTicketOpensItsDetail() {
        val screen = tickets()
        KirbyApp.click(Content.rowOf(screen.findViewById(R.id.tickets_List), ddMMyyyy(daysAgo(2))))
        // With ?. and == true, the wait goes on while the web view does not exist yet.
        KirbyApp.waitUntil("the ticket's page") { screen.findViewById<WebView>(R.id.webview)?.isShown == true }
        assertTrue(!screen.findViewById<View>(R.id.oldTicketContainer).isShown)
    }
}

/*
 * Checks the contact screen reached from the More tab, once with a session and once without. With
 * a session it shows the session centre's name, phone and email, and a specific phone that can be
 * tapped. Without one it shows the generic support texts, the app version, and no specific phone.
 */
package com.calladex.kirby.view.contact

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.testing.login
import com.calladex.kirby.view.card.openMore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactTest {
    @get:Rule
    val kirby = KirbyRule()

    private fun openContact(): ContactActivity {
        KirbyApp.click(KirbyApp.openMore().findViewById(R.id.contact))
        // startNext starts the activity the More row asked for; the cast fails if the row started
        // something else.
        val contact = KirbyApp.startNext() as ContactActivity
        // phoneText is filled in both cases, so it marks the data as bound.
        KirbyApp.waitUntil("the contact") { contact.findViewById<TextView>(R.id.phoneText).text.isNotEmpty() }
        return contact
    }

    private fun ContactActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun loggedInContactIsTheSessionCentre() {
        KirbyApp.login()
        val contact = openContact()
        assertEquals("SUMA Barcelona Centre", contact.text(R.id.centerNameText))
        assertEquals("930000001", contact.text(R.id.phoneTextSpecific))
        assertEquals("c001@example.com", contact.text(R.id.emailText))
        assertTrue(contact.findViewById<View>(R.id.specificPhonelinearLayout).isShown)
        // Tapping the centre's phone starts a dial intent, not a call, with the number as a tel:
        // URI.
        KirbyApp.click(contact.findViewById(R.id.phoneTextSpecific))
        val dial = KirbyApp.nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:930000001", dial.dataString)
    }

    @Test
    fun loggedOutContactIsTheGenericSupport() {
        val contact = openContact()
        assertEquals(contact.getString(R.string.incidencias_t_cnicas), contact.text(R.id.centerNameText))
        assertEquals("900 000 000", contact.text(R.id.phoneText))
        assertEquals("support@contact.example", contact.text(R.id.emailText))
        // The specific-phone block stays hidden when there is no session.
        assertFalse(contact.findViewById<View>(R.id.specificPhonelinearLayout).isShown)
        assertTrue(contact.text(R.id.version).endsWith("v1.3.6"))
    }
}

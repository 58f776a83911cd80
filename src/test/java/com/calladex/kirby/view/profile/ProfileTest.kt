/*
 * Robolectric tests of the profile screens reached from the card screen: editing personal data,
 * changing the password and dropping out. openFromCard opens the card, clicks one row and returns
 * the activity started next. openEditor also waits until the summary and the filled form are
 * shown. Outcomes are checked on the screens and on two Koin services: the AccountService session
 * and the client record that ShopperAssistantService.getClient returns. The change-password test
 * without a session starts ChangePasswordActivity directly and does not use the card.
 */
package com.calladex.kirby.view.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.card.openCard
import com.calladex.kirby.view.change_password.ChangePasswordActivity
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.service.AccountService
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * A getter, so each use reads the Koin context that is current at that moment.
     */
    private val koin get() = KoinContextHandler.get()

    private fun openFromCard(row: Int) = KirbyApp.openCard().let {
        KirbyApp.click(it.findViewById(row))
        KirbyApp.startNext()
    }

    /**
     * A TextInputLayout lookup on the activity, so tests can reach the layout's editText and
     * error.
     */
    private fun ProfileActivity.field(id: Int) = findViewById<TextInputLayout>(id)

    private fun openEditor(): ProfileActivity {
        val profile = openFromCard(R.id.personalDataButton) as ProfileActivity
        // changeDataButton is clicked only after the summary name is loaded.
        KirbyApp.waitUntil("the summary") { profile.findViewById<TextView>(R.id.nameText)?.text?.isNotBlank() == true }
        KirbyApp.click(profile.findViewById(R.id.changeDataButton))
        // The form counts as ready once the name field holds "Ana", the name the edits and checks
        // below start from.
        KirbyApp.waitUntil("the form") { profile.field(R.id.nombreTextLayout)?.editText?.text?.toString() == "Ana" }
        KirbyApp.idleFor(300)
        return profile
    }

    @Test
    fun editedProfileIsSavedToTheServerAndTheSession() {
        val profile = openEditor()
        profile.field(R.id.nombreTextLayout).editText!!.setText("Anna")
        profile.field(R.id.phoneTextLayout).editText!!.setText("611111111")
        KirbyApp.click(profile.findViewById(R.id.saveButton))
        KirbyApp.waitUntil("the save") { profile.isFinishing }
        // The session name shows the edit was kept locally.
        assertEquals("Anna", koin.get<AccountService>().getSession()!!.name)
        // The client record read from the server shows the same name and phone were also sent.
        val client = runBlocking { koin.get<ShopperAssistantService>().getClient("12345678Z") }
        assertEquals("Anna", client.attributeMap.name)
        assertEquals("611111111", client.attributeMap.phone)
    }

    @Test
    fun missingFieldsStopTheSaveWithTheirMessage() {
        val profile = openEditor()
        // Each field is blanked on its own and restored afterwards, so every save attempt has
        // exactly one empty field.
        for (id in listOf(R.id.nombreTextLayout, R.id.phoneTextLayout)) {
            val field = profile.field(id)
            val old = field.editText!!.text.toString()
            field.editText!!.setText("")
            KirbyApp.click(profile.findViewById(R.id.saveButton))
            assertEquals(profile.getString(R.string.compo_obligatorio), field.error)
            field.editText!!.setText(old)
        }
        // No attempt finished the screen, and the server still has the old name, so no save went
        // through.
        assertFalse(profile.isFinishing)
        assertEquals("Ana", runBlocking { koin.get<ShopperAssistantService>().getClient("12345678Z") }.attributeMap.name)
    }

    @Test
    fun changePasswordSendsTheRecoveryMail() {
        val screen = openFromCard(R.id.changePasswordButton)
        KirbyApp.click(screen.findViewById(R.id.saveButton))
        // The save is asynchronous, so the test polls for the confirmation dialog.
        KirbyApp.waitUntil("the confirmation") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The progress view is hidden again once the dialog is shown.
        assertFalse(screen.findViewById<View>(R.id.loading).isShown)
    }

    @Test
    fun changePasswordWithoutSessionHidesTheSpinner() {
        // Started with no login, so there is no session: no dialog is expected, and the spinner
        // must still end hidden.
        val screen = KirbyApp.start(Intent(KirbyApp.application, ChangePasswordActivity::class.java))
        KirbyApp.click(screen.findViewById(R.id.saveButton))
        KirbyApp.idleFor(300)
        assertFalse(screen.findViewById<View>(R.id.loading).isShown)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun dropOutLeavesTheServiceLogsOutAndRestarts() {
        val screen = openFromCard(R.id.dropoutButton)
        KirbyApp.click(screen.findViewById(R.id.saveButton))
        KirbyApp.waitUntil("the confirmation") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The client state is "Baja" as soon as the confirmation shows, before its button is
        // pressed.
        assertEquals("Baja", runBlocking { koin.get<ShopperAssistantService>().getClient("12345678Z") }.state)
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The restart counts as done when the most recent started intent targets ProcessPhoenix.
        KirbyApp.waitUntil("the restart") { KirbyApp.peekStarted()?.component?.className == ProcessPhoenix::class.java.name }
        // After the restart the session is gone.
        assertNull(koin.get<AccountService>().getSession())
    }
}

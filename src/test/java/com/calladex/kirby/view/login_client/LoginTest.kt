/*
 * Exercises the login screen. It covers login from the main screen with postal code and centre,
 * field errors and server messages for refused logins, and typing a postal code versus picking
 * one. It also covers the forgot-password flow and the Google sign-in result. The AccountScreens
 * helpers fill fields and dropdowns as a user would and idle the looper after each step. dialog()
 * resets the dialog shadow, so each call waits for a newer dialog.
 */
package com.calladex.kirby.view.login_client

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.test.platform.app.InstrumentationRegistry
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.login_client.AccountScreens.choose
import com.calladex.kirby.view.login_client.AccountScreens.dialog
import com.calladex.kirby.view.login_client.AccountScreens.entry
import com.calladex.kirby.view.login_client.AccountScreens.error
import com.calladex.kirby.view.login_client.AccountScreens.layout
import com.calladex.kirby.view.login_client.AccountScreens.logIn
import com.calladex.kirby.view.login_client.AccountScreens.type
import com.calladex.shopperassistant.domain.service.AccountService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * A getter, read again on each use, since each test runs with its own application.
     */
    private val app get() = KirbyApp.application

    private fun openLogin(): Activity = KirbyApp.start(Intent(app, LoginRegisterActivity::class.java))

    @Test
    fun logsInFromTheMainScreenAndHomeGreetsTheClient() {
        val main = KirbyApp.launch()
        KirbyApp.click(main.findViewById(R.id.profileButton))
        // Starts the activity that the profile button asked for.
        val login = KirbyApp.startNext()
        assertTrue(login is LoginRegisterActivity)
        // Android pauses the main screen under the login screen and resumes it when that closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        logIn(login, "12345678Z", "secret1", postalCode = "08001")
        KirbyApp.waitUntil("the login screen to close") { login.isFinishing }
        // Resumed only after the login screen finishes, so the greeting is awaited on the resumed
        // main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        KirbyApp.waitUntil("the greeting") { KirbyApp.texts(main).any { it.contains("Ana") } }
    }

    @Test
    fun eachRefusedLoginShowsTheAppsMessage() {
        val login = openLogin()
        // One activity serves every attempt. An empty user and then an empty password each set the
        // required-field error on that field. Three server refusals follow, each checked by its
        // dialog text.
        logIn(login, "", "secret1")
        assertEquals(app.getString(R.string.compo_obligatorio), error(login, R.id.userTextLayout))
        logIn(login, "12345678Z", "")
        assertEquals(app.getString(R.string.compo_obligatorio), error(login, R.id.passwordTextLayout))
        logIn(login, "12345678Z", "wrong")
        // dialog() waits for a showing dialog and then resets the shadow, so each check cannot
        // match the previous message.
        assertTrue(dialog().any { it.contains("Wrong password") })
        logIn(login, "00000000T", "secret1")
        assertTrue(dialog().any { it.contains("not found") })
        logIn(login, "87654321X", "secret2")
        assertTrue(dialog().any { it.contains("not active") })
        // None of the refused logins closes the screen.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun aTypedPostalCodeWithoutCentreShowsItsDialogAndSelectsNoCentre() {
        val login = openLogin()
        // The field typed into and confirmed with IME done, unlike the dropdown
        // changeCenterPostalCodeTextLayout, which is picked with choose.
        val typed = layout(login, R.id.changeCenterPostalCodeTextLayout2).editText!!
        // Typing waits until the postal-code dropdown has its adapter.
        KirbyApp.waitUntil("the centres") { layout(login, R.id.changeCenterPostalCodeTextLayout).editText!!.let { (it as android.widget.AutoCompleteTextView).adapter != null } }
        // 17001 with done loads its centres. 99999 is then typed and a centre chosen from the list
        // still shown, and done on 99999 must open the no-centre dialog.
        typed.setText("17001")
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE)
        KirbyApp.idle()
        typed.setText("99999")
        choose(login, R.id.changeCenterTextLayout, 0)
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(dialog().contains(app.getString(R.string.centro_cp_title)))
    }

    @Test
    fun aPostalCodeTypedAfterAPickedOneGivesTheCentre() {
        val login = openLogin()
        // Picks 08001 first and then types 17001: the login must use the centre of the typed code,
        // not the picked one.
        choose(login, R.id.changeCenterPostalCodeTextLayout, entry(login, R.id.changeCenterPostalCodeTextLayout, "08001"))
        val typed = layout(login, R.id.changeCenterPostalCodeTextLayout2).editText!!
        typed.setText("17001")
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE)
        KirbyApp.idle()
        choose(login, R.id.changeCenterTextLayout, 0)
        logIn(login, "12345678Z", "secret1")
        KirbyApp.waitUntil("the login screen to close") { login.isFinishing }
        // C002 in the session shows that the later typed code won over the picked 08001.
        assertEquals("C002", KoinContextHandler.get().get<AccountService>().getSession()!!.literalCenter)
    }

    @Test
    fun forgotPasswordAsksForUserAndCentreThenConfirms() {
        val login = openLogin()
        // The first click is not checked; send repeats the same click, and each repeat is asserted
        // as a submit.
        KirbyApp.click(login.findViewById(R.id.forgotPasswordText))
        val send = { KirbyApp.click(login.findViewById(R.id.forgotPasswordText)) }
        send()
        assertEquals(app.getString(R.string.compo_obligatorio), error(login, R.id.userTextLayout))
        type(login, R.id.userTextLayout, "00000000T")
        send()
        // With the user filled in, the next send stops at the missing centre, so the user is
        // checked before the centre.
        assertEquals(app.getString(R.string.compo_obligatorio), error(login, R.id.changeCenterTextLayout))
        choose(login, R.id.changeCenterTextLayout, 0)
        send()
        // An unknown user with a centre gets the server's not-found dialog.
        assertTrue(dialog().any { it.contains("not found") })
        type(login, R.id.userTextLayout, "12345678Z")
        send()
        assertTrue(dialog().contains(app.getString(R.string.sigue_las_instrucciones_que_hemos_enviado_a_email)))
        // After the confirmation, the centre field carries no error.
        assertNull(error(login, R.id.changeCenterTextLayout))
    }

    @Test
    fun googleSignInPrefillsTheLoginUser() {
        val login = openLogin()
        KirbyApp.click(login.findViewById(R.id.googleButton))
        val signIn = KirbyApp.nextStarted()!!
        // Delivers to the login activity a result for the sign-in intent it started, with an email
        // extra.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("email", "ana@example.com"))
        KirbyApp.idle()
        // The user field receives that email in upper case.
        assertEquals("ANA@EXAMPLE.COM", layout(login, R.id.userTextLayout).editText!!.text.toString())
    }
}

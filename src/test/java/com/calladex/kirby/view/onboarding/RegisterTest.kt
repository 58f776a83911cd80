/*
 * Robolectric tests of the registration flow in LoginRegisterActivity, which has a start screen
 * and two further steps. openRegister starts the activity and clicks register. start, step1 and
 * step2 fill each step's fields through the AccountScreens helpers. next presses the shared
 * loginButton and waits until a view of the following step is shown. The steps must be filled in
 * order, because a step's fields appear only after next on the step before. The validation test
 * clicks loginButton without waiting, so the activity stays on the failing step and that field's
 * error can be read. Server.client exposes the registered client's JSON for checks on what was
 * sent.
 */
package com.calladex.kirby.view.onboarding

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.login_client.AccountScreens.choose
import com.calladex.kirby.view.login_client.AccountScreens.entry
import com.calladex.kirby.view.login_client.AccountScreens.error
import com.calladex.kirby.view.login_client.AccountScreens.layout
import com.calladex.kirby.view.login_client.AccountScreens.logIn
import com.calladex.kirby.view.login_client.AccountScreens.type
import com.calladex.kirby.view.login_client.LoginRegisterActivity
import com.torvevel.common.view.cart.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @get:Rule
    val kirby = KirbyRule()

    private val app get() = KirbyApp.application
    private fun text(id: Int) = app.getString(id)

    /** The login screen, then "register": the registration start screen. */
    private fun openRegister(): Activity =
        KirbyApp.start(Intent(app, LoginRegisterActivity::class.java)).also {
            // The register click happens on the same activity instance that is returned, so every
            // later step runs inside this one activity.
            KirbyApp.click(it.findViewById(R.id.registerButton))
        }

    /**
     * The same loginButton advances every step. `?.isShown == true` treats a view that is not yet
     * inflated the same as a hidden one.
     */
    private fun next(activity: Activity, untilId: Int) {
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        KirbyApp.waitUntil("the next step") { activity.findViewById<android.view.View>(untilId)?.isShown == true }
    }

    /**
     * Email, password and confirmation are filled together with one password, so they always
     * match. A mismatch has to be typed after this call.
     */
    private fun start(activity: Activity, password: String = "nueva123") {
        type(activity, R.id.emailTextLayout, "nuria@example.com")
        type(activity, R.id.passwordTextLayout, password)
        type(activity, R.id.confirmPasswordTextLayout, password)
    }

    /**
     * The defaults pass validation; each test overrides one argument to make that field alone
     * invalid.
     */
    private fun step1(activity: Activity, dni: String = "11111111H", birthdate: String = "01/01/1990") {
        type(activity, R.id.nombreTextLayout, "Núria")
        type(activity, R.id.apellidoTextLayout, "Puig")
        type(activity, R.id.dniTextLayout, dni)
        type(activity, R.id.birthdateTextLayout, birthdate)
        type(activity, R.id.phoneTextLayout, "600123456")
    }

    /** Girona's centre, its street, a number; terms and adult ticked as asked. */
    private fun step2(activity: Activity, number: String = "10", terms: Boolean = true, adult: Boolean = true) {
        // entry finds the dropdown option for "17001" and choose selects it. The centre and street
        // are then picked at index 0, which depend on that postal code.
        choose(activity, R.id.changeCenterPostalCodeTextLayout, entry(activity, R.id.changeCenterPostalCodeTextLayout, "17001"))
        choose(activity, R.id.centerTextLayout, 0)
        choose(activity, R.id.streetSpinner, 0)
        type(activity, R.id.numStreet, number)
        // The checkboxes are set directly instead of clicked, so only their checked state matters
        // to validation.
        activity.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = terms
        activity.findViewById<CheckBox>(R.id.adultCheckbox).isChecked = adult
    }

    @Test
    fun registersInThreeStepsThenLogsInWithTheNewAccount() {
        val activity = openRegister()
        start(activity)
        next(activity, R.id.nombreTextLayout)
        // Back from step 1 stays on the start screen.
        activity.onBackPressed()
        KirbyApp.idle()
        // After back, the email field of the start screen is visible and the step 1 name field is
        // absent or hidden.
        assertTrue(layout(activity, R.id.emailTextLayout).isShown && activity.findViewById<android.view.View>(R.id.nombreTextLayout)?.isShown != true)
        next(activity, R.id.nombreTextLayout)
        step1(activity)
        next(activity, R.id.termsCheckbox)
        step2(activity)
        // After step 2, next only waits for nextButton; clicking it is the step that completes
        // registration.
        next(activity, R.id.nextButton)
        KirbyApp.click(activity.findViewById(R.id.nextButton))
        val login = KirbyApp.startNext()
        // Completion opens a fresh login screen and finishes the registration activity.
        assertTrue(login is LoginRegisterActivity && activity.isFinishing)
        // Logging in with the default dni and password just registered must succeed; the login
        // screen finishes when it does.
        logIn(login, "11111111H", "nueva123")
        KirbyApp.waitUntil("the login screen to close") { login.isFinishing }
    }

    @Test
    fun aPostalCodeDeliveryCentreRegistersThePostalCodeItShows() {
        val activity = openRegister()
        start(activity)
        next(activity, R.id.nombreTextLayout)
        step1(activity)
        next(activity, R.id.termsCheckbox)
        // With "08001", the street is typed into streetTextLayout instead of picked from
        // streetSpinner.
        choose(activity, R.id.changeCenterPostalCodeTextLayout, entry(activity, R.id.changeCenterPostalCodeTextLayout, "08001"))
        choose(activity, R.id.centerTextLayout, 0)
        type(activity, R.id.streetTextLayout, "Carrer Major")
        type(activity, R.id.numStreet, "10")
        activity.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = true
        activity.findViewById<CheckBox>(R.id.adultCheckbox).isChecked = true
        // The postal code shown in the dropdown is read before submitting, because the client
        // record must hold that exact value.
        val shown = layout(activity, R.id.postalcodeDropdown).editText!!.text.toString()
        next(activity, R.id.nextButton)
        // The stored client JSON must contain "delivery_postal_code" with the shown value; the
        // value is the failure message.
        assertTrue(shown, Server.client("11111111H").contains("\"delivery_postal_code\":\"$shown\""))
    }

    @Test
    fun eachStepStopsOnItsValidation() {
        val activity = openRegister()
        start(activity, password = "nueva123")
        // The confirmation is overwritten after start, and the mismatch error is expected on the
        // password field, not on the confirmation.
        type(activity, R.id.confirmPasswordTextLayout, "otra1234")
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.passwod_no_coincide), error(activity, R.id.passwordTextLayout))
        // Calling start again makes the passwords match, so next can move on.
        start(activity)
        next(activity, R.id.nombreTextLayout)

        // Step 1 is still empty, so the first error expected is on the name.
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.compo_obligatorio), error(activity, R.id.nombreTextLayout))
        // step1 refills every field, so only the dni value "11111111A" is wrong in this attempt.
        step1(activity, dni = "11111111A")
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.formato_invalido_title), error(activity, R.id.dniTextLayout))
        // A 2015 birthdate must be rejected as under age, while the default 1990 passes.
        step1(activity, birthdate = "01/01/2015")
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.deber_ser_mayor_de_edad), error(activity, R.id.birthdateTextLayout))
        step1(activity)
        next(activity, R.id.termsCheckbox)

        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.compo_obligatorio), error(activity, R.id.centerTextLayout))
        // 250 falls outside the range 1 to 200, and the message is formatted with those two
        // bounds.
        step2(activity, number = "250")
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(app.getString(R.string.el_numero_debe_estar_comprendido_entre, 1, 200), error(activity, R.id.numStreet))
        // An eleven-digit number is expected to give the required-field error, not the range
        // message.
        step2(activity, number = "99999999999")
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.compo_obligatorio), error(activity, R.id.numStreet))
        step2(activity, terms = false)
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        // Checkbox errors are read from CheckBox.error, not from a TextInputLayout.
        assertEquals(text(R.string.debes_aceptar_terminos_condiciones), activity.findViewById<CheckBox>(R.id.termsCheckbox).error)
        step2(activity, adult = false)
        KirbyApp.click(activity.findViewById(R.id.loginButton))
        assertEquals(text(R.string.debes_confirmar_que_eres_mayor_de_edad), activity.findViewById<CheckBox>(R.id.adultCheckbox).error)
    }

    @Test
    fun googleSignInOnTheRegisterScreenOpensStep1WithTheAccount() {
        val activity = openRegister()
        KirbyApp.click(activity.findViewById(R.id.googleButton))
        val signIn = KirbyApp.nextStarted()!!
        // The sign-in intent is answered with RESULT_OK and the account's email, given name and
        // family name extras.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
            Intent().putExtra("email", "nuria@example.com").putExtra("givenName", "Núria").putExtra("familyName", "Puig"))
        KirbyApp.waitUntil("step 1") { activity.findViewById<android.view.View>(R.id.nombreTextLayout)?.isShown == true }
        // The email from the sign-in result lands in the start screen's email field while step 1
        // is shown.
        assertEquals("nuria@example.com", layout(activity, R.id.emailTextLayout).editText!!.text.toString())
    }
}

/*
 * Checks the app start under Robolectric: launch from the launcher to MainActivity, and how the
 * session decides what that screen shows. Logged out, it shows home with the register card and the
 * profile button, and protected tabs start the login screen. After login it greets the client. A
 * session not kept is closed during start, and cancelling the biometric prompt logs out and starts
 * login. session() reads AccountService from the Koin context current at each call.
 */
package com.calladex.kirby.view.main

import android.view.View
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.login_client.LoginRegisterActivity
import com.calladex.shopperassistant.domain.service.AccountService
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/** App start (J1): launcher → SplashActivity → MainActivity, and the session rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val kirby = KirbyRule()

    private fun session() = KoinContextHandler.get().get<AccountService>().getSession()

    @Test
    fun launcherReachesMainScreenLoggedOut() {
        val main = KirbyApp.launch()

        assertTrue(main is MainActivity)
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottomBar).isShown)
        assertEquals(R.id.home, main.findNavController(R.id.fragment).currentDestination?.id)
        KirbyApp.waitUntil("register card") { main.findViewById<View>(R.id.registerCard).isShown }
        assertTrue(main.findViewById<View>(R.id.profileButton).isShown)
        // Logged out, a bottom item other than home/more leads to the login screen.
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.couponsFragment
        // The tab selection starts LoginRegisterActivity instead of switching tabs.
        assertEquals(LoginRegisterActivity::class.java.name, KirbyApp.nextStarted()?.component?.className)
    }

    @Test
    fun loggedInClientSeesGreeting() {
        // login returns its result directly; the client in it must be activated.
        assertTrue(KirbyApp.login().client?.activated == true)

        val main = KirbyApp.launch()

        KirbyApp.waitUntil("greeting") {
            // Hola, Ana must be both shown and exact.
            main.findViewById<TextView>(R.id.helloUserText).let { it.isShown && it.text == "Hola, Ana" }
        }
        assertTrue(!main.findViewById<View>(R.id.registerCard).isShown)
        assertTrue(!main.findViewById<View>(R.id.profileButton).isShown)
    }

    @Test
    fun sessionNotKeptIsClosedAtStart() {
        // With keepSession false, a session exists right after login, and the start must close it.
        KirbyApp.login(keepSession = false)
        assertNotNull(session())

        val main = KirbyApp.launch()

        // Read right after launch, with no wait, so the session is already closed by the time
        // launch returns.
        assertNull(session())
        KirbyApp.waitUntil("register card") { main.findViewById<View>(R.id.registerCard).isShown }
    }

    @Test
    fun cancelledBiometricPromptLogsOutAndOpensLogin() {
        KirbyApp.login(biometric = true)
        val main = KirbyApp.launch() as MainActivity
        assertNotNull(session())
        // The callback BiometricPrompt holds for the app; the system reports "cancel" through it.
        val promptModel = Class.forName("androidx.biometric.BiometricViewModel").asSubclass(ViewModel::class.java)
        val callback = promptModel.getDeclaredMethod("getClientCallback").apply { isAccessible = true }
            .invoke(ViewModelProvider(main).get(promptModel)) as BiometricPrompt.AuthenticationCallback

        // ERROR_NEGATIVE_BUTTON is the error the prompt reports when its cancel button is pressed.
        callback.onAuthenticationError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Cancelar")

        // The cancel both starts the login screen and clears the session.
        assertEquals(LoginRegisterActivity::class.java.name, KirbyApp.nextStarted()?.component?.className)
        assertNull(session())
    }
}

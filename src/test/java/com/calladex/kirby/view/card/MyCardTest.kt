/*
 * Drives the card screen inside the main activity under Robolectric. It opens the card through
 * openCard and checks the name, barcode and EAN. It follows each card row to the activity or
 * destination it starts, checks the centres map's markers and camera, logs out, and switches the
 * app language twice. KirbyRule restarts Backend before each test and clears KirbyApp after it, so
 * the names, codes and coordinates asserted here come from the data Backend serves at start. Koin
 * is reached through KoinContextHandler, so it can only be read while the app has it started.
 */
package com.calladex.kirby.view.card

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.testing.login
import com.calladex.kirby.view.centers.CenterFragment
import com.calladex.kirby.view.util.DropdownMenu
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MyCardTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * A getter, not a stored value: each access reads the Koin context current at that moment.
     * KirbyRule stops that context after every test, and the app starts a new one on each launch
     * or restart.
     */
    private val koin get() = KoinContextHandler.get()

    @Test
    fun cardShowsNameAndBarcodeAndItsRowsOpenTheirScreens() {
        val main = KirbyApp.openCard()
        assertTrue(main.findViewById<TextView>(R.id.completeNameText).text.startsWith("Ana "))
        // openCard already waited for the bitmap; the wait is repeated so the EAN below is read
        // only with the barcode drawn.
        KirbyApp.waitUntil("the barcode") { main.findViewById<ImageView>(R.id.cardImageView).drawable is BitmapDrawable }
        // The EAN is the card number for the default user 12345678Z that openCard logged in.
        assertEquals("1234567890123", main.findViewById<TextView>(R.id.ean).text.toString())
        // Each pair is a row button and the simple class name of the activity its tap should
        // start. startedName takes that intent off the queue, so each pass checks only the intent
        // its own click produced.
        for ((row, screen) in listOf(R.id.personalDataButton to "ProfileActivity",
                R.id.changePasswordButton to "ChangePasswordActivity", R.id.dropoutButton to "DropOutActivity")) {
            KirbyApp.click(main.findViewById(row))
            assertEquals(screen, KirbyApp.startedName())
        }
        // My centre starts no activity; it navigates the main graph, so the check reads the nav
        // controller's current destination.
        KirbyApp.click(main.findViewById(R.id.mycenterButton))
        assertEquals(R.id.centersMapActivity, main.destination())
    }

    @Test
    fun leavingTheCardBeforeItsBarcodeIsDrawnOpensTheCentres() {
        // Same steps as openCard without the barcode wait, so the centre row is tapped while the
        // delayed barcode draw is still pending.
        KirbyApp.login()
        val main = KirbyApp.launch()
        KirbyApp.click(main.findViewById(R.id.cardImage))
        KirbyApp.waitUntil("the card") { main.findViewById<TextView>(R.id.completeNameText)?.text?.isNotBlank() == true }
        KirbyApp.click(main.findViewById(R.id.mycenterButton))
        // Lets 300 ms pass so the pending barcode draw runs after leaving the card; the
        // destination is checked only once that delayed work is done.
        KirbyApp.idleFor(300)
        assertEquals(R.id.centersMapActivity, main.destination())
    }

    @Test
    fun centresMapShowsTheSumaCentresWithTheCameraOnTheSessionCentre() {
        val main = KirbyApp.openCard()
        KirbyApp.click(main.findViewById(R.id.mycenterButton))
        val host = (main as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment
        // The map lives in CenterFragment, the primary navigation fragment of the host's child
        // manager; the cast fails if the tap did not navigate there.
        val centres = host.childFragmentManager.primaryNavigationFragment as CenterFragment
        lateinit var map: GoogleMap
        (centres.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        KirbyApp.waitUntil("the markers") { map.markers.isNotEmpty() }
        // Titles are sorted, so the check does not depend on the order in which markers were
        // added.
        assertEquals(listOf("SUMA Barcelona Centre", "SUMA Girona Nord", "SUMA Tarragona Port"), map.markers.map { it.title }.sorted())
        val barcelona = map.markers.first { it.title == "SUMA Barcelona Centre" }.position
        assertEquals(41.3851, barcelona.latitude, 1e-4)
        assertEquals(2.1734, barcelona.longitude, 1e-4)
        // The camera starts on 41.3851, 2.1734, the same point as the Barcelona marker: the centre
        // of the logged-in session.
        assertEquals(41.3851, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(2.1734, map.cameraPosition.target.longitude, 1e-4)
        // performMarkerClick reports whether the click was handled; afterwards the camera target
        // moves to Girona Nord, latitude 41.9794.
        assertTrue(map.performMarkerClick(map.markers.first { it.title == "SUMA Girona Nord" }))
        assertEquals(41.9794, map.cameraPosition.target.latitude, 1e-4)
    }

    @Test
    fun closingTheSessionEndsItAndLocksTheBottomBar() {
        val main = KirbyApp.openCard()
        KirbyApp.click(main.findViewById(R.id.closeSession))
        // Both must hold at once: AccountService has no session, and the graph is back at home.
        KirbyApp.waitUntil("the logout") { koin.get<AccountService>().getSession() == null && main.destination() == R.id.home }
        // profileButton is shown only in the logged-out bar (see StartTest), so its visibility
        // marks the bar's switch.
        KirbyApp.waitUntil("the logged-out bar") { main.findViewById<View>(R.id.profileButton).isShown }
        // With no session, the card image starts the login screen instead of opening the card, and
        // the destination stays home.
        KirbyApp.click(main.findViewById(R.id.cardImage))
        assertEquals("LoginRegisterActivity", KirbyApp.startedName())
        assertEquals(R.id.home, main.destination())
    }

    /** Card → language → [name]: the app restarts (its main screen started again, on More). */
    private fun switchLanguage(main: Activity, name: String): Activity {
        KirbyApp.click(main.findViewById(R.id.languageButton))
        // The language row opens an AlertDialog; the latest one recorded by the shadow is that
        // dialog, holding the DropdownMenu.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val languages = dialog.findViewById<DropdownMenu>(R.id.changeLanguageTextLayout).editText as AutoCompleteTextView
        // The adapter position whose item equals name; first throws if that language is not
        // offered.
        val item = (0 until languages.adapter.count).first { languages.adapter.getItem(it) == name }
        // Calls the item listener directly, as a tap on the list would, with null views and the
        // found position.
        languages.onItemClickListener.onItemClick(null, null, item, 0L)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The restart appears as an intent for ProcessPhoenix. peekStarted reads it without
        // removing it, and nextStarted then takes it off, so later startedName calls see only
        // newer intents.
        KirbyApp.waitUntil("the restart") { KirbyApp.peekStarted()?.component?.className == ProcessPhoenix::class.java.name }
        KirbyApp.nextStarted()
        // Clears KirbyApp's state before relaunching, so openMore starts a new main activity as
        // the restarted app would.
        KirbyApp.clear()
        return KirbyApp.openMore()
    }

    @Test
    fun changingTheLanguageStoresItTellsTheServerAndRestartsTheApp() {
        val catalan = switchLanguage(KirbyApp.openCard(), "Català")
        // The choice is kept in two places: locally in LanguageManager, and on the server, where
        // getClient for 12345678Z now returns lang ca.
        assertEquals("ca", koin.get<LanguageManager>().getLocale())
        assertEquals("ca", runBlocking { koin.get<ShopperAssistantService>().getClient("12345678Z") }.attributeMap.lang)
        // The labels of the tabs and home prove that the relaunched screens use Catalan resources.
        assertTrue(KirbyApp.texts(catalan).containsAll(listOf("Inici", "Cupons", "La meva targeta", "Nova comanda", "Més", "Llistes de la compra")))

        KirbyApp.click(catalan.findViewById(R.id.cardImage))
        // switchLanguage taps a row of the card, so the card is opened again and drawn before
        // switching back.
        KirbyApp.waitUntil("the card's barcode") { catalan.findViewById<ImageView>(R.id.cardImageView)?.drawable is BitmapDrawable }
        val spanish = switchLanguage(catalan, "Español")
        assertEquals("es", koin.get<LanguageManager>().getLocale())
        assertTrue(KirbyApp.texts(spanish).containsAll(listOf("Inicio", "Cupones", "Mi tarjeta", "Nuevo pedido", "Más", "Listas de la compra")))
    }
}

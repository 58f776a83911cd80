/*
 * Checks the home tab of MainActivity. For a logged-in client it checks that the carousel and the
 * four sections are filled from Backend, that each item tap and More button starts its activity or
 * navigates to its tab, and that the centre row refills on every start. Logged out, it checks that
 * the signup card starts registration. It also posts a version-expired error straight into
 * HomeViewModel's state to drive the update dialog. loggedInHome waits for all sections, so the
 * tests that use it start from a fully bound home.
 */
package com.calladex.kirby.view.main

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response

/** Home (J12): sections filled from the backend, where each tap goes, the version-expired dialog. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val kirby = KirbyRule()

    /**
     * Depth-first search: the view itself if it is of the type, otherwise the first match among
     * its children in order, otherwise null. The sequence stops at the first hit.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(type) }.firstOrNull()
        else -> null
    }

    private fun Activity.section(id: Int) = findViewById<LinearLayout>(id)

    private fun Activity.firstItem(section: Int): View {
        val list = section(section).find(RecyclerView::class.java)!!
        // Items arrive after the section is shown, so the first child is taken only once the list
        // has one.
        KirbyApp.waitUntil("items of the section") { list.childCount > 0 }
        return list.getChildAt(0)
    }

    private fun loggedInHome(): Activity {
        KirbyApp.login()
        val main = KirbyApp.launch()
        KirbyApp.waitUntil("home sections") {
            // All four sections must be shown and have exactly one child before any test uses
            // them.
            listOf(R.id.expandableProductsSection, R.id.expandableCouponsSection, R.id.expandableCatalogSection, R.id.expandableRecipeSection)
                .all { main.section(it).isShown && main.section(it).childCount == 1 }
        }
        return main
    }

    private fun Activity.more(section: Int) = KirbyApp.click(section(section).findViewById(R.id.sectionMoreButton))

    private fun startedClass() = KirbyApp.nextStarted()?.component?.className

    @Test
    fun sectionsAreFilledFromTheBackend() {
        val main = loggedInHome()

        val carousel = main.findViewById<ViewPager2>(R.id.carouselViewPager).adapter as ViewsSliderAdapter
        // The carousel holds backend data and no default slide.
        assertTrue(carousel.data.isNotEmpty() && carousel.data.none { it.isDefault })
        assertTrue(KirbyApp.texts(main).containsAll(listOf("Productos destacados", "Últimos cupones", "Folletos", "recetas")))
        // The offer rows show no real-weight button (a cart's row only).
        assertFalse(KirbyApp.texts(main).contains(main.getString(R.string.real_weight)))
    }

    @Test
    fun theCentreRowShowsTheClientsCentreAtEachStart() {
        KirbyApp.login()
        // The centre row's text is the centre's name and address, joined by two spaces.
        val centre = { main: Activity -> main.findViewById<TextView>(R.id.emailText).text.toString() }
        val first = KirbyApp.launch()
        KirbyApp.waitUntil("the centre row") { centre(first) == "SUMA Barcelona Centre  Carrer Major 12" }
        // Clear then launch again: the row must be filled once more on a second start with the
        // same session.
        KirbyApp.clear()
        val second = KirbyApp.launch()
        KirbyApp.waitUntil("the centre row again") { centre(second) == "SUMA Barcelona Centre  Carrer Major 12" }
    }

    @Test
    fun itemTapsOpenTheirActivities() {
        val main = loggedInHome()

        KirbyApp.click(main.firstItem(R.id.expandableCatalogSection).findViewById(R.id.image))
        val pdf = KirbyApp.nextStarted()!!
        assertEquals("com.calladex.kirby.view.folletos.PdfEmbedActivity", pdf.component?.className)
        // The brochure reaches PdfEmbedActivity as a non-empty FOLLETO extra.
        assertTrue(pdf.getStringExtra("FOLLETO")!!.isNotEmpty())
        main.more(R.id.expandableCatalogSection)
        assertEquals("com.calladex.kirby.view.folletos.FolletosActivity", startedClass())
        KirbyApp.click(main.firstItem(R.id.expandableRecipeSection).findViewById(R.id.recipeContent))
        val recipe = KirbyApp.nextStarted()!!
        assertEquals("com.calladex.kirby.view.recipes.RecipeDetailActivity", recipe.component?.className)
        assertTrue(recipe.hasExtra("recipe"))
        // The first ImageView found depth-first in the carousel is the slide that gets tapped.
        KirbyApp.click(main.findViewById<ViewPager2>(R.id.carouselViewPager).find(android.widget.ImageView::class.java)!!)
        val draw = KirbyApp.nextStarted()!!
        assertEquals("com.calladex.kirby.view.draw.DrawDetailActivity", draw.component?.className)
        assertTrue(draw.hasExtra("draw"))
        main.more(R.id.expandableProductsSection)
        assertEquals("com.torvevel.common.view.newcart.NewCartActivity", startedClass())
    }

    @Test
    fun moreButtonsAndCentreOpenTheirTabs() {
        val main = loggedInHome()
        // The More buttons here navigate inside the main graph rather than starting activities, so
        // the checks read this controller.
        val nav = main.findNavController(R.id.fragment)

        main.more(R.id.expandableCouponsSection)
        assertEquals(R.id.couponsFragment, nav.currentDestination?.id)
        // popBackStack returns to home; the wait makes sure the home views are shown again before
        // the next tap.
        nav.popBackStack()
        KirbyApp.waitUntil("home again") { main.section(R.id.expandableRecipeSection)?.isShown == true }
        main.more(R.id.expandableRecipeSection)
        assertEquals(R.id.recipesFragment, nav.currentDestination?.id)
        nav.popBackStack()
        KirbyApp.waitUntil("home again") { main.findViewById<View>(R.id.centerInfoContainer)?.isShown == true }
        KirbyApp.click(main.findViewById(R.id.centerInfoContainer))
        assertEquals(R.id.centersMapActivity, nav.currentDestination?.id)
    }

    @Test
    fun signupCardOpensRegistrationWhenLoggedOut() {
        val main = KirbyApp.launch()
        KirbyApp.waitUntil("register card") { main.findViewById<View>(R.id.registerCard).isShown }

        KirbyApp.click(main.findViewById(R.id.signupButton))

        assertEquals("com.calladex.kirby.view.login_client.RegisterActivity", startedClass())
    }

    @Test
    fun appVersionExpiredAnswerShowsTheUpdateDialog() {
        val main = KirbyApp.launch() as MainActivity
        // The home fragment is the first child of the NavHostFragment, and its ViewModel is taken
        // from that same owner, so it is the instance the fragment observes.
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.fragments[0]
        // A JSON body with code ExceptionAppVersionExpired and a message, wrapped below in an HTTP
        // 426 error.
        val body = ResponseBody.create(MediaType.parse("application/json"), """{"code":"ExceptionAppVersionExpired","message":"Actualiza la aplicación"}""")

        // Posting Error straight to _state skips the network, so only the fragment's handling of
        // that code is tested.
        ViewModelProvider(home).get(HomeViewModel::class.java)._state
            .postValue(HomeViewModel.UIHome.Error(HttpException(Response.error<Any>(426, body))))
        // postValue delivers on the main looper, and idling runs the observer that shows the
        // dialog.
        KirbyApp.idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val shown = KirbyApp.texts(dialog.window!!.decorView).joinToString("\n")
        // Both the dialog's title, Versión caducada, and the server's message must be shown.
        assertTrue(dialog.isShowing && "Versión caducada" in shown && "Actualiza la aplicación" in shown)
        KirbyApp.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // The positive button opens the store page for com.gmfood.suma.
        assertEquals("market://details?id=com.gmfood.suma", KirbyApp.nextStarted()?.dataString)
    }
}

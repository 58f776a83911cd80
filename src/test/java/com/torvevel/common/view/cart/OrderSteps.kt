package com.torvevel.common.view.cart

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.login
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.service.CartService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torvevel.common.R
import com.torvevel.common.view.newcart.NewCartActivity
import kotlinx.coroutines.runBlocking
import org.koin.core.context.KoinContextHandler
import org.robolectric.shadows.ShadowDialog

/** The user's steps through the new-order flow, as the screens offer them. */
object OrderSteps {

    /** Logs Ana in, starts the app and opens a new order from the main screen's bottom item 3. */
    fun openNewOrderFromMain(): Activity {
        KirbyApp.login()
        val main = KirbyApp.launch()
        val bottomBar = main.findViewById<BottomNavigationView>(R.id.bottomBar)
        return KirbyApp.start(awaitStarted(NewCartActivity::class.java.name) {
            bottomBar.menu.performIdentifierAction(R.id.newCart, 0)
        }).also { waitForCentre(it) }
    }

    /** Opens the new-order screen again (e.g. with a pending cart stored locally). */
    fun openNewOrder(): Activity =
        KirbyApp.start(Intent(KirbyApp.application, NewCartActivity::class.java)).also { waitForCentre(it) }

    private fun waitForCentre(activity: Activity) =
        KirbyApp.waitUntil("the centre") { activity.findViewById<TextView>(R.id.centroText).text.isNotBlank() }

    /** Picks pickup, the first day and the first hour, and continues: returns the cart screen's intent. */
    fun fillPickupAndContinue(newCart: Activity): Intent {
        check(newCart.findViewById(R.id.collectRadioButton))
        KirbyApp.click(newCart.findViewById(R.id.dateEditText))
        pick(0)
        KirbyApp.click(newCart.findViewById(R.id.hourEditText))
        pick(0)
        KirbyApp.click(newCart.findViewById(R.id.continueButton))
        return awaitStarted(ShoppingCartActivity::class.java.name)
    }

    /** Checks a radio button as a tap does. */
    fun check(view: View) {
        view.performClick()
        KirbyApp.idle()
    }

    /** Waits for the app to ask for the activity [className] (other requests, e.g. permissions, are passed over). */
    fun awaitStarted(className: String, tap: () -> Unit = {}): Intent {
        var found: Intent? = null
        KirbyApp.waitUntil(className, 20_000) {
            tap()
            while (found == null) {
                val next = KirbyApp.nextStarted() ?: break
                if (next.component?.className == className) found = next
            }
            found != null
        }
        return found!!
    }

    /** Whether the app asked for the activity [className] (the requests are taken off the queue). */
    fun started(className: String): Boolean =
        generateSequence { KirbyApp.nextStarted() }.any { it.component?.className == className }

    /** From the main screen to the catalogue of a new pickup order. */
    fun openCatalogue(): Activity = KirbyApp.start(fillPickupAndContinue(openNewOrderFromMain())).also {
        KirbyApp.waitUntil("the categories") { KirbyApp.texts(it).contains("Alimentación") }
    }

    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /** Taps item [index] of the latest list dialog. */
    fun pick(index: Int) {
        val list = latestDialog().listView
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        KirbyApp.idle()
    }

    fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        latestDialog().getButton(which).performClick()
        KirbyApp.idle()
    }

    /** The dialog's title and message as the user reads them. */
    fun dialogText(): String = shownDialog()?.window?.decorView?.let { KirbyApp.texts(it).joinToString(" | ") } ?: ""

    fun localCart(number: Long = Cart.NO_ID): Cart? =
        runCatching { runBlocking { KoinContextHandler.get().get<CartService>().getCart(number) } }.getOrNull()

    /** The first shown view with this text under [root]. */
    fun viewWithText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}

/** The catalogue's and cart's lists, read and tapped as the user does. */
object CatalogueSteps {

    /** Taps the category named [name] in the category list on screen. */
    fun openCategory(activity: Activity, name: String) {
        val list = activity.findViewById<android.widget.ListView>(R.id.categoryList)
        val index = (0 until list.adapter.count).first { (list.adapter.getView(it, null, list) as TextView).text == name }
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        list.performItemClick(list.getChildAt(index - list.firstVisiblePosition), index, list.adapter.getItemId(index))
        KirbyApp.idle()
    }

    /** The product rows on screen: name → row view. */
    fun rows(activity: Activity, listId: Int = R.id.productList): Map<String, View> {
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(listId)
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.name).text.toString() }
    }

    fun waitForRow(activity: Activity, name: String, listId: Int = R.id.productList): View {
        KirbyApp.waitUntil("row $name") { rows(activity, listId).containsKey(name) }
        return rows(activity, listId).getValue(name)
    }

    fun quantity(activity: Activity, name: String, listId: Int = R.id.productList): String =
        waitForRow(activity, name, listId).findViewById<TextView>(R.id.quantity).text.toString()

    /** Types [text] into the search box and presses the keyboard's Done. */
    fun search(activity: Activity, text: String) {
        val edit = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.searchView).editText!!
        edit.setText(text)
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        KirbyApp.idle()
    }

    /** The count the cart badge of the toolbar draws. */
    fun badge(activity: Activity): Int {
        activity.invalidateOptionsMenu(); KirbyApp.idle()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val icon = toolbar.menu.findItem(R.id.action_cart).icon as android.graphics.drawable.LayerDrawable
        return (icon.findDrawableByLayerId(R.id.badge) as com.torvevel.common.view.util.BadgeDrawable).getCount()
    }

    /** Taps the toolbar's cart action. */
    fun openCart(activity: Activity) {
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.action_cart, 0)
        KirbyApp.idle()
    }
}

/** What the backend stand-in holds, read as its own records (JSON text). */
object Server {
    /** One of the stand-in's record maps, by its field name in the store. */
    private fun records(name: String): Map<*, *> {
        val server = System.getProperties()["kirby.testing.backend"]!!
        val store = server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)
        return store.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(store) as Map<*, *>
    }

    fun carts(): Map<Long, String> = records("carts").entries.associate { (it.key as Long) to it.value.toString() }

    /** A client's record by its upper-case literalCID. */
    fun client(literalCID: String): String = records("clients")[literalCID].toString()
}

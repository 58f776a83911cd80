package com.calladex.kirby.content

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.view.login_client.LoginRegisterActivity
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.login
import org.robolectric.shadows.ShadowDialog

/** The screens of this area as Ana (the seed's client) reaches them from the app's start. */
internal object Content {

    /** Ana logged in, the app started from its launcher: MainActivity on Home. */
    fun home(): Activity {
        KirbyApp.login()
        return KirbyApp.launch().also { dropPermissionRequest() }
    }

    /** Drops MainActivity's notification-permission request (no activity of the app answers it). */
    private fun dropPermissionRequest() {
        while (KirbyApp.peekStarted()?.let { it.component == null } == true) KirbyApp.nextStarted()
    }

    /**
     * Home, then the bottom bar's More and one of its rows. More binds its rows for a logged-in
     * client once the session check answers; a tap before that asks for the login screen, which is
     * dropped, and the row is tapped again.
     */
    fun more(row: Int): Activity {
        val main = home()
        KirbyApp.click(main.findViewById<View>(R.id.more))
        val nav = main.findNavController(R.id.fragment)
        repeat(20) {
            KirbyApp.waitUntil("More's row") { main.findViewById<View>(row)?.isShown == true }
            KirbyApp.click(main.findViewById<View>(row))
            KirbyApp.idleFor(200)
            dropPermissionRequest()
            if (KirbyApp.peekStarted()?.component?.className == LoginRegisterActivity::class.java.name) KirbyApp.nextStarted()
            if (KirbyApp.peekStarted() != null || nav.currentDestination?.id != R.id.more) return main
        }
        throw AssertionError("More's row led nowhere")
    }

    /** Waits until [activity] shows [text]. */
    fun await(activity: Activity, text: String) =
        KirbyApp.waitUntil("\"$text\" on ${KirbyApp.screen(activity)}") { shows(activity, text) }

    fun shows(activity: Activity, text: String) = KirbyApp.texts(activity).any { it.contains(text) }

    /** The shown TextView holding [text] in [root]. */
    fun textView(root: View, text: String): TextView = find(root) { it is TextView && it.isShown && it.text.contains(text) } as TextView?
        ?: throw AssertionError("no \"$text\" shown")

    /** The list row (RecyclerView item) showing [text]. */
    fun rowOf(root: View, text: String): View {
        var v: View = textView(root, text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun find(root: View, test: (View) -> Boolean): View? {
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")
}

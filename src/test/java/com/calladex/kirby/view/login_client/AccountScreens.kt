package com.calladex.kirby.view.login_client

import android.app.Activity
import android.app.Dialog
import android.widget.AutoCompleteTextView
import android.widget.ListView
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowDialog

/** What a user does on the account screens (login, forgot password, registration). */
object AccountScreens {
    fun layout(activity: Activity, id: Int): TextInputLayout = activity.findViewById(id)

    fun type(activity: Activity, id: Int, text: String) {
        layout(activity, id).editText!!.setText(text)
        KirbyApp.idle()
    }

    /** Picks entry [position] of a dropdown field as a tap on its list does: the text, then the listener. */
    fun choose(activity: Activity, id: Int, position: Int) {
        val field = layout(activity, id).editText as AutoCompleteTextView
        KirbyApp.waitUntil("entries in field $id") { field.adapter != null && field.adapter.count > position }
        field.setText(field.adapter.getItem(position).toString(), false)
        field.onItemClickListener.onItemClick(ListView(activity).apply { adapter = field.adapter }, null, position, position.toLong())
        KirbyApp.idle()
    }

    /** Index of the dropdown entry whose text is [text]. */
    fun entry(activity: Activity, id: Int, text: String): Int {
        val field = layout(activity, id).editText as AutoCompleteTextView
        KirbyApp.waitUntil("entries in field $id") { field.adapter != null && field.adapter.count > 0 }
        return (0 until field.adapter.count).first { field.adapter.getItem(it).toString().contains(text) }
    }

    /** Postal code and centre (when given), user and password, then "log in". */
    fun logIn(login: Activity, user: String, password: String, postalCode: String? = null) {
        postalCode?.let {
            choose(login, R.id.changeCenterPostalCodeTextLayout, entry(login, R.id.changeCenterPostalCodeTextLayout, it))
            choose(login, R.id.changeCenterTextLayout, 0)
        }
        type(login, R.id.userTextLayout, user)
        type(login, R.id.passwordTextLayout, password)
        KirbyApp.click(login.findViewById(R.id.loginButton))
    }

    fun error(activity: Activity, id: Int): String? = layout(activity, id).error?.toString()

    /** The texts of the dialog shown now (waits for one); the next call waits for a newer one. */
    fun dialog(): List<String> {
        KirbyApp.waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        return KirbyApp.texts(dialog.window!!.decorView).also { ShadowDialog.reset() }
    }
}

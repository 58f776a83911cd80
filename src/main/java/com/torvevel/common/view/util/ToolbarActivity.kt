/*
 * Lets a screen drive its activity's support action bar: show or hide it, toggle the up arrow and
 * set the title, subtitle or a right-hand total. initialize must run first, since it stores the
 * activity every default method reads and installs the toolbar as the support action bar; in
 * ToolbarActivityImpl an earlier call throws because activity is lateinit. When the activity has
 * no action bar, the methods do nothing.
 */
package com.torvevel.common.view.util

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torvevel.common.R

interface ToolbarActivity {

    var activity: AppCompatActivity

    fun initialize(activity: AppCompatActivity, toolbar: androidx.appcompat.widget.Toolbar?)

    class ToolbarActivityImpl : ToolbarActivity {

        override lateinit var activity: AppCompatActivity

        override fun initialize(activity: AppCompatActivity, toolbar: androidx.appcompat.widget.Toolbar?) {
            this.activity = activity
            initToolBar(toolbar)
        }

    }

    fun showToolbar() {
        val ab = activity.supportActionBar
        ab?.show()
    }

    fun hideToolbar() {
        val ab = activity.supportActionBar
        ab?.hide()
    }

    fun showUp() {
        val ab = activity.supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideUp() {
        val ab = activity.supportActionBar
        ab?.setDisplayHomeAsUpEnabled(false)
    }

    fun setTitle(title: String) {
        val ab = activity.supportActionBar
        ab?.title = title
    }

    fun setSubTitle(subtitle: String) {
        val ab = activity.supportActionBar
        ab?.subtitle = subtitle
    }

    fun setRightTitle(subtitle: String) {
        val ab = activity.supportActionBar
        if (ab != null) {
            // The right title goes to the totalSubtitle view in the activity layout, not to the
            // action bar, and is written only while an action bar exists.
            val total = activity.findViewById<TextView>(R.id.totalSubtitle)
            // Amounts in euro are shown without spaces
            val text = if (subtitle.contains("\u20ac")) {
                // For example "12 €" becomes "12€"; all spaces are removed.
                subtitle.replace(" ", "")
            } else subtitle
            total?.text = text
        }
    }

    fun initToolBar(toolbar: androidx.appcompat.widget.Toolbar?) {
        activity.setSupportActionBar(toolbar)
        // The up arrow is on by default; hideUp turns it off.
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}

/*
 * Hosts the change-password screen. It sets the layout, wires the toolbar through the delegated
 * ToolbarActivity implementation, puts ChangePasswordFragment into the fragment container and
 * turns the toolbar Up button into back navigation.
 */
package com.calladex.kirby.view.change_password

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class ChangePasswordActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_password_activity)

        initialize(this, findViewById<Toolbar>(R.id.actionToolbar))
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, ChangePasswordFragment())
                .commitNow()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up arrow acts as back, and the event is reported as handled.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

}
